/*
 * Shows a list of payment methods and returns the user's pick to the caller through setResult.
 * onResume reads the paymentOption and onlyCreditCard extras from the launching intent. The
 * adapter uses paymentOption to choose one of three string arrays, and that array supplies both
 * the row labels and the row count. Tapping rows 0 to 2 opens a PaymentMethodBottomSheet, whose
 * callbacks add the chosen payment id or saved card to the launching intent, set RESULT_OK and
 * finish. Row 3 returns only its position. The banner image comes from the account balance entity,
 * or from a bundled default when that is null.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.account.BalanceSubscriptionPlanEntity;
import com.evvodex.ocs.entity.list.TokenList;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.fragment.bottomsheet.PaymentMethodBottomSheet;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.UFormat;

import java.util.ArrayList;
import java.util.List;

public class ChangePaymentMethodActivity extends BaseSummaryActivity {

    ImageView ivPaymentMethodBanner;
    RecyclerView rvPaymentMethod;
    private List<BalanceSubscriptionPlanEntity> planList;
    List<String> mAddOnArr = null;
    private static final String TAG = "PaymentMethodActivity";
    /**
     * Filled in onResume from the paymentOption extra, and read by every adapter call to pick the
     * label array.
     */
    String availablePaymentOption;

    PaymentMethodBottomSheet mPaymentBottomSheet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle(getString(R.string.chg_payment_method_title));

        mAddOnArr = new ArrayList<>();

        ivPaymentMethodBanner = findViewById(R.id.ivPaymentMethodBanner);
        rvPaymentMethod = findViewById(R.id.rvPaymentMethod);
        rvPaymentMethod.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds no data of its own; its labels and its item count both come from
        // string-array resources chosen by availablePaymentOption.
        rvPaymentMethod.setAdapter(new PaymentMethodAdapter());

        // A non-null banner URL from the account entity is loaded with Picasso; otherwise the
        // bundled default_banner_payment_method drawable is used.
        if (AccountManager.getInstance().getAccountBalanceEntity().getBannerPaymentMethod() != null) {
            Picasso.with(getApplicationContext()).load(AccountManager.getInstance().getAccountBalanceEntity().getBannerPaymentMethod()).into(ivPaymentMethodBanner);
        } else {
            Picasso.with(getApplicationContext()).load(R.drawable.default_banner_payment_method).into(ivPaymentMethodBanner);
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_payment_method;
    }

    private class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

        TextView tvPaymentMethodName;
        TextView tvEvvoDexCreditBalance;
        CardView cvPaymentMethod;

        private PaymentMethodViewHolder(View itemView) {
            super(itemView);

            tvPaymentMethodName = itemView.findViewById(R.id.tvPaymentMethodName);
            tvEvvoDexCreditBalance = itemView.findViewById(R.id.tvEvvoDexCreditBalance);
            cvPaymentMethod = itemView.findViewById(R.id.cvPaymentMethod);
        }

        public View getView() {
            return itemView;
        }


    }

    private class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodViewHolder> {


        @Override
        public PaymentMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_payment_method, parent, false);
            return new PaymentMethodViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PaymentMethodViewHolder holder, final int position) {
            // contains("AIRTIME") is case-sensitive and matches anywhere in the option, and it is
            // tested before the exact, case-insensitive card-only check. For example,
            // "EVVODEX_PAY_AIRTIME" selects the airtime array, "evvodex_pay_card_only" selects the
            // card-only array, and any other value falls to payment_method_array; getItemCount
            // uses the same order so count and labels agree.
            if (availablePaymentOption.contains("AIRTIME")){
                holder.tvPaymentMethodName.setText(getResources().getStringArray(R.array.payment_method_airtime_array)[position]);

                // Only row 3 of the airtime list shows the credit balance line and uses a 12sp
                // name; every other airtime row hides the balance.
                if (position == 3){
                    holder.tvEvvoDexCreditBalance.setVisibility(View.VISIBLE);
                    holder.tvPaymentMethodName.setTextSize(12);
                }else {
                    holder.tvEvvoDexCreditBalance.setVisibility(View.GONE);
                }

                // The balance text is set on every airtime row but is visible only on row 3; it
                // joins the balance label with rm_amount formatted by UFormat from the account's
                // credit balance.
                holder.tvEvvoDexCreditBalance.setText(String.format("%s %s", getResources().getString(R.string.balance),
                        UFormat.format(getString(R.string.rm_amount), AccountManager.getInstance().getAccountBalanceEntity().getCreditBalance())));

            }else if (availablePaymentOption.equalsIgnoreCase("EVVODEX_PAY_CARD_ONLY")){
                holder.tvPaymentMethodName.setText(getResources().getStringArray(R.array.payment_method_array_card_only)[position]);
            }else {
                holder.tvPaymentMethodName.setText(getResources().getStringArray(R.array.payment_method_array)[position]);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The action depends only on the row position, not on which array labelled the
                    // row. Rows 0 to 2 open the bottom sheet with that position, row 3 returns at
                    // once through evvoDexPay, and any higher position does nothing.
                    switch (position) {
                        case 0:
                            showPaymentMethods(0);
                            break;

                        case 1:
                            showPaymentMethods(1);
                            break;

                        case 2:
                            showPaymentMethods(2);
                            break;

                        case 3:
                            evvoDexPay(3);
                            break;

                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (availablePaymentOption.contains("AIRTIME")){
                return getResources().getStringArray(R.array.payment_method_airtime_array).length;
            }else if (availablePaymentOption.equalsIgnoreCase("EVVODEX_PAY_CARD_ONLY")){
                return getResources().getStringArray(R.array.payment_method_array_card_only).length;
            }else {
                return getResources().getStringArray(R.array.payment_method_array).length;
            }

        }
    }


    /**
     * Returns the launching intent with only paymentMethodPosition added, without opening the
     * bottom sheet.
     */
    private void evvoDexPay(int paymentMethodPosition) {

        Intent intent = getIntent();
        intent.putExtra("paymentMethodPosition", paymentMethodPosition);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The extras are read on every resume, so both fields are set again each time the activity
        // comes to the foreground.
        if (getIntent() != null){
            availablePaymentOption = getIntent().getStringExtra("paymentOption");
            // onlyCreditCard is an inherited field that defaults to true when the extra is absent,
            // and it is passed on to the bottom sheet.
            onlyCreditCard = getIntent().getBooleanExtra("onlyCreditCard", true);
        }

    }

    private void showPaymentMethods(int paymentMethodPosition) {
        // A new sheet is built for each tap and kept in mPaymentBottomSheet so that onCardSelected
        // can dismiss it.
        mPaymentBottomSheet = new PaymentMethodBottomSheet(this, onlyCreditCard, paymentMethodPosition);
        mPaymentBottomSheet.setPaymentCallback(new PaymentMethodBottomSheet.OnPaymentMethodCallback() {
            @Override
            public void onPaymentSelected(String mSelectedPaymentId, int selectedPayment) {
                // The plain payment path clears the inherited mDefaultToken and sets isTokenize to
                // false. It puts the chosen id in the extras, with mDefaultTokenNull true and
                // autoRenew false.
                mDefaultToken = null;
                ChangePaymentMethodActivity.this.mSelectedPaymentId = mSelectedPaymentId;

                Intent intent = getIntent();
                isTokenize = false;
                intent.putExtra("selectedPayment", selectedPayment);
                // The title always comes from payment_method_array at this position, whichever
                // array labelled the row.
                intent.putExtra("paymentMethodTitle", getResources().getStringArray(R.array.payment_method_array)[paymentMethodPosition]);
                intent.putExtra("paymentMethodPosition", paymentMethodPosition);
                intent.putExtra("mSelectedPaymentId", mSelectedPaymentId);
                intent.putExtra("isTokenize", isTokenize);
                intent.putExtra("mDefaultTokenNull", true);
                intent.putExtra("autoRenew", false);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCardSelected(TokenList mDefaultToken) {

                Intent intent = getIntent();
                // The saved-card path fixes the payment id at "2", sets isTokenize to true and the
                // validation type to TUNE_TALK_PAY. It puts the token, serialized by Gson, into
                // tokenListObject, along with its card number and scheme drawable.
                mSelectedPaymentId = "2";
                ChangePaymentMethodActivity.this.mDefaultToken = mDefaultToken;
                String tokenListObject = new Gson().toJson(mDefaultToken);
                isTokenize = true;
                mValidationType = TransactionType.TUNE_TALK_PAY;

                intent.putExtra("mDefaultTokenNull", false);
                intent.putExtra("tokenListObject" , tokenListObject);
                intent.putExtra("mSelectedPaymentId", mSelectedPaymentId);
                intent.putExtra("cardPaymentDetail", mDefaultToken.getCardNo());
                intent.putExtra("paymentMethodTitle", getResources().getStringArray(R.array.payment_method_array)[paymentMethodPosition]);
                intent.putExtra("cardPaymentImage", mDefaultToken.getCardSchemeDrawable());
                setResult(RESULT_OK, intent);
                // This path dismisses the sheet before finishing; the onPaymentSelected path
                // finishes without calling dismiss.
                mPaymentBottomSheet.dismiss();
                finish();
            }
        });
        // The sheet is shown with an empty fragment tag.
        mPaymentBottomSheet.show(getSupportFragmentManager(), "");
    }

}
