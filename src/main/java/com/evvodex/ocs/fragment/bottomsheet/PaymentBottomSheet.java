/*
 * Shows a bottom sheet listing the stored card tokens from TTPayCtrl.getTokens. Tapping a card
 * saves its original card number as the default under TTPayCtrl.DEFAULT_CC, then forwards the
 * click to the listener given through setOnClickListener. The new-card button uses that same
 * listener, and each row shows a selected or unselected icon depending on whether its card matches
 * the saved default.
 */
package com.evvodex.ocs.fragment.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.list.TokenList;
import com.evvodex.ocs.utilities.TTPayCtrl;
import com.evvodex.ocs.utilities.Utils;

public class PaymentBottomSheet extends BottomSheetDialogFragment {

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvCard;
        ImageView ivCard;
        ImageView ivAction;

        public CustomViewHolder(View view) {
            super(view);
            tvCard = view.findViewById(R.id.tvCard);
            ivCard = view.findViewById(R.id.ivCard);
            ivAction = view.findViewById(R.id.ivAction);
        }
    }

    class CustomAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        /**
         * Shared by every row; the TokenList is read back from the view tag set in
         * onBindViewHolder, which is what ties a clicked row to its card.
         */
        View.OnClickListener mLevel1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TokenList token = (TokenList) v.getTag();
                // The default is saved before the listener runs, so the listener already sees the
                // new default card.
                Utils.Insert(getContext(), TTPayCtrl.DEFAULT_CC, token.getCardNoOriginal());
                // btnNewCard reports to this same listener, so the caller tells a card tap from a
                // new-card tap by the view it receives.
                mListener.onClick(v);
            }
        };

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CustomViewHolder(mLayoutInflater.inflate(R.layout.item_credit_card,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
            // Indexes the token list by adapter position; the cast assumes every element returned
            // by getTokens is a TokenList.
            TokenList token = (TokenList) TTPayCtrl.getTokens().get(holder.getAdapterPosition());
            holder.tvCard.setText(token.getCardNo());
            holder.ivCard.setImageResource(token.getCardSchemeDrawable());
            holder.itemView.setTag(token);
            holder.itemView.setOnClickListener(mLevel1Listener);

            // Compares the stored default against the unmasked card number, the same value the
            // click handler saves, not the displayed getCardNo text.
            if (Utils.Get(getContext(), TTPayCtrl.DEFAULT_CC).equals(token.getCardNoOriginal())) {
                holder.ivAction.setImageResource(R.drawable.select);
            } else {
                holder.ivAction.setImageResource(R.drawable.unselected);
            }
        }

        @Override
        public int getItemCount() {
            int count = TTPayCtrl.getTokens().size();

            // Same sizing rule as the other sheets: with 2 cards the height is 2 × LargeColumn +
            // LargeColumn / 2; with 7 cards it is capped at 5 rows plus half a row.
            rvList.getLayoutParams().height = Math.min(5, count) * getResources().getDimensionPixelOffset(R.dimen.LargeColumn) +
                    getResources().getDimensionPixelOffset(R.dimen.LargeColumn) / 2;
            rvList.requestLayout();

            return count;
        }
    }

    View mRootView;
    LayoutInflater mLayoutInflater;
    View.OnClickListener mListener;

    TextView tvRecent;
    RecyclerView rvList;
    Button btnNewCard;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_payment_dialog, container);
        mLayoutInflater = inflater;
        return mRootView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = mRootView.findViewById(R.id.RecyclerView);
        tvRecent = mRootView.findViewById(R.id.tvRecent);
        btnNewCard = mRootView.findViewById(R.id.btnNewCard);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(new CustomAdapter());
        // The listener is copied to the button here, so setOnClickListener must be called before
        // the view is created; calling it later reaches the card rows but not this button.
        btnNewCard.setOnClickListener(mListener);
    }
}
