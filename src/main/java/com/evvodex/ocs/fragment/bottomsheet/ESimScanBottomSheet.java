/*
 * Shows a bottom sheet listing the entries of scan_esim_array in a RecyclerView. Tapping a row
 * stores its position as the selected mode, then passes the row view to the listener given through
 * setOnClickListener, which can then call getSelectedMode. The list height is recomputed each time
 * the item count is asked for.
 */
package com.evvodex.ocs.fragment.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvodex.jmango.tunetalkimsi.R;

public class ESimScanBottomSheet extends BottomSheetDialogFragment {

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvScanMethod;

        public CustomViewHolder(View view) {
            super(view);
            tvScanMethod = view.findViewById(R.id.tvScanMethod);
        }
    }

    class CustomAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CustomViewHolder(mLayoutInflater.inflate(R.layout.item_scan_document,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
            // Row text is looked up by adapter position in the same array that getItemCount
            // counts.
            holder.tvScanMethod.setText(getResources().getStringArray(R.array.scan_esim_array)[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is stored before the listener runs, so the caller can read
                    // getSelectedMode inside its click callback.
                    setSelectedMode(position);
                    mListener.onClick(v);
                }
            });
            // Binding also overwrites the mode, so until a row is tapped, mSelectedMode holds the
            // position of the last row bound.
            setSelectedMode(position);
        }

        @Override
        public int getItemCount() {
            int count = getResources().getStringArray(R.array.scan_esim_array).length;

            // Sizes the list to show at most five rows plus half a row. With 8 options, min(5, 8)
            // = 5, giving 5 × LargeColumn + LargeColumn / 2; with 3 options it is 3.5 rows. The
            // half row uses integer division.
            rvList.getLayoutParams().height = Math.min(5, count) * getResources().getDimensionPixelOffset(R.dimen.LargeColumn) +
                    getResources().getDimensionPixelOffset(R.dimen.LargeColumn) / 2;
            rvList.requestLayout();

            return count;
        }
    }

    View mRootView;
    LayoutInflater mLayoutInflater;
    View.OnClickListener mListener;
    int mSelectedMode;

    RecyclerView rvList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_registration_dialog, container);
        mLayoutInflater = inflater;
        ((TextView)mRootView.findViewById(lb.library.R.id.title)).setText(getString(R.string.select_option));
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = mRootView.findViewById(R.id.RecyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(new CustomAdapter());
    }

    /**
     * Must be set before any row is tapped, since the row click handler calls mListener without a
     * null check.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public int getSelectedMode() {
        return mSelectedMode;
    }

    public void setSelectedMode(int mode) {
        mSelectedMode = mode;
    }
}
