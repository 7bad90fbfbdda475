/*
 * Builds a purchase summary screen and starts payment for it. setup reads the order from
 * SummaryManager, adds one row per plan and add-on, and sums amounts, discounts, SST and extra
 * credit into running totals. Airtime or EvvoDex Pay pricing is chosen from the items' payment
 * options. The setPaymentMethod methods record the chosen method in mPaymentType, the on-screen
 * label and SIMPurchaseManager, and updateExtraCreditAndSst re-prices the totals when the choice
 * changes. iPay88Payment passes the amount, mSelectedPaymentId and an optional card token to the
 * IPayIH checkout, with mPurchaseInstance as the only TTPayCtrl listener; onDestroy resets
 * SummaryManager.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.ipay.IPayIH;
import com.ipay.IPayIHPayment;
import com.microblink.util.Log;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.BuildConfig;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.account.BalanceFortuneEntity;
import com.evvodex.ocs.entity.list.TokenList;
import com.evvodex.ocs.enums.Payment;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.listener.IPayResultListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.SummaryManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.TTPayCtrl;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Holds one order's summary state; the fields are package-private, so code in this package can
 * read the totals and the payment choice directly.
 */
public class BaseSummaryActivity extends BaseActivity {
    /**
     * Looked up once in setup; the payment-method setters and updateExtraCreditAndSst later
     * rewrite their text, images and visibility, so none of them may be used before setup runs.
     */
    TextView tvMobile, tvFinalAmount, tvSubTotal, tvDiscount, tvSst, tvPaymentMethodChange, tvFpxTermsAndCondition, tvExtraCredit, tvPrihatinDiscount,
            tvPaymentMethodDetail, tvPaymentMethodTitle, tvTermsCondition;
    NestedScrollView nsvDetails;
    LinearLayout llSwitchAutoRenew, llPaymentMethodChange, llDescRoot, llExtraCredit, llDiscount, llPrihatinDiscount;
    Button btnSubmitPurchase;

    /**
     * Both are read from the same getter in setup, so they start equal; mTransactionType decides
     * in showTopUpSuccessDialog whether the cash top-up refresh flag is raised.
     */
    TransactionType mTransactionType, mValidationType;
    /**
     * Stays null when reading the summary throws; setup then skips every row and total, and
     * showPlusVibeSpinningDialog ends up on the home page through its catch.
     */
    PurchaseSummaryEntity mSummaryEntity = null;
    /**
     * Fortune settings taken from the account balance; left null when the balance entity is
     * missing, which sends showPlusVibeSpinningDialog to the home page through its exception
     * handler.
     */
    BalanceFortuneEntity mFortuneEntity;
    SwitchCompat switchTnc;

    ImageView ivPaymentMethod;

    TokenList mDefaultToken = null;

    /**
     * After iPay88Payment starts a checkout, this is the only entry in TTPayCtrl's result listener
     * list.
     */
    PurchaseSummaryActivity mPurchaseInstance;

    /**
     * Running sums that setup fills across all plan and add-on items. mSubTotal and mFinalAmount
     * are derived from the others: setup adds to them once from zero, and updateExtraCreditAndSst
     * overwrites them outright.
     */
    double mTotalAmount = 0.0, mFinalAmount = 0.0, mDiscount = 0.0, mPrihatinDiscount = 0.0,
            mSstEvvoDexPay = 0.0, mSstAirTime = 0.0, mExtraCreditAirTime = 0.0, mExtraCreditEvvoDex = 0.0,
            mSubTotal = 0.0;
    boolean isTokenize, onlyCreditCard;

    /**
     * mSelectedPaymentId is sent to the checkout and also decides the token action there. planName
     * holds the name of the last item setup listed, add-ons included, and fills in a missing
     * checkout description.
     */
    String mSelectedPaymentId, planName;
    /**
     * The last method picked through one of the setPaymentMethod methods. The e-wallet and
     * online-banking default branches leave it unchanged.
     */
    Payment mPaymentType;

    @Override
    protected int getLayoutResource() {
        // The layout must contain every view id that setup looks up, because each findViewById
        // result is used directly.
        return R.layout.activity_purchase_summary_page;
    }

    /**
     * Must run before the other methods, because it binds the views and fills the summary, totals,
     * planName and default payment id that they read. A failure while reading the balance or the
     * summary is caught and printed, and leaves the matching field null.
     */
    public void setup() {
        tvMobile = findViewById(R.id.tvMobile);
        tvFinalAmount = findViewById(R.id.tvFinalAmount);
        tvSubTotal = findViewById(R.id.tvSubTotal);
        tvDiscount = findViewById(R.id.tvDiscount);
        tvSst = findViewById(R.id.tvSst);
        llPaymentMethodChange = findViewById(R.id.llPaymentMethodChange);
        tvPaymentMethodChange = findViewById(R.id.tvPaymentMethodChange);
        tvFpxTermsAndCondition = findViewById(R.id.tvFpxTermsAndCondition);
        tvExtraCredit = findViewById(R.id.tvExtraCredit);
        tvPrihatinDiscount = findViewById(R.id.tvPrihatinDiscount);
        nsvDetails = findViewById(R.id.nsvDetails);
        llSwitchAutoRenew = findViewById(R.id.switchAutoRenew);
        btnSubmitPurchase = findViewById(R.id.btnSubmitPurchase);
        tvPaymentMethodDetail = findViewById(R.id.tvPaymentMethodDetail);
        tvPaymentMethodTitle = findViewById(R.id.tvPaymentMethodTitle);
        ivPaymentMethod = findViewById(R.id.ivPaymentMethod);
        llDescRoot = findViewById(R.id.llDescRoot);
        llExtraCredit = findViewById(R.id.llExtraCredit);
        llDiscount = findViewById(R.id.llDiscount);
        llPrihatinDiscount = findViewById(R.id.llPrihatinDiscount);
        switchTnc = findViewById(R.id.switchTnc);
        tvTermsCondition = findViewById(R.id.tvTermsCondition);

        // Lets links inside the FPX terms text respond to taps. Without a movement method, link
        // spans in a TextView are drawn but cannot be clicked.
        tvFpxTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());

        try {
            mFortuneEntity = AccountManager.getInstance().getAccountBalanceEntity().getFortune();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The mobile number comes from the launching intent's MobileNo extra. If a later call
            // in this block throws, the fields after it keep their previous values.
            tvMobile.setText(getIntent().getStringExtra("MobileNo"));
            mSummaryEntity = SummaryManager.get().getSummary();
            mTransactionType = mSummaryEntity.getTransactionType();
            mValidationType = mSummaryEntity.getTransactionType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything below, including mSelectedPaymentId, is set only when a summary was loaded.
        if (mSummaryEntity != null) {
            //---------------------------- get plan list ----------------------------//
            boolean isAirTimeOption = true, isEvvoDexPayOption = true;

            // Plans get one row each only when the order has no roaming country. A roaming order
            // is shown by the block after this loop as one combined row.
            if (Utils.isValidList(mSummaryEntity.getPlanList()) && mSummaryEntity.getRoamingCountryItm() == null) {
                for (PurchaseSummaryEntity.SummaryItem item : mSummaryEntity.getPlanList()) {
                    // Inflated without a parent, so the root's layout_ attributes in
                    // item_package_desc are ignored and addView supplies default layout params.
                    View view = getLayoutInflater().inflate(R.layout.item_package_desc, null, false);
                    // Bundle lines are joined, each followed by a newline: ["5GB", "Calls"] gives
                    // "5GB\nCalls\n". A null or empty array gives "", which hides the description
                    // view below.
                    String desc = "";
                    if (item.getBundles() != null && item.getBundles().length > 0) {
                        for (int i = 0; i < item.getBundles().length; i++) {
                            desc += item.getBundles()[i] + "\n";
                        }
                    }
                    // Overwritten for each row, so after setup planName holds the last item
                    // processed, which is an add-on whenever there are any.
                    planName = item.getName();
                    ((TextView) view.findViewById(R.id.tvPackageName)).setText(item.getName());
                    ((TextView) view.findViewById(R.id.tvPackageAmount)).setText(String.format(getString(R.string.rm_amount), item.getAmount()));
                    if (desc.isEmpty()) {
                        ((TextView) view.findViewById(R.id.tvPackageDescription)).setVisibility(View.GONE);
                    } else {
                        ((TextView) view.findViewById(R.id.tvPackageDescription)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tvPackageDescription)).setText(desc);
                    }

                    // Both the airtime and the EvvoDex Pay figures are summed for every item, so
                    // updateExtraCreditAndSst can switch pricing later without reading the items
                    // again.
                    mTotalAmount += item.getAmount();
                    mDiscount += item.getDiscount();
                    mPrihatinDiscount += item.getPrihatinDiscount();
                    mSstAirTime += item.getSstAirTime();
                    mSstEvvoDexPay += item.getSstEvvoDexPay();
                    mExtraCreditAirTime += item.getExtraCreditAirTime();
                    mExtraCreditEvvoDex += item.getExtraCreditEvvoDexPay();

                    // Toggled after each item from the running discount, so the final state
                    // reflects the whole order. The row container llDiscount is set only once,
                    // after all items.
                    if (mDiscount != 0.0) {
                        tvDiscount.setVisibility(View.VISIBLE);
                    } else {
                        tvDiscount.setVisibility(View.GONE);
                    }
                    // Called after every item so the Prihatin row follows the running sum; the
                    // call after the totals sets the final state.
                    setupPrihatinDiscount(mPrihatinDiscount);

                    // One item whose non-empty option string lacks AIRTIME rules out airtime for
                    // the whole order; items with an empty or null string change nothing.
                    // contains() is a substring test, so "EVVODEX_PAY_CARD_ONLY" also counts as
                    // EVVODEX_PAY.
                    if (Utils.isValidString(item.getPaymentOptions())) {
                        if (!item.getPaymentOptions().contains("AIRTIME")) {
                            isAirTimeOption = false;
                        }
                    }

                    if (Utils.isValidString(item.getPaymentOptions())) {
                        if (!item.getPaymentOptions().contains("EVVODEX_PAY")) {
                            isEvvoDexPayOption = false;
                        }
                    }

                    // Rows are appended in processing order: the plans or the single roaming row
                    // first, then the add-ons.
                    llDescRoot.addView(view);
                }
            }

            // A roaming order shows only the first plan, labelled "<plan> - <country>", so get(0)
            // needs a non-empty plan list. Its figures and payment options feed the same totals
            // and airtime/EvvoDex Pay flags as a regular plan.
            if(mSummaryEntity.getRoamingCountryItm() != null){ //create combined plan name
                PurchaseSummaryEntity.SummaryItem item = mSummaryEntity.getPlanList().get(0);

                View view = getLayoutInflater().inflate(R.layout.item_package_desc, null, false);
                String desc = "";
                if (item.getBundles() != null && item.getBundles().length > 0) {
                    for (int i = 0; i < item.getBundles().length; i++) {
                        desc += item.getBundles()[i] + "\n";
                    }
                }
                planName = item.getName();
                ((TextView) view.findViewById(R.id.tvPackageName)).setText(item.getName() + " - " +  mSummaryEntity.getRoamingCountryItm().countryName);
                ((TextView) view.findViewById(R.id.tvPackageAmount)).setText(String.format(getString(R.string.rm_amount), item.getAmount()));
                if (desc.isEmpty()) {
                    ((TextView) view.findViewById(R.id.tvPackageDescription)).setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(R.id.tvPackageDescription)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tvPackageDescription)).setText(desc);
                }

                mTotalAmount += item.getAmount();
                mDiscount += item.getDiscount();
                mPrihatinDiscount += item.getPrihatinDiscount();
                mSstAirTime += item.getSstAirTime();
                mSstEvvoDexPay += item.getSstEvvoDexPay();
                mExtraCreditAirTime += item.getExtraCreditAirTime();
                mExtraCreditEvvoDex += item.getExtraCreditEvvoDexPay();

                if (mDiscount != 0.0) {
                    tvDiscount.setVisibility(View.VISIBLE);
                } else {
                    tvDiscount.setVisibility(View.GONE);
                }
                setupPrihatinDiscount(mPrihatinDiscount);

                if (Utils.isValidString(item.getPaymentOptions())) {
                    if (!item.getPaymentOptions().contains("AIRTIME")) {
                        isAirTimeOption = false;
                    }
                }

                if (Utils.isValidString(item.getPaymentOptions())) {
                    if (!item.getPaymentOptions().contains("EVVODEX_PAY")) {
                        isEvvoDexPayOption = false;
                    }
                }

                llDescRoot.addView(view);
            }

            //------------------------ Add on list -------------------------------------//
            if (Utils.isValidList(mSummaryEntity.getAddOnList())) {
                for (PurchaseSummaryEntity.SummaryItem item : mSummaryEntity.getAddOnList()) {
                    View view = getLayoutInflater().inflate(R.layout.item_package_desc, null, false);
                    String desc = "";
                    if (item.getBundles() != null && item.getBundles().length > 0) {
                        for (int i = 0; i < item.getBundles().length; i++) {
                            desc += item.getBundles()[i] + "\n";
                        }
                    }
                    if (desc.isEmpty()) {
                        ((TextView) view.findViewById(R.id.tvPackageDescription)).setVisibility(View.GONE);
                    } else {
                        ((TextView) view.findViewById(R.id.tvPackageDescription)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tvPackageDescription)).setText(desc);
                    }
                    planName = item.getName();
                    ((TextView) view.findViewById(R.id.tvPackageName)).setText(item.getName());
                    ((TextView) view.findViewById(R.id.tvPackageAmount)).setText(String.format(getString(R.string.rm_amount), item.getAmount()));

                    mTotalAmount += item.getAmount();
                    mDiscount += item.getDiscount();
                    mPrihatinDiscount += item.getPrihatinDiscount();
                    mSstAirTime += item.getSstAirTime();
                    mSstEvvoDexPay += item.getSstEvvoDexPay();
                    mExtraCreditAirTime += item.getExtraCreditAirTime();
                    mExtraCreditEvvoDex += item.getExtraCreditEvvoDexPay();

                    if (mDiscount != 0.0) {
                        tvDiscount.setVisibility(View.VISIBLE);
                    } else {
                        tvDiscount.setVisibility(View.GONE);
                    }
                    setupPrihatinDiscount(mPrihatinDiscount);

                    if (Utils.isValidString(item.getPaymentOptions())) {
                        if (!item.getPaymentOptions().contains("AIRTIME")) {
                            isAirTimeOption = false;
                        }
                    }

                    if (Utils.isValidString(item.getPaymentOptions())) {
                        if (!item.getPaymentOptions().contains("EVVODEX_PAY")) {
                            isEvvoDexPayOption = false;
                        }
                    }

                    llDescRoot.addView(view);
                }
            }

            if (!mTransactionType.equals(TransactionType.INSTANT_TOP_UP) && !mTransactionType.equals(TransactionType.CASH_TOP_UP)) {
                if (mTransactionType.equals(TransactionType.ROAMING) && AccountManager.getInstance().getCountryCode().equalsIgnoreCase("MY")) {
                } else if (mTransactionType.equals(TransactionType.TRAVERLLER)) {
                } else {
                }
            } else {
            }

            // Airtime pricing applies only when every item with an option string allowed AIRTIME
            // and at least one such item lacked EVVODEX_PAY; every other case, including no
            // option strings at all, uses the EvvoDex Pay SST and extra credit. Example: total
            // 30.00, extra credit 0, SST 1.80, discount 3.00, Prihatin 0 gives subtotal 30.00 and
            // final 28.80.
            if (isAirTimeOption && !isEvvoDexPayOption) {
                tvSst.setText(String.format(getString(R.string.rm_amount), mSstAirTime));
                // += on totals that start at zero acts as a plain assignment when setup runs once.
                // For example, total 30.00 plus airtime extra credit 2.00 gives a subtotal of
                // 32.00.
                mSubTotal += mTotalAmount + mExtraCreditAirTime;
                mFinalAmount += (mSubTotal + mSstAirTime) - mDiscount - mPrihatinDiscount;

                // The extra-credit row appears only when the chosen pricing adds a non-zero
                // amount.
                if (mExtraCreditAirTime != 0.0) {
                    llExtraCredit.setVisibility(View.VISIBLE);
                    tvExtraCredit.setText(String.format(getString(R.string.rm_amount), mExtraCreditAirTime));
                } else {
                    llExtraCredit.setVisibility(View.GONE);
                }
            } else {
                tvSst.setText(String.format(getString(R.string.rm_amount), mSstEvvoDexPay));
                mSubTotal += mTotalAmount + mExtraCreditEvvoDex;
                mFinalAmount += (mSubTotal + mSstEvvoDexPay) - mDiscount - mPrihatinDiscount;

                if (mExtraCreditEvvoDex != 0.0) {
                    llExtraCredit.setVisibility(View.VISIBLE);
                    tvExtraCredit.setText(String.format(getString(R.string.rm_amount), mExtraCreditEvvoDex));
                } else {
                    llExtraCredit.setVisibility(View.GONE);
                }
            }

            // The discount row is settled once here from the order-wide sum; the minus_rm_amount
            // format shows it as a deduction.
            if (mDiscount != 0.0) {
                llDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(String.format(getString(R.string.minus_rm_amount), mDiscount));
            } else {
                llDiscount.setVisibility(View.GONE);
            }

            setupPrihatinDiscount(mPrihatinDiscount);

            // Both labels format the totals chosen by the pricing branch above, so subtotal and
            // final amount always come from the same pricing.
            tvSubTotal.setText(String.format(getString(R.string.rm_amount), mSubTotal));
            tvFinalAmount.setText(String.format(getString(R.string.rm_amount), mFinalAmount));

            // Default payment id. A first plan whose option is exactly "EVVODEX_PAY_CARD_ONLY"
            // takes the first card-only id. A cash top-up leaves the id unset. Anything else gets
            // "2", which iPay88Payment treats as the card path with token handling. With no plans,
            // the first id of payment_id_array is used.
            if (mSummaryEntity.getPlanList().size() > 0) {
                if (mSummaryEntity.getPlanList().get(0).getPaymentOptions() != null
                        && mSummaryEntity.getPlanList().get(0).getPaymentOptions().equals("EVVODEX_PAY_CARD_ONLY")) {
                    mSelectedPaymentId = getResources().getStringArray(R.array.onlyCreditCard_payment_id_array)[0];
                } else if (!mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP)) {
                    mSelectedPaymentId = "2";
                }
            } else {
                mSelectedPaymentId = getResources().getStringArray(R.array.payment_id_array)[0];
            }

        }
    }

    /**
     * Shows the Prihatin row with a minus-formatted amount when the sum is non-zero. A sum of
     * exactly 0.0 hides the row.
     */
    private void setupPrihatinDiscount(double prihatinDiscount) {
        if (prihatinDiscount != 0.0) {
            llPrihatinDiscount.setVisibility(View.VISIBLE);
            tvPrihatinDiscount.setText(String.format(getString(R.string.minus_rm_amount), prihatinDiscount));
        } else {
            llPrihatinDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Re-prices the summary when the payment choice changes. Position 3 uses the airtime SST and
     * extra credit, and any other position uses the EvvoDex Pay figures. Unlike setup, it assigns
     * mSubTotal and mFinalAmount outright, so repeated calls never pile up. Example: total 30.00,
     * airtime extra credit 2.00, SST 1.92 and discount 3.00 give a subtotal of 32.00 and a final
     * amount of 30.92.
     */
    public void updateExtraCreditAndSst(int position) {
        if (position == 3) { // airtime position
            tvSst.setText(String.format(getString(R.string.rm_amount), mSstAirTime));
            mSubTotal = mTotalAmount + mExtraCreditAirTime;
            mFinalAmount = (mSubTotal + mSstAirTime) - mDiscount - mPrihatinDiscount;

            if (mExtraCreditAirTime != 0.0) {
                llExtraCredit.setVisibility(View.VISIBLE);
                tvExtraCredit.setText(String.format(getString(R.string.rm_amount), mExtraCreditAirTime));
            } else {
                llExtraCredit.setVisibility(View.GONE);
            }
        } else {
            tvSst.setText(String.format(getString(R.string.rm_amount), mSstEvvoDexPay));
            mSubTotal = mTotalAmount + mExtraCreditEvvoDex;
            mFinalAmount = (mSubTotal + mSstEvvoDexPay) - mDiscount - mPrihatinDiscount;

            if (mExtraCreditEvvoDex != 0.0) {
                llExtraCredit.setVisibility(View.VISIBLE);
                tvExtraCredit.setText(String.format(getString(R.string.rm_amount), mExtraCreditEvvoDex));
            } else {
                llExtraCredit.setVisibility(View.GONE);
            }
        }

        // The discount and Prihatin rows are redrawn too, although their sums do not depend on
        // position.
        if (mDiscount != 0.0) {
            llDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(String.format(getString(R.string.minus_rm_amount), mDiscount));
        } else {
            llDiscount.setVisibility(View.GONE);
        }

        setupPrihatinDiscount(mPrihatinDiscount);

        tvSubTotal.setText(String.format(getString(R.string.rm_amount), mSubTotal));
        tvFinalAmount.setText(String.format(getString(R.string.rm_amount), mFinalAmount));
    }


    /**
     * Maps a position in the combined method list to mPaymentType, a fixed label and an icon, and
     * records the label in SIMPurchaseManager. Only position 0 and the default clear the stored
     * FPX id, so positions 1 to 11 keep any id left by an earlier online-banking choice. Only the
     * default branch changes the title, and it sets the card title.
     */
    public void setPaymentMethodType(int position) {
        // The FPX terms are hidden for every position here, including the bank and FPX entries.
        tvFpxTermsAndCondition.setVisibility(View.GONE);
        switch (position) {
            case 0:
                mPaymentType = Payment.CREDIT_DEBIT_CARD;
                tvPaymentMethodDetail.setText("Tune Talk Pay (Credit/Debit)");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.debit_credit_card));
                SIMPurchaseManager.setFpxPaymentMethodId(null);
                // The recorded method is read back from the label just set, so SIMPurchaseManager
                // receives the same text the user sees.
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 1:
                mPaymentType = Payment.BOOST;
                tvPaymentMethodDetail.setText("Boost Wallet");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_boost));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 2:
                mPaymentType = Payment.GRABPAY;
                tvPaymentMethodDetail.setText("Grab Pay");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_grab_pay));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 3:
                mPaymentType = Payment.TOUCHNGO;
                tvPaymentMethodDetail.setText("Touch n Go eWallet");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_touch_n_go));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 4:
                mPaymentType = Payment.CIMB_CLICKS;
                tvPaymentMethodDetail.setText("CIMB Clicks");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.cimbbank));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 5:
                mPaymentType = Payment.MAYBANK;
                tvPaymentMethodDetail.setText("Maybank2U");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.maybank2u));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 6:
                mPaymentType = Payment.AFFINBANK;
                tvPaymentMethodDetail.setText("AFFIN bank");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.affinbank));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 7:
                mPaymentType = Payment.MYBSN;
                tvPaymentMethodDetail.setText("myBSN");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.bsn));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 8:
                mPaymentType = Payment.RHB_ONLINE;
                tvPaymentMethodDetail.setText("RHB online");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.rhb));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 9:
                mPaymentType = Payment.HONG_LEONG_BANK;
                tvPaymentMethodDetail.setText("HONG LEONG bank");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.hongleongbank));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 10:
                mPaymentType = Payment.FPX;
                tvPaymentMethodDetail.setText("(FPX/E-banking)");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.fpx));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            case 11:
                mPaymentType = Payment.MAYBANKQR;
                tvPaymentMethodDetail.setText("Maybank Pay QR");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_maybank_qr));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                break;
            // Any position outside 0 to 11 falls back to a generic card choice with the default
            // card icon.
            default:
                mPaymentType = Payment.CREDIT_DEBIT_CARD;
                tvPaymentMethodTitle.setText(getResources().getString(R.string.credit_debit_card));
                tvPaymentMethodDetail.setText("Master/Visa");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.card_default_icon));
                tvFpxTermsAndCondition.setVisibility(View.GONE);
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(null);
                break;
        }
    }

    /**
     * Maps e-wallet positions 0 to 3 to a type, label and icon, and clears any FPX id. The default
     * branch only clears the id and hides the FPX terms. It leaves mPaymentType, the label and the
     * icon from the previous choice, now shown under the e-wallet title.
     */
    public void setPaymentMethodEwallet(int position) {
        tvPaymentMethodTitle.setText(getResources().getString(R.string.eWallet));
        tvFpxTermsAndCondition.setVisibility(View.GONE);

        switch (position) {
            case 0:
                mPaymentType = Payment.BOOST;
                tvPaymentMethodDetail.setText("Boost Wallet");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_boost));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(null);
                break;
            case 1:
                mPaymentType = Payment.GRABPAY;
                tvPaymentMethodDetail.setText("Grab Pay");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_grab_pay));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(null);
                break;
            case 2:
                mPaymentType = Payment.TOUCHNGO;
                tvPaymentMethodDetail.setText("Touch n Go eWallet");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_touch_n_go));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(null);
                break;
            case 3:
                mPaymentType = Payment.SHOPEEPAY;
                tvPaymentMethodDetail.setText("Shopee Pay");
                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_shopee));
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(null);
                break;
            default:
                SIMPurchaseManager.setFpxPaymentMethodId(null);
                tvFpxTermsAndCondition.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * The title, FPX icon and visible FPX terms are set before the switch, so even an unknown
     * position shows them. Each known position stores a display label and an FPX bank id. The
     * Payment type and the id are separate constants, and positions 7, 13 and 16 pair a type with
     * a differently named id. The default clears the id but keeps the previous mPaymentType and
     * label.
     */
    public void setPaymentMethodOnline(int position) {
        tvPaymentMethodTitle.setText(getResources().getString(R.string.online_banking));
        ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.fpx));
        tvFpxTermsAndCondition.setVisibility(View.VISIBLE);

        switch (position) {
            case 0:
                mPaymentType = Payment.AFFINBANK;
                tvPaymentMethodDetail.setText("AFFIN bank");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.AFFIN_BANK);
                break;
            case 1:
                mPaymentType = Payment.ALLIANCE_BANK;
                tvPaymentMethodDetail.setText("Alliance Bank (Personal)");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.ALLIANCE_BANK);
                break;
            case 2:
                mPaymentType = Payment.AGRONET_BANK;
                tvPaymentMethodDetail.setText("AGRONet");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.AGRONET_BANK);
                break;
            case 3:
                mPaymentType = Payment.AMBANK;
                tvPaymentMethodDetail.setText("AmBank");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.AMBANK);
                break;
            case 4:
                mPaymentType = Payment.BANK_ISLAM;
                tvPaymentMethodDetail.setText("Bank Islam");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.BANK_ISLAM);
                break;
            case 5:
                mPaymentType = Payment.BANK_MUAMALAT;
                tvPaymentMethodDetail.setText("Bank Muamalat");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.BANK_MUAMALAT);
                break;
            case 6:
                mPaymentType = Payment.BANK_RAKYAT;
                tvPaymentMethodDetail.setText("Bank Rakyat");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.BANK_RAKYAT);
                break;
            case 7:
                mPaymentType = Payment.MYBSN;
                tvPaymentMethodDetail.setText("BSN");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.MY_BSN);
                break;
            case 8:
                mPaymentType = Payment.CIMB_CLICKS;
                tvPaymentMethodDetail.setText("CIMB Clicks");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.CIMB_CLICKS);
                break;
            case 9:
                mPaymentType = Payment.HONG_LEONG_BANK;
                tvPaymentMethodDetail.setText("HONG LEONG bank");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.HONG_LEONG_BANK);
                break;
            case 10:
                mPaymentType = Payment.HSBC_BANK;
                tvPaymentMethodDetail.setText("HSBC Bank");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.HSBC_BANK);
                break;
            case 11:
                mPaymentType = Payment.KFH;
                tvPaymentMethodDetail.setText("KFH");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.KFH);
                break;
            case 12:
                mPaymentType = Payment.MAYBANK2E;
                tvPaymentMethodDetail.setText("Maybank2E");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.MAYBANK2E);
                break;
            case 13:
                mPaymentType = Payment.MAYBANK;
                tvPaymentMethodDetail.setText("Maybank2U");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.MAYBANK2U);
                break;
            case 14:
                mPaymentType = Payment.OCBC_BANK;
                tvPaymentMethodDetail.setText("OCBC Bank");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.OCBC_BANK);
                break;
            case 15:
                mPaymentType = Payment.PUBLIC_BANK;
                tvPaymentMethodDetail.setText("Public Bank");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.PUBLIC_BANK);
                break;
            case 16:
                mPaymentType = Payment.RHB_ONLINE;
                tvPaymentMethodDetail.setText("RHB Bank");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.RHB);
                break;
            case 17:
                mPaymentType = Payment.STANDARD_CHARTERED_BANK;
                tvPaymentMethodDetail.setText("Standard Chartered");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.STANDARD_CHARTERED_BANK);
                break;
            case 18:
                mPaymentType = Payment.UOB_BANK;
                tvPaymentMethodDetail.setText("UOB Bank");
                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                SIMPurchaseManager.setFpxPaymentMethodId(Payment.UOB_BANK);
                break;
            default:
                SIMPurchaseManager.setFpxPaymentMethodId(null);
                break;
        }
    }

    /**
     * Selects payment from account credit and gates the submit button on it. The button is
     * clickable at full opacity only when the credit balance covers mFinalAmount, so call this
     * after the totals are final. Example: a balance of 25.00 against a final amount of 28.80 dims
     * the button to 0.4 and makes it unclickable.
     */
    public void setPaymentMethodAirTime() {
        mPaymentType = Payment.AIRTIME;
        tvPaymentMethodTitle.setText(getResources().getString(R.string.tune_talk_credit));
        if (AccountManager.getInstance().getAccountBalanceEntity() != null) {
            tvPaymentMethodDetail.setText(getResources().getString(R.string.balance) + UFormat.format(getString(R.string.rm_amount), AccountManager.getInstance().getAccountBalanceEntity().getCreditBalance()));
        }
        ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.airtime_credit));
        // With no balance entity the label keeps its earlier text, and that earlier text is what
        // is recorded here.
        SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());

        if (AccountManager.getInstance().getAccountBalanceEntity() != null) {
            // Because the test is >=, an exact match such as 28.80 against 28.80 still enables the
            // button. The comparison is on raw doubles.
            if (AccountManager.getInstance().getAccountBalanceEntity().getCreditBalance() >= mFinalAmount) {
                btnSubmitPurchase.setClickable(true);
                btnSubmitPurchase.setAlpha(1f);
            } else {
                btnSubmitPurchase.setClickable(false);
                btnSubmitPurchase.setAlpha(.4f);
            }
        } else {
            btnSubmitPurchase.setClickable(false);
            btnSubmitPurchase.setAlpha(.4f);
        }
    }

    /**
     * Builds and launches an iPay88 checkout. The amount is passed on as given. On any exception
     * no checkout starts and no result listener is called; the user is told it could not start.
     */
    public void iPay88Payment(String amount, String refNo, String desc, String tokenId) {
        try {
            IPayIHPayment payment = new IPayIHPayment();

            // A logged-in user sends the stored name, and the stored email only if it matches
            // Patterns.EMAIL_ADDRESS. A blank name, or a missing or malformed email, falls back to
            // the guest value. Guests always send both fallbacks.
            if (MainActivity.isLogin) {

                String userName = Utils.Get(BaseSummaryActivity.this, "name");
                if (userName != null && !userName.isEmpty()){
                    payment.setUserName(Utils.Get(BaseSummaryActivity.this, "name"));
                }else{
                    payment.setUserName("Guest User");
                }

                String userEmail = Utils.Get(BaseSummaryActivity.this, "email");

                if (userEmail != null && !userEmail.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                    payment.setUserEmail(userEmail);
                }else{
                    payment.setUserEmail("apps@mail.example");
                }
            } else {
                payment.setUserName("Guest User");
                payment.setUserEmail("apps@mail.example");
            }

            // The server comes from the SERVER_HOST preference, defaulting to 1. Value 0 selects
            // the development backend and prefixes the description with "(DEV) ". Any value other
            // than 0 or 1 leaves the backend URL unset and the description unchanged.
            int server = mSharedPreferences.getInt("SERVER_HOST", 1);

            // A null description is replaced by planName before the development prefix is added,
            // so the prefix applies to either source.
            if (desc == null) desc = planName;
            switch (server) {
                case 0: // development
                    payment.setBackendPostURL("https://api-dev.example/backendPost");
                    desc = "(DEV) " + desc;
                    break;
                case 1: // production
                    payment.setBackendPostURL("https://api.example/backendPost");
                    break;
            }

            payment.setMerchantKey("YOUR_MERCHANT_KEY"); //Merchant_Key
            payment.setMerchantCode("YOUR_MERCHANT_CODE"); //Merchant_Code
            payment.setAmount(amount); //Amount
            // mSelectedPaymentId can still be null here, for a cash top-up with plans or when
            // setup loaded no summary.
            payment.setPaymentId(mSelectedPaymentId); //- Payment_Id (Refer Payment_Id List)
            payment.setRefNo(refNo); //Ref_No
            payment.setProdDesc(desc); //Product description

            // The remark combines the platform, the version text, the environment label and the
            // build date, formatted as yyyyMMdd in the device's default locale.
            String env = server == 0?getString(R.string.about_staging):getString(R.string.about_production);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                    Locale.getDefault());
            String date = sdf.format(BuildConfig.BUILD_TIME);
            String remark = "Android " + UFormat.format(getString(R.string.about_version_text), "3.19.0", 624, env, date);
            payment.setRemark(remark);

            // Currency and country are fixed, so every checkout is in MYR for MY, including
            // roaming orders.
            payment.setCurrency("MYR");
            payment.setCountry("MY");

            // Only payment id "2" sends a token action. With a token id it sends the first action
            // code and that id; without one it sends the second code and an empty id. Every other
            // id, null included, sends an empty action and an empty token.
            if(Utils.isValidString(mSelectedPaymentId) && mSelectedPaymentId.equals("2")){
                if(tokenId != null){
                    payment.setActionType("SC");
                    payment.setTokenId(tokenId);
                }else{
                    payment.setActionType("BT");
                    payment.setTokenId("");
                }
            }else{
                payment.setActionType("");
                payment.setTokenId("");
            }

            // The fixed payment id and the promo code are sent empty on every checkout.
            payment.setFixpaymentid("");
            payment.setPromocode("");

            // Clearing before adding leaves mPurchaseInstance as the only entry, so no listener
            // from an earlier checkout stays in the list.
            TTPayCtrl.getResultListenerList().clear();
            TTPayCtrl.getResultListenerList().add(mPurchaseInstance);
            // The checkout is started for a result with request code 10, so its outcome reaches
            // onActivityResult with that code. The analytics event below is logged only if the
            // launch did not throw.
            Intent checkout = IPayIH.getInstance().checkout(payment, this, new IPayResultListener(), 0);
            startActivityForResult(checkout, 10);

            //add insider log event
            AnalyticHelper.setInsiderLogEventRecord("payment_page", null);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to start the payment. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * OK dismisses the dialog and finishes this screen. For a cash top-up it first sets the static
     * refresh flag on TopUpActivityV2.
     */
    public void showTopUpSuccessDialog(String title, String message) {
        CustomInfoDialog dialog = new CustomInfoDialog(this);
        dialog.showDialog(title, message, CustomInfoDialog.DialogType.SUCCESSFUL).findViewById(R.id.btnOK).setOnClickListener(view -> {
            if (mTransactionType.equals(TransactionType.CASH_TOP_UP)) {
                TopUpActivityV2.CASH_TOP_UP_REFRESH_REQUIRED = true;
            }
            dialog.getDialog().dismiss();
            finish();
        });
    }

    /**
     * Offers the fortune-wheel spin only when fortune is enabled and the summary reports at least
     * one spin. Otherwise it calls backToHomePage, and it does the same if anything throws, such
     * as a null fortune or summary.
     */
    public void showPlusVibeSpinningDialog() {
        try {
            Log.e("Actual Spin ", String.valueOf(mSummaryEntity.getHasSpin()));
            if (mFortuneEntity.isFortuneEnable() && mSummaryEntity.getHasSpin() > 0) {
                View view = getLayoutInflater().inflate(R.layout.dialog_spin_wheel_confirmation, null, false);
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setView(view)
                        .setCancelable(false)
                        .create();

                //Views
                ImageView ivWheel = view.findViewById(R.id.ivWheel);
                TextView tvTitle = view.findViewById(R.id.tvTitle);
                TextView tvExpire = view.findViewById(R.id.tvExpire);
                TextView tvLater = view.findViewById(R.id.tvLater);
                TextView tvCountEarned = view.findViewById(R.id.tvCountEarned);
                Button btnSpin = view.findViewById(R.id.btnSpin);


                // Picasso's into() has to be called on the main thread, so the logo load is posted
                // there. It reads the logo from AccountManager's current balance entity, not from
                // mFortuneEntity, and shows smallwheel until the image arrives.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                    /*Create a Runnable to handle the UI changes
                      (which must be done on the main (UI) thread)*/
                mainHandler.post(() ->
                        Picasso.with(getApplicationContext())
                                .load(AccountManager.getInstance().getAccountBalanceEntity().getFortune().getFortuneLogo())
                                .placeholder(R.drawable.smallwheel)
                                .into(ivWheel));

                // The success description is used as a format pattern, and the spin count fills it
                // using the default locale.
                String count_desc = String.format(Locale.getDefault(), mFortuneEntity.getFortuneSuccessDesc(getApplicationContext()), mSummaryEntity.getHasSpin());
                tvTitle.setText(mFortuneEntity.getFortuneTitle());
                tvCountEarned.setText(count_desc);

                // The expiry text is set only when a description exists; otherwise the layout's
                // own text stays.
                if (mFortuneEntity.getFortuneExpiringDayDesc(getApplicationContext()) != null) {
                    tvExpire.setText(mFortuneEntity.getFortuneExpiringDayDesc(getApplicationContext()));
                }

                // Spin shows a progress dialog and, after 5000 ms, opens the web wheel with the
                // fortune title and dismisses the confirmation. The 1000 ms ticks do nothing.
                btnSpin.setOnClickListener(v -> {

                    Make.ProgressDialog.Show(this);
                    CountDownTimer timer = new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {

                            // The TimerTask serves only as a Runnable for runOnUiThread; no Timer
                            // schedules it.
                            runOnUiThread(new TimerTask() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getApplicationContext(), FortuneWheelWebActivity.class);
                                    intent.putExtra("Title", mFortuneEntity.getFortuneTitle());
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        }
                    };
                    timer.start();

                });

                // Later opens MainActivity as a new task with the old task and the activities
                // above it cleared, passes index 1, and marks the account for refresh before
                // dismissing.
                tvLater.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    AccountManager.getInstance().setShouldRefresh(true);
                    dialog.dismiss();
                });

                dialog.show();

            } else {
                backToHomePage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            backToHomePage();
        }
    }

    /**
     * Resets SummaryManager, the source setup read the order from, after the base teardown when
     * this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SummaryManager.reset();
    }
}
