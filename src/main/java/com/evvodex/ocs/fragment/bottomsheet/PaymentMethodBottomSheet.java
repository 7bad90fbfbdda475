/*
 * Shows a bottom sheet where the user picks a payment: saved cards from TTPayCtrl.getTokens() in
 * one list, and payment options read from string and typed-array resources in another. The
 * constructor arguments fix which option arrays are used: onlyCreditCard forces the credit-card
 * arrays; otherwise paymentMethodPosition 1 picks e-wallet, 2 picks online, and any other value
 * picks credit-card. onCreateView keeps the inflater that both adapters use for their rows, and
 * onViewCreated wires up the views and adapters. Choices go out through OnPaymentMethodCallback,
 * which must be set with setPaymentCallback before the sheet is shown, because onViewCreated
 * dismisses the sheet when it is null.
 */
package com.evvodex.ocs.fragment.bottomsheet;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.list.TokenList;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.TTPayCtrl;
import com.evvodex.ocs.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    View mRootView;
    RecyclerView rvCards;
    RecyclerView rvPayment;
    LinearLayout llRecent, llFpxHeader;
    TextView tvRecent;

    ImageView ivPaymentMethodSheet;

    /**
     * Filled in onViewCreated; TTPayAdapter reads it for both its rows and its count, so it is
     * only used when the list passed Utils.isValidList.
     */
    List<TokenList> mTokenList;
    OnPaymentMethodCallback mPaymentCallback;


    /**
     * onCardSelected receives the saved token behind the tapped card row; onPaymentSelected
     * receives the id at the tapped row's index in the matching id array, plus that index.
     */
    public interface OnPaymentMethodCallback {
        void onCardSelected(TokenList tokenList);

        void onPaymentSelected(String methodId, int paymentPos);
    }

    public OnPaymentMethodCallback getPaymentCallback() {
        return mPaymentCallback;
    }

    /**
     * Returns this so it can be chained after construction, e.g. new
     * PaymentMethodBottomSheet(activity, false, 1).setPaymentCallback(cb).
     */
    public PaymentMethodBottomSheet setPaymentCallback(OnPaymentMethodCallback paymentCallback) {
        mPaymentCallback = paymentCallback;
        return this;
    }

    boolean onlyCreditCard;
    Activity mActivity;
    /**
     * Stays 0 when the two-argument constructor is used, so a sheet that is not credit-card-only
     * then shows the credit-card options.
     */
    int paymentMethodPosition;

    /**
     * The framework uses this when it recreates the fragment; such a sheet has lost its choices and
     * callback, so onViewCreated dismisses it.
     */
    public PaymentMethodBottomSheet() {}

    public PaymentMethodBottomSheet(Activity mActivity, boolean onlyCreditCard) {
        this.onlyCreditCard = onlyCreditCard;
        this.mActivity = mActivity;
    }

    public PaymentMethodBottomSheet(Activity mActivity, boolean onlyCreditCard, int paymentMethodPosition) {
        this.onlyCreditCard = onlyCreditCard;
        this.paymentMethodPosition = paymentMethodPosition;
        this.mActivity = mActivity;
    }

    /**
     * Set in onCreateView, before either adapter is attached, so it is available when rows are
     * created.
     */
    LayoutInflater mLayoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_payment_summary_dialog, container);
        mLayoutInflater = inflater;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated after rotation or process death: the user taps the payment method again.
        if (mPaymentCallback == null) {
            dismiss();
            return;
        }

        ivPaymentMethodSheet = mRootView.findViewById(R.id.ivPaymentMethodSheet);
        rvCards = mRootView.findViewById(R.id.rvCards);
        llRecent = mRootView.findViewById(R.id.llRecent);
        llFpxHeader = mRootView.findViewById(R.id.llFpxHeader);
        tvRecent = mRootView.findViewById(R.id.tvRecent);
        rvPayment = mRootView.findViewById(R.id.rvPayment);

        // A banner URL on the account balance entity is loaded with Picasso; a null URL falls back
        // to the bundled default banner.
        if(AccountManager.getInstance().getAccountBalanceEntity().getBannerEvvoDexPay() != null) {
            Picasso.with(getContext()).load(AccountManager.getInstance().getAccountBalanceEntity().getBannerEvvoDexPay()).into(ivPaymentMethodSheet);
        } else {
            Picasso.with(getContext()).load(R.drawable.default_banner_change_payment).into(ivPaymentMethodSheet);
        }

        // The cards list is built with the Activity given to the constructor, while the payment
        // list uses getContext().
        rvCards.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvCards.setNestedScrollingEnabled(false);

        rvPayment.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPayment.setNestedScrollingEnabled(false);

        // The recent-cards section appears, and rvCards gets an adapter, only when
        // Utils.isValidList accepts the tokens; otherwise the section is hidden and the list stays
        // empty.
        mTokenList = TTPayCtrl.getTokens();
        if (Utils.isValidList(mTokenList)) {
            llRecent.setVisibility(View.VISIBLE);
            rvCards.setAdapter(new TTPayAdapter());
        } else {
            llRecent.setVisibility(View.GONE);
        }

        rvPayment.setAdapter(new PaymentAdapter());
    }

    /**
     * Row count for PaymentAdapter, using the same branch order as its onBindViewHolder so that
     * position always falls inside the text array read there. For example, onlyCreditCard true
     * ignores paymentMethodPosition entirely, and paymentMethodPosition 2 counts the online array.
     */
    private int paymentList() {
        if(onlyCreditCard) {
            return getResources().getStringArray(R.array.onlyCreditCard_payment_type_array).length;
        } else {
            if(paymentMethodPosition == 0) {
                return getResources().getStringArray(R.array.onlyCreditCard_payment_type_array).length;
            } else if(paymentMethodPosition == 1) {
                return getResources().getStringArray(R.array.payment_type_ewallet_array).length;
            } else {
                return getResources().getStringArray(R.array.payment_type_online_array).length;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Make the sheet container transparent so the layout's own background shows
        ((View) getView().getParent()).setBackgroundColor(0);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One row per saved token, showing the card number and the card scheme icon.
     */
    class TTPayAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomViewHolder(
                    mLayoutInflater.inflate(R.layout.item_card_payment, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {

            final TokenList tokenList = mTokenList.get(position);

            viewHolder.tvIdentifier.setText(tokenList.getCardNo());
            viewHolder.ivType.setImageResource(tokenList.getCardSchemeDrawable());

            // The token is captured per row, so a tap reports exactly the card that was bound
            // there.
            viewHolder.itemView.setOnClickListener(v -> {
                if (mPaymentCallback != null) {
                    mPaymentCallback.onCardSelected(tokenList);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTokenList.size();
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvIdentifier;
        ImageView ivType;

        public CustomViewHolder(View view) {
            super(view);

            tvIdentifier = view.findViewById(R.id.tvIdentifier);
            ivType = view.findViewById(R.id.ivType);
        }
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPaymentMethod;

        public ImageView ivCard, ivAction;
        public TextView tvCard;

        public PaymentViewHolder(View view) {
            super(view);

            ivCard = view.findViewById(R.id.ivCard);
            ivAction = view.findViewById(R.id.ivAction);
            tvCard = view.findViewById(R.id.tvCard);
        }
    }

    /**
     * Each bind reads the whole id array but only the text at its own position, and it also sets
     * the visibility of the sheet-level views rvCards and llFpxHeader to match the chosen option
     * group.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

        List<String> paymentOptionsList = new ArrayList<>();

        PaymentAdapter() {

        }

        @Override
        public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PaymentViewHolder(
                    mLayoutInflater.inflate(R.layout.item_summary_ttpay_card, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(PaymentViewHolder viewHolder, int position) {

            String[] paymentMethodIds;
            String paymentMethodTxt;
            TypedArray paymentMethodLogo;
            if(onlyCreditCard){

                paymentMethodIds = getResources().getStringArray(R.array.onlyCreditCard_payment_id_array);
                paymentMethodTxt = getResources().getStringArray(R.array.onlyCreditCard_payment_type_array)[position];
                paymentMethodLogo = getResources().obtainTypedArray(R.array.onlyCreditCard_payment_logo_array);

            } else {
                // E-wallet options hide both the saved cards and the FPX header.
                if(paymentMethodPosition == 1){
                    rvCards.setVisibility(View.GONE);
                    llFpxHeader.setVisibility(View.GONE);

                    paymentMethodIds = getResources().getStringArray(R.array.payment_id_ewallet_array);
                    paymentMethodTxt = getResources().getStringArray(R.array.payment_type_ewallet_array)[position];
                    paymentMethodLogo = getResources().obtainTypedArray(R.array.payment_logo_ewallet_array);

                } else if(paymentMethodPosition == 2) {
                    // Online options keep the saved cards hidden but show the FPX header above the
                    // list.
                    rvCards.setVisibility(View.GONE);
                    llFpxHeader.setVisibility(View.VISIBLE);

                    paymentMethodIds = getResources().getStringArray(R.array.payment_id_online_array);
                    paymentMethodTxt = getResources().getStringArray(R.array.payment_type_online_array)[position];
                    paymentMethodLogo = getResources().obtainTypedArray(R.array.payment_logo_online_array);

                } else {
                    // Credit-card options hide the FPX header and leave rvCards at whatever
                    // visibility it already has.
                    llFpxHeader.setVisibility(View.GONE);

                    paymentMethodIds = getResources().getStringArray(R.array.onlyCreditCard_payment_id_array);
                    paymentMethodTxt = getResources().getStringArray(R.array.onlyCreditCard_payment_type_array)[position];
                    paymentMethodLogo = getResources().obtainTypedArray(R.array.onlyCreditCard_payment_logo_array);
                }

            }

            // The action icon is hidden on every payment row.
            viewHolder.ivAction.setVisibility(View.GONE);
            // Logos are shown only when paymentMethodPosition is not 2, so online rows show text
            // only; getResourceId returns -1 when the logo array has no resource at that index.
            if(paymentMethodPosition != 2){
                viewHolder.ivCard.setImageResource(paymentMethodLogo.getResourceId(position, -1));
            } else {
                viewHolder.ivCard.setVisibility(View.GONE);
            }

            viewHolder.tvCard.setText(paymentMethodTxt);
            // The TypedArray is recycled as soon as its one resource id has been read, since
            // obtainTypedArray hands out a pooled object.
            paymentMethodLogo.recycle();

            // Both the id array and position are captured per row; for example, tapping row 1
            // reports paymentMethodIds[1] and 1.
            viewHolder.itemView.setOnClickListener(v -> {
                if (mPaymentCallback != null) {
                    mPaymentCallback.onPaymentSelected(paymentMethodIds[position], position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return paymentList();
        }
    }
}
