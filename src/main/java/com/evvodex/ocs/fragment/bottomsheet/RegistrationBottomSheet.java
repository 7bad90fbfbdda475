/*
 * Shows a bottom sheet that lists document scan options from a string array, switching to the
 * MyTentera array when BaseActivity.isContainsMyTentera() returns true. A tap stores the row index
 * through setSelectedMode and then calls the listener given to setOnClickListener, so the host
 * reads getSelectedMode inside that click handler. The listener has to be set before any row is
 * tapped, because the row handler calls it directly.
 */
package com.evvodex.ocs.fragment.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.BaseActivity;

public class RegistrationBottomSheet extends BottomSheetDialogFragment {

    View mRootView;
    RecyclerView rvList;

    LayoutInflater mLayoutInflater;

    View.OnClickListener mListener;
    /**
     * Written both when a row is bound and when it is tapped; the tap writes it just before
     * mListener runs, so the listener sees the tapped row.
     */
    int mSelectedMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_registration_dialog, container);
        mLayoutInflater = inflater;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = mRootView.findViewById(R.id.RecyclerView);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(new CustomAdapter());
    }

    class CustomAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomViewHolder(
                    mLayoutInflater.inflate(R.layout.item_scan_document, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            // This uses the same array choice as getItemCount, so position always lies within the
            // array.
            if(BaseActivity.isContainsMyTentera()) {
                viewHolder.tvScanMethod.setText(getResources().getStringArray(R.array.scan_document_array_mytentera)[position]);
            } else {
                viewHolder.tvScanMethod.setText(getResources().getStringArray(R.array.scan_document_array)[position]);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the mode first means getSelectedMode already returns the tapped row
                    // when the listener runs.
                    setSelectedMode(position);
                    mListener.onClick(view);
                }
            });

            setSelectedMode(position);
        }

        @Override
        public int getItemCount() {
            int itemCount;

            // The count also drives the height of the list below, so the array choice here sets
            // both.
            if(BaseActivity.isContainsMyTentera()) {
                itemCount =  getResources().getStringArray(R.array.scan_document_array_mytentera).length;
            } else {
                itemCount =  getResources().getStringArray(R.array.scan_document_array).length;
            }

            // Size the list to at most five rows plus half a row
            rvList.getLayoutParams().height = (Math.min(5, itemCount) * getResources().getDimensionPixelOffset(R.dimen.LargeColumn)) + (getResources().getDimensionPixelOffset(R.dimen.LargeColumn) / 2);
            // For example, with 8 items and a LargeColumn of 100 px, the height is min(5, 8) * 100
            // + 50 = 550 px; with 3 items it is 350 px.
            rvList.requestLayout();

            return itemCount;
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvScanMethod;

        public CustomViewHolder(View view) {
            super(view);
            tvScanMethod = view.findViewById(R.id.tvScanMethod);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public int getSelectedMode() {
        return mSelectedMode;
    }

    public void setSelectedMode(int selectedMode) {
        mSelectedMode = selectedMode;
    }
}
