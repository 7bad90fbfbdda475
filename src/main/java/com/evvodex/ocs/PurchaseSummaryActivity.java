/*
 * Runs the checkout screen for a plan, add-on, roaming pack or top-up. onCreate takes the first
 * plan (or else the first add-on) as itm, records analytics, and restores the payment method that
 * SharedUtil saved after the last successful purchase. A submit tap passes through the auto-renew
 * terms dialog or the airtime confirmation into validatePaymentOptions, which authenticates or
 * calls purchase, and performTransactionService then picks the request by transaction type. Server
 * replies open FpxPaymentWebAc, hand off to iPay88Payment, or call onResult, which shows the
 * outcome and saves the selection. onActivityResult brings back the changed payment method, the
 * PayPal authorization and the web payment outcome.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ipay.obj.MCTokenizationRet;
import com.megvii.livenesslib.util.SharedUtil;
import com.microblink.util.Log;
import com.orhanobut.logger.Logger;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.AddCardEntity;
import com.evvodex.ocs.entity.CashTopUpEntity;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.SubscriptionCategoryEntity;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionRequest;
import com.evvodex.ocs.entity.TopupInstantEntity;
import com.evvodex.ocs.entity.list.TokenList;
import com.evvodex.ocs.enums.Payment;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.fragment.bottomsheet.PaymentMethodBottomSheet;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.listener.ResultListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.HBlocker;
import com.evvodex.ocs.utilities.HyperlinkUtils;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.TTPayCtrl;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;
import com.useinsider.insider.Insider;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PurchaseSummaryActivity extends BaseSummaryActivity implements View.OnClickListener, ResultListener,OnResultListener, CompoundButton.OnCheckedChangeListener
{
    PaymentMethodBottomSheet mPaymentBottomSheet;
    /**
     * mIsPaypalAdded is raised when the PayPal authorization screen returns OK (request 11000).
     * setToken and instantTopUp clear it and replace mDefaultToken with
     * TTPayCtrl.getNewestToken(), so the just-added account is used. While isPayPalActive is
     * false, ttPay shows a maintenance alert instead of asking PayPal for an authorization code.
     */
    boolean mIsPaypalAdded, isPayPalActive = false;
    /**
     * Track the two checkboxes of the auto-renew terms dialog; the OK button is enabled only while
     * both are true. They are cleared each time the dialog is opened, and onCheckedChanged
     * updates them.
     */
    boolean chkbox1, chkbox2;
    /**
     * orderNo holds the reference number from the latest subscribe or top-up reply. transactionId
     * holds the transId returned by the web payment page (request 9997). Both are printed in the
     * success and failure dialogs. paymentMethod is the title sent back by the change-payment
     * screen.
     */
    String orderNo, paymentMethod, transactionId;
    /**
     * selectedPaymentMethodPosition is the method group, as the switches below use it: 0 card, 1
     * e-wallet, 2 online, 3 airtime credit. selectedPaymentPosition is the entry inside that
     * group. onResult saves both so onCreate can restore them on the next visit. mTimeout takes
     * Webservices.PAYPAL_READ_TIMEOUT when the token has no card scheme.
     */
    int selectedPaymentPosition, selectedPaymentMethodPosition, mTimeout, checkBoxCount = 0;
    /**
     * debitAuthCode comes from the web payment result and picks the failure text in onResult.
     * planCategory is the plan_category intent extra, or the transaction type name when that extra
     * is absent, and it goes with the subscribe analytics. mSelectedPaymentMethod is the payment
     * option string put into requests: "AIRTIME", "EVVODEX_PAY" or "EVVODEX_PAY_CARD_ONLY".
     */
    String debitAuthCode, message, planCategory, transactionTime, fpxPaymentId, mSelectedPaymentMethod;
    SubscriptionCategoryEntity mCategory;
    /**
     * Root view of the auto-renew terms dialog opened in onClick. onCheckedChanged looks up its
     * btnOK to enable or grey it, so this must be set before either checkbox listener fires.
     */
    View tncView;

    /**
     * Holds the item's payment options string, or a single space when there is no item or no
     * options. It stays non-null, so the equalsIgnoreCase checks in onCreate can be called on it.
     * It is passed to ChangePaymentMethodActivity as "paymentOption".
     */
    String availablePaymentOption;
    /**
     * Keeps the last chosen method group, the entry, the payment id and the auto-renew choice
     * across visits. onResult writes them and onCreate reads them.
     */
    SharedUtil sharedUtil;
    /**
     * Mirrors switchTnc and is kept in step by its listener. checkForAutoRenewalFromBackend sends
     * it only for auto-renew items, and the terms dialog opens only while it is true. Returning
     * from the change-payment screen clears it.
     */
    boolean isSwitchToggleOn;
    /**
     * The item this summary is about: the first plan when the plan list has entries, else the
     * first add-on. It stays null when neither list is used, and onCreate then shows the
     * server-down crouton.
     */
    PurchaseSummaryEntity.SummaryItem itm;
    /**
     * Analytics bundle for the subscription event. subscribePlan adds the plan, amount and add-on
     * names, and subscribe adds status and date before logging it.
     */
    Bundle subscriptionBundle;

    /**
     * Names the layout resource this screen uses.
     */
    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_purchase_summary_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(getString(R.string.activity_purchase_summary));
        sharedUtil = new SharedUtil(this);
        isSwitchToggleOn = false;
        mPurchaseInstance = this;

        // setup() runs before the listeners below are attached and before mSummaryEntity is read.
        setup();
        // A fresh analytics bundle for each screen instance; subscribePlan and subscribe fill it
        // later.
        subscriptionBundle = new Bundle();

        // Submit and both change-payment views share onClick, which tells them apart by view id.
        btnSubmitPurchase.setOnClickListener(this);
        tvPaymentMethodChange.setOnClickListener(this);
        llPaymentMethodChange.setOnClickListener(this);

        // Keeps isSwitchToggleOn equal to the switch state. Later setChecked calls in onCreate and
        // onActivityResult fire this listener when the state changes, so the flag follows them
        // too.
        switchTnc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    isSwitchToggleOn = true;
                else
                    isSwitchToggleOn = false;
            }
        });

        // The plan_category extra wins. When it is missing, the transaction type's string is used
        // for analytics, or "" if there is no type.
        if (getIntent() != null)
            planCategory = getIntent().getStringExtra("plan_category");

        String transactionType = "";
        if (mSummaryEntity != null && mSummaryEntity.getTransactionType() != null)
            transactionType = mSummaryEntity.getTransactionType().toString();

        if (planCategory == null)
            planCategory = transactionType;

        Bundle params;
        // Selects itm and records the checkout_summary event plus the browsed and initiated
        // Insider attributes. The plan list is preferred. Example: an empty plan list with a
        // one-entry add-on list makes that add-on itm, and its id, name, amount and validity days
        // are recorded instead.
        if (mSummaryEntity != null)
        {
            if (mSummaryEntity.getPlanList() != null && mSummaryEntity.getTransactionType() != null && mSummaryEntity.getPlanList().size() > 0)
            {
                itm = mSummaryEntity.getPlanList().get(0);
                params = new Bundle();

                params.putString("type", mSummaryEntity.getTransactionType().toString());
                params.putString("id", String.valueOf(itm.getId()));
                params.putString("name", itm.getName());
                params.putString("price", String.valueOf(itm.getAmount()));
                params.putString("validity_days", String.valueOf(itm.getValidityDay()));
                // Browsed and initiated attributes get the same id, name and amount here; onResult
                // later sets the purchased ones.
                AnalyticHelper.setInsiderLogEventRecord("checkout_summary", params);
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packageid_browsed", String.valueOf(itm.getId()));
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packageid_initiated", String.valueOf(itm.getId()));
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packagetitle_browsed", itm.getName());
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packagetitle_initiated", itm.getName());
                Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("last_packageamt_browsed", itm.getAmount());
                Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("last_packageamt_initiated", itm.getAmount());
            }
            else if (mSummaryEntity.getAddOnList() != null)
            {
                itm = mSummaryEntity.getAddOnList().get(0);
                params = new Bundle();

                params.putString("type", mSummaryEntity.getTransactionType().toString());
                params.putString("id", String.valueOf(itm.getId()));
                params.putString("name", itm.getName());
                params.putString("price", String.valueOf(itm.getAmount()));
                params.putString("validity_days", String.valueOf(itm.getValidityDay()));
                AnalyticHelper.setInsiderLogEventRecord("checkout_summary", params);
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packageid_browsed", String.valueOf(itm.getId()));
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packageid_initiated", String.valueOf(itm.getId()));
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packagetitle_browsed", itm.getName());
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packagetitle_initiated", itm.getName());
                Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("last_packageamt_browsed", itm.getAmount());
                Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("last_packageamt_initiated", itm.getAmount());
            }
        }

        // For auto-renew items the switch is set from isSwitchToggleOn. That flag is still false
        // here unless the listener has already fired, so the switch normally starts off. For other
        // items the switch is forced off and the flag is cleared explicitly.
        if (itm != null && itm.getPaymentOptions() != null) {
            availablePaymentOption = itm.getPaymentOptions();
            if (itm.isAutoRenew())
            {
                if (isSwitchToggleOn)
                    switchTnc.setChecked(true);
                else
                    switchTnc.setChecked(false);
            }
            else
            {
                switchTnc.setChecked(false);
                isSwitchToggleOn = false;
            }
        } else
            availablePaymentOption = " ";
        // Restores the selection that onResult saved after the last successful purchase. The
        // switches below use the method group (0 to 3) and the entry within it.
        int selectedPaymentMethod = sharedUtil.getIntValueByKey("previousSelectedPaymentMethod");
        int selectedPayment = sharedUtil.getIntValueByKey("previousSelectedPayment");
        mSelectedPaymentId = sharedUtil.getStringValueByKey("mSelectedPaymentId");
        // Each branch below sets up the payment area for the item. Options that are exactly
        // "AIRTIME" lock the method to airtime credit, "EVVODEX_PAY_CARD_ONLY" loads saved cards,
        // and anything else restores the previous group. The auto-renew and non-auto-renew halves
        // differ mainly in whether the auto-renew row may stay visible.
        if (itm != null) {
            if (itm.isAutoRenew()) {
                // Airtime-only item: the change link is hidden, the row is made unclickable, and
                // submit is enabled only when the account credit covers mFinalAmount. Example:
                // credit 5.00 against 10.00 leaves the button unclickable at alpha 0.4. With no
                // balance entity, the server-down crouton shows and submit is disabled.
                if (itm.getPaymentOptions() != null && itm.getPaymentOptions().equalsIgnoreCase("AIRTIME")) {
                    llSwitchAutoRenew.setVisibility(View.GONE);
                    tvPaymentMethodChange.setVisibility(View.GONE);
                    llPaymentMethodChange.setClickable(false);
                    selectedPaymentMethodPosition = 3;
                    setPaymentMethodAirTime();
                    tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_tune_talk_credit));
                    if (AccountManager.getInstance().getAccountBalanceEntity() != null){
                        if (AccountManager.getInstance().getAccountBalanceEntity().getCreditBalance() >= mFinalAmount) {
                            btnSubmitPurchase.setClickable(true);
                            btnSubmitPurchase.setAlpha(1f);
                        } else {
                            btnSubmitPurchase.setClickable(false);
                            btnSubmitPurchase.setAlpha(0.4f);
                        }
                    }else {
                        Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                        btnSubmitPurchase.setClickable(false);
                        btnSubmitPurchase.setAlpha(0.4f);
                    }
                    tvFpxTermsAndCondition.setVisibility(View.GONE);
                }else if(availablePaymentOption.equalsIgnoreCase("EVVODEX_PAY_CARD_ONLY")){
                    llSwitchAutoRenew.setVisibility(View.VISIBLE);
                    tvPaymentMethodChange.setVisibility(View.VISIBLE);
                    selectedPaymentMethodPosition = 0;
                    mSelectedPaymentMethod = "EVVODEX_PAY_CARD_ONLY";
                    llPaymentMethodChange.setClickable(true);
                    getCreditCardList();
                    tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));
                    tvFpxTermsAndCondition.setVisibility(View.GONE);
                } else {
                    // Items that also accept airtime may restore group 3. The default label sits
                    // before case 0, so a saved value outside 0 to 3 takes the card path. The card
                    // path leaves selectedPaymentMethodPosition at its initial 0, and
                    // getCreditCardList sets mSelectedPaymentMethod when its reply arrives.
                    if (itm.getPaymentOptions() != null && itm.getPaymentOptions().contains("AIRTIME")) {
                        switch (selectedPaymentMethod) {
                            default:
                            case 0:
                                getCreditCardList();
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));
                                break;
                            // The e-wallet and online groups hide the auto-renew row and restore
                            // both positions. Only the online group shows the FPX terms text.
                            case 1:
                                mSelectedPaymentMethod = "EVVODEX_PAY";
                                setPaymentMethodEwallet(selectedPayment);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                break;
                            case 2:
                                mSelectedPaymentMethod = "EVVODEX_PAY";
                                setPaymentMethodOnline(selectedPayment);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                tvFpxTermsAndCondition.setVisibility(View.VISIBLE);
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                break;
                            case 3:
                                mSelectedPaymentMethod = "AIRTIME";
                                setPaymentMethodAirTime();
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_tune_talk_credit));
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                break;
                        }
                    }else {
                        // Items without airtime: a saved group 3 is not offered here, so case 3
                        // falls back to the same card setup as case 0.
                        switch (selectedPaymentMethod) {
                            default:
                            case 0:
                                getCreditCardList();
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));
                                break;
                            case 1:
                                mSelectedPaymentMethod = "EVVODEX_PAY";
                                setPaymentMethodEwallet(selectedPayment);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                break;
                            case 2:
                                mSelectedPaymentMethod = "EVVODEX_PAY";
                                setPaymentMethodOnline(selectedPayment);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                tvFpxTermsAndCondition.setVisibility(View.VISIBLE);
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                break;
                            case 3:
                                getCreditCardList();
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));
                                break;
                        }
                    }
                    // Items with several options keep the change-payment link visible and
                    // tappable.
                    tvPaymentMethodChange.setVisibility(View.VISIBLE);
                    llPaymentMethodChange.setClickable(true);
                }
            }else {
                // Non-auto-renew item: the auto-renew row is hidden first, though the card-only
                // branch and getCreditCardList's reply can show it again.
                llSwitchAutoRenew.setVisibility(View.GONE);
                if (itm.getPaymentOptions() != null && itm.getPaymentOptions().equalsIgnoreCase("AIRTIME")) {
                    tvPaymentMethodChange.setVisibility(View.GONE);
                    llPaymentMethodChange.setClickable(false);
                    selectedPaymentMethodPosition = 3;
                    setPaymentMethodAirTime();
                    tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_tune_talk_credit));
                    // Same credit balance check as the auto-renew airtime-only case above.
                    if (AccountManager.getInstance().getAccountBalanceEntity() != null){
                        if (AccountManager.getInstance().getAccountBalanceEntity().getCreditBalance() >= mFinalAmount) {
                            btnSubmitPurchase.setClickable(true);
                            btnSubmitPurchase.setAlpha(1f);
                        } else {
                            btnSubmitPurchase.setClickable(false);
                            btnSubmitPurchase.setAlpha(0.4f);
                        }
                    }else {
                        Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                        btnSubmitPurchase.setClickable(false);
                        btnSubmitPurchase.setAlpha(0.4f);
                    }

                }else if (availablePaymentOption.equalsIgnoreCase("EVVODEX_PAY_CARD_ONLY")){
                    llSwitchAutoRenew.setVisibility(View.VISIBLE);
                    tvPaymentMethodChange.setVisibility(View.VISIBLE);
                    selectedPaymentMethodPosition = 0;
                    llPaymentMethodChange.setClickable(true);
                    getCreditCardList();
                    tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));
                } else {
                    if (itm.getPaymentOptions() != null && itm.getPaymentOptions().contains("AIRTIME")) {
                        switch (selectedPaymentMethod) {
                            default:
                            case 0:
                                getCreditCardList();
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                break;
                            case 1:
                                mSelectedPaymentMethod = "EVVODEX_PAY";
                                setPaymentMethodEwallet(selectedPayment);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                break;
                            case 2:
                                mSelectedPaymentMethod = "EVVODEX_PAY";
                                setPaymentMethodOnline(selectedPayment);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                tvFpxTermsAndCondition.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                mSelectedPaymentMethod = "AIRTIME";
                                setPaymentMethodAirTime();
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_tune_talk_credit));
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                // Sets the flag for the airtime group.
                                // checkForAutoRenewalFromBackend still returns false because this
                                // item is not auto-renew, and the terms dialog in onClick also
                                // requires isAutoRenew.
                                isSwitchToggleOn = true;
                                break;
                        }
                    } else {
                        switch (selectedPaymentMethod) {
                            default:
                            case 0:
                                getCreditCardList();
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                break;
                            case 1:
                                mSelectedPaymentMethod = "EVVODEX_PAY";
                                setPaymentMethodEwallet(selectedPayment);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                break;
                            case 2:
                                mSelectedPaymentMethod = "EVVODEX_PAY";
                                setPaymentMethodOnline(selectedPayment);
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                selectedPaymentMethodPosition = selectedPaymentMethod;
                                selectedPaymentPosition = selectedPayment;
                                llSwitchAutoRenew.setVisibility(View.GONE);
                                tvFpxTermsAndCondition.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                getCreditCardList();
                                updateExtraCreditAndSst(selectedPaymentMethod);
                                tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));
                                tvFpxTermsAndCondition.setVisibility(View.GONE);
                                break;
                        }
                    }
                    tvPaymentMethodChange.setVisibility(View.VISIBLE);
                    llPaymentMethodChange.setClickable(true);
                }
            }
        }else
            Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
    }

    /**
     * Loads saved cards through TTPayCtrl.getList behind a progress dialog. When
     * TTPayCtrl.getDefaultCC returns a card, it is shown and isTokenize is set; otherwise
     * setPaymentMethodType(-1) is applied. The reply also sets mSelectedPaymentId to "2" and sets
     * mSelectedPaymentMethod from the item's options, replacing anything stored earlier, so these
     * values settle only after the call returns.
     */
    void getCreditCardList() {
        Make.ProgressDialog.Show(this);
        TTPayCtrl.getList(getApplicationContext(), new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone result, Exception e) {
                Make.ProgressDialog.Dismiss();
                mDefaultToken = TTPayCtrl.getDefaultCC(PurchaseSummaryActivity.this);
                if (mDefaultToken != null) {
                    isTokenize = true;
                    tvPaymentMethodDetail.setText(mDefaultToken.getCardNo());
                    ivPaymentMethod.setImageResource(mDefaultToken.getCardSchemeDrawable());
                    // Cash and instant top-ups hide the auto-renew row here; other types show it,
                    // with or without a default card.
                    if (mSummaryEntity.getTransactionType() != null && (mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP) || mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP))) {
                        llSwitchAutoRenew.setVisibility(View.GONE);
                    } else {
                        llSwitchAutoRenew.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mSummaryEntity.getTransactionType() != null && (mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP) || mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP))) {
                        llSwitchAutoRenew.setVisibility(View.GONE);
                    } else {
                        llSwitchAutoRenew.setVisibility(View.VISIBLE);
                    }
                    setPaymentMethodType(-1);
                }
                mSelectedPaymentId = "2";
                // Card-only items keep the card-only option string; others send "EVVODEX_PAY".
                if (itm.getPaymentOptions() != null && itm.getPaymentOptions().equalsIgnoreCase("EVVODEX_PAY_CARD_ONLY")) {
                    mSelectedPaymentMethod = "EVVODEX_PAY_CARD_ONLY";
                } else {
                    mSelectedPaymentMethod = "EVVODEX_PAY";
                }
            }
        });
    }

    /**
     * Logs the summary button event with mTotalAmount as the value to sum. Add-on names are joined
     * with a trailing comma, so ["Data", "Calls"] gives "Data,Calls,". The event is logged, plan
     * name included, only when the add-on list is non-null.
     */
    void firebaseAnalytic() {
        Bundle fbBundle = new Bundle();
        List selectedAddOn = new ArrayList<>();
        if (mSummaryEntity.getAddOnList() != null) {
            if (Utils.isValidList(mSummaryEntity.getAddOnList())) {
                for (PurchaseSummaryEntity.SummaryItem addOns : mSummaryEntity.getAddOnList()) {
                    selectedAddOn.add(addOns.getName());
                }

                if (selectedAddOn.size() != 0) {
                    String addOnSelected = "";
                    Iterator iterator = selectedAddOn.iterator();
                    while (iterator.hasNext()) {
                        String nextValue = (String) iterator.next();
                        addOnSelected += nextValue + ",";
                    }
                    fbBundle.putString(AnalyticHelper.add_on_selected, addOnSelected);
                }

            }
            // The plan name and total go into the bundle when a plan exists. With no plan, the
            // bundle still carries the add-on names but no total.
            if (mSummaryEntity.getPlanList().size() > 0) {
                PurchaseSummaryEntity.SummaryItem item = mSummaryEntity.getPlanList().get(0);
                if (item != null && item.getName() != null) {
                    fbBundle.putString(AnalyticHelper.plan_selected, item.getName());
                }

                fbBundle.putDouble(AnalyticHelper.total_amount, mTotalAmount);
            }
            AnalyticHelper.setLogEventRecordValueToSum(PurchaseSummaryActivity.this, AnalyticHelper.btn_event_summary_fb, mTotalAmount, fbBundle);
        }
    }

    /**
     * Clicks are ignored until the summary has a transaction type, since the submit routes branch
     * on it.
     */
    @Override
    public void onClick(View v)
    {
        if (mSummaryEntity == null || mSummaryEntity.getTransactionType() == null)
            return;

        switch (v.getId())
        {
            case R.id.btnSubmitPurchase:
                // Auto-renew with the switch on: the terms dialog must be accepted first. Both
                // checkbox flags are cleared and OK starts unclickable; onCheckedChanged makes it
                // clickable once both boxes are ticked.
                if (itm != null && itm.isAutoRenew() && isSwitchToggleOn){
                    CustomInfoDialog mCustomInfoDialog = new CustomInfoDialog(this);
                    tncView = mCustomInfoDialog.showDialog(getResources().getString(R.string.purchase_summary_tnc), getString(R.string.note_term), CustomInfoDialog.DialogType.TERMSNCONDITION);
                    tncView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
                    CheckBox ll1 = (CheckBox) tncView.findViewById(R.id.chkTncOne);
                    CheckBox ll2 = (CheckBox) tncView.findViewById(R.id.chkTncTwo);

                    if (itm.getPaymentOptions() != null && itm.getPaymentOptions().equalsIgnoreCase("AIRTIME")) {
                        ll1.setText(getString(R.string.first_term_authorise_payment_tune_talk_credit));
                    } else {
                        ll1.setText(getString(R.string.first_term_authorise_payment_debit_card));
                    }

                    // LinkMovementMethod lets links inside the second term's text respond to taps.
                    ll2.setMovementMethod(LinkMovementMethod.getInstance());
                    chkbox1 = false;
                    chkbox2 = false;
                    ll1.setOnCheckedChangeListener(this);
                    ll2.setOnCheckedChangeListener(this);

                    tncView.findViewById(R.id.btnOK).setVisibility(View.VISIBLE);
                    tncView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // After acceptance, airtime-only items confirm through
                            // showAirTimeCreditPayDialog and others go to validatePaymentOptions.
                            mCustomInfoDialog.dismiss();
                            if (itm.getPaymentOptions().equalsIgnoreCase("AIRTIME")) {
                                mSelectedPaymentMethod = "AIRTIME";
                                String title;
                                // Title and message: no plan means an add-on charged to credit, a
                                // zero final amount means a free plan, and anything else is a
                                // normal credit payment. Example: one plan with mFinalAmount 0
                                // shows the free-plan title and message, with no amount.
                                if (mSummaryEntity.getPlanList().size() == 0) {
                                    title = getString(R.string.confirmation);
                                    message = UFormat.format(getString(R.string.confirm_transaction_from_tune_talk_credit), mFinalAmount);
                                } else if (mFinalAmount == 0) {
                                    title = getString(R.string.free_subscription_plan_title);
                                    message = getString(R.string.free_subscription_plan);
                                } else {
                                    title = getString(R.string.confirmation);
                                    message = UFormat.format(getString(R.string.airtime_credit_payment), mFinalAmount);
                                }
                                showAirTimeCreditPayDialog(title, message);
                            } else {
                                validatePaymentOptions();
                            }
                        }
                    });
                    tncView.findViewById(R.id.btnOK).setClickable(false);
                } else {
                    // Without the terms dialog, airtime-only items go straight to the credit
                    // confirmation. A plan named "1GB" (case-insensitive) gets its own free-plan
                    // text.
                    if (itm != null && itm.getPaymentOptions() != null && itm.getPaymentOptions().equalsIgnoreCase("AIRTIME")) {
                        mSelectedPaymentMethod = "AIRTIME";
                        String title;
                        if (mSummaryEntity.getPlanList().size() == 0) {
                            title = getString(R.string.confirmation);
                            message = UFormat.format(getString(R.string.confirm_transaction_from_tune_talk_credit), mFinalAmount);
                        } else if (mFinalAmount == 0) {
                            if (itm.getName().equalsIgnoreCase("1GB")) {
                                title = getString(R.string.free_subscription_plan_title_1gb);
                                message = getString(R.string.free_subscription_plan_1gb);
                            } else {
                                title = getString(R.string.free_subscription_plan_title);
                                message = getString(R.string.free_subscription_plan);
                            }
                        } else {
                            title = getString(R.string.confirmation);
                            message = UFormat.format(getString(R.string.airtime_credit_payment), mFinalAmount);
                        }
                        showAirTimeCreditPayDialog(title, message);
                    } else if (itm != null && itm.getPaymentOptions() != null && itm.getPaymentOptions().contains("AIRTIME")) {
                        if (mSelectedPaymentMethod.equalsIgnoreCase("AIRTIME")) {
                            String title;
                            if (mSummaryEntity.getPlanList().size() == 0) {
                                title = getString(R.string.confirmation);
                                message = UFormat.format(getString(R.string.confirm_transaction_from_tune_talk_credit), mFinalAmount);
                            } else if (mFinalAmount == 0) {
                                if (itm.getName().equalsIgnoreCase("1GB")) {
                                    title = getString(R.string.free_subscription_plan_title_1gb);
                                    message = getString(R.string.free_subscription_plan_1gb);
                                } else {
                                    title = getString(R.string.free_subscription_plan_title);
                                    message = getString(R.string.free_subscription_plan);
                                }
                            } else {
                                title = getString(R.string.confirmation);
                                message = UFormat.format(getString(R.string.airtime_credit_payment), mFinalAmount);
                            }
                            showAirTimeCreditPayDialog(title, message);
                        } else
                            validatePaymentOptions();
                    } else {
                        // Top-ups record the shown payment method title, which onResult reads for
                        // the purchase analytics.
                        if (mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP) || mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP)) {
                            SIMPurchaseManager.setPaymentMethod(tvPaymentMethodTitle.getText().toString());
                        } else {
                            // stops here when there is no item to buy
                            try {
                                // Reading the first item's options only checks that an item
                                // exists; the value is discarded. A null add-on list also lands in
                                // the catch.
                                if (mSummaryEntity.getPlanList().size() == 0) {
                                    mSummaryEntity.getAddOnList().get(0).getPaymentOptions();
                                } else {
                                    mSummaryEntity.getPlanList().get(0).getPaymentOptions();
                                }
                            } catch (Exception IndexOutOfBoundEx) {
                                return;
                            }
                        }
                        validatePaymentOptions();
                    }
                }
                // Runs after the submit branch returns, including when it only opened a dialog, so
                // the event marks the tap rather than a finished purchase.
                firebaseAnalytic();
                break;
            case R.id.tvPaymentMethodChange:
            case R.id.llPaymentMethodChange:
                // Opens the change-payment screen with request code 2000; onActivityResult applies
                // its reply. The first plan, or the first add-on when there is no plan, supplies
                // the options. The method returns without opening anything when neither exists.
                Intent intentLaunch = new Intent(this, ChangePaymentMethodActivity.class);

                PurchaseSummaryEntity.SummaryItem item;
                try {
                    if (mSummaryEntity.getPlanList().size() == 0)
                        item = mSummaryEntity.getAddOnList().get(0);
                    else
                        item = mSummaryEntity.getPlanList().get(0);
                } catch (Exception IndexOutOfBoundEx) {
                    return;
                }

                // onlyCreditCard is true only for an exact, case-sensitive "EVVODEX_PAY_CARD_ONLY"
                // match.
                if (item.getPaymentOptions() != null && item.getPaymentOptions().equals("EVVODEX_PAY_CARD_ONLY"))
                    onlyCreditCard = true;
                else
                    onlyCreditCard = false;
                intentLaunch.putExtra("paymentOption", availablePaymentOption);
                intentLaunch.putExtra("onlyCreditCard", onlyCreditCard);
                PurchaseSummaryActivity.this.startActivityForResult(intentLaunch, 2000);
                break;
        }
    }

    /**
     * Starts a payment by type. PayPal asks for an authorization code through TTPayCtrl unless
     * PayPal is marked inactive. A card payment clears mDefaultToken before purchase, so setToken
     * sends no token id and tokenizes when isTokenize is set. The two checks are independent of
     * each other.
     */
    private void ttPay()
    {
        if (mPaymentType.equals(Payment.PAYPAL)){
            if (!isPayPalActive) {
                new AlertDialog.Builder(this)
                        .setMessage("Paypal payment is under maintenance. Please choose other payment method")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }else {
                TTPayCtrl.ppRequestAuthCode(this);
            }
        }

        if (mPaymentType.equals(Payment.CREDIT_DEBIT_CARD))
        {
            mDefaultToken = null;
            purchase();
        }
    }

    /**
     * Decides whether to authenticate before buying. Java binds && tighter than ||, so the test
     * reads (auth required and not tokenizing) or a default token exists; with a saved token, for
     * example, the branch is taken whatever the auth setting. Inside it, cash top-up buys
     * directly, instant top-up authenticates, airtime buys, and other types authenticate.
     * Logged-out users and the remaining case buy without authenticating.
     */
    private void validatePaymentOptions()
    {
        if (MainActivity.isLogin) {
            if (HBlocker.getSetting(PurchaseSummaryActivity.this).isAuthRequired(mValidationType) && !isTokenize || mDefaultToken != null) {
                if (mSummaryEntity.getTransactionType() == null)
                    return;

                if (mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP)) {
                    cashTopUp();
                } else if (mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP)) {
                    authenticatePayment();
                } else if (mSelectedPaymentMethod.equalsIgnoreCase("AIRTIME")){
                    purchase();
                } else {
                    authenticatePayment();
                }
            } else {
                purchase();
            }
        }else {
            purchase();
        }
    }

    /**
     * Single entry point for sending the transaction; dialogs, authentication and the permission
     * result call it.
     */
    private void purchase()
    {
        performTransactionService();
    }

    /**
     * Maps the transaction type to a request. Roaming and any type not listed are sent as
     * SUBSCRIPTION, while RENEW_PLAN passes its own type to subscribePlan. A null summary or type
     * sends nothing.
     */
    private void performTransactionService() {
        if (mSummaryEntity != null){
            if (mSummaryEntity.getTransactionType() == null)
                return;

            switch (mSummaryEntity.getTransactionType()) {
                case SUBSCRIPTION:
                    subscribePlan(TransactionType.SUBSCRIPTION);
                    break;
                case RENEW_PLAN:
                    subscribePlan(TransactionType.RENEW_PLAN);
                    break;
                case ADD_ONS:
                    addOns();
                    break;
                case ROAMING:
                    subscribePlan(TransactionType.SUBSCRIPTION);
                    break;
                case INSTANT_TOP_UP:
                    instantTopUp();
                    break;
                case CASH_TOP_UP:
                    cashTopUp();
                    break;
                default:
                    subscribePlan(TransactionType.SUBSCRIPTION);
                    break;
            }
        }
    }

    /**
     * Confirmation before charging the default token. It reuses the FAILED dialog layout and
     * relabels btnOK as confirm. Confirm calls purchase and then dismisses; cancel only dismisses.
     */
    private void showDefaultCardPaymentDialog(String title, String message)
    {
        CustomInfoDialog customInfoDialog = new CustomInfoDialog(this);
        View view =  customInfoDialog.showDialog(title, message, CustomInfoDialog.DialogType.FAILED);

        Button btnConfirm = view.findViewById(R.id.btnOK);
        btnConfirm.setText(getString(R.string.confirm));

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setText(getString(R.string.dialog_cancel));

        view.findViewById(R.id.btnOK).setOnClickListener(view1 ->
        {
            purchase();
            customInfoDialog.dismiss();
        });

        view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvCancel).setOnClickListener(view12 -> customInfoDialog.dismiss());
    }

    /**
     * Confirmation for paying with airtime credit. The balance is checked again when Confirm is
     * tapped: balance 3.00 against mFinalAmount 5.00, for example, shows the insufficient-balance
     * crouton and sends nothing. If reading the balance throws, validatePaymentOptions runs
     * anyway. The dialog is dismissed in each of these cases.
     */
    private void showAirTimeCreditPayDialog(String title, String message)
    {
        CustomInfoDialog customInfoDialog = new CustomInfoDialog(this);
        View view =  customInfoDialog.showDialog(title, message, CustomInfoDialog.DialogType.CONFIRMATION);

        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setText(getString(R.string.confirm));

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setText(getString(R.string.dialog_cancel));

        view.findViewById(R.id.btnConfirm).setOnClickListener(view1 ->
        {
            try {
                if (AccountManager.getInstance().getAccountBalanceEntity().getCreditBalance() >= mFinalAmount){
                    validatePaymentOptions();
                }else {
                    Utils.CreateCrouton(this, R.string.api_insufficientBalance_amount_fail, Style.ALERT, R.id.crouton);
                }
            }catch (Exception e){
                e.printStackTrace();
                validatePaymentOptions();
            }
            customInfoDialog.dismiss();
        });

        view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvCancel).setOnClickListener(view12 -> customInfoDialog.dismiss());
    }

    /**
     * Builds and sends a subscription request. The plan loop overwrites the same bundle keys, so
     * the last plan's name and amount are logged. Every add-on id is collected, while add_ons
     * keeps only the last name.
     */
    void subscribePlan(TransactionType transactionType) {
        List<String> addFavId = new ArrayList<>();
        if (Utils.isValidList(mSummaryEntity.getPlanList())) {
            for (PurchaseSummaryEntity.SummaryItem itemList : mSummaryEntity.getPlanList()) {
                subscriptionBundle.putString("plan_selected", itemList.getName());
                subscriptionBundle.putString("amount", Double.toString(itemList.getAmount()));
            }
        }

        if (Utils.isValidList(mSummaryEntity.getAddOnList())) {

            for (PurchaseSummaryEntity.SummaryItem item : mSummaryEntity.getAddOnList()) {
                addFavId.add(String.valueOf(item.getId()));
                subscriptionBundle.putString("add_ons", item.getName());
            }
        }

        // SIMPurchaseManager's FPX method id, or "" when there is none, is stored on its instance
        // and read back as the request's fpxPaymentId.
        String paymentMethodId = null;
        if (SIMPurchaseManager.getFpxPaymentMethodId() != null) {
            paymentMethodId = SIMPurchaseManager.getFpxPaymentMethodId().toString();
            SIMPurchaseManager.i().get().setFpxPaymentId(paymentMethodId);
        } else{
            paymentMethodId = "";
            SIMPurchaseManager.i().get().setFpxPaymentId(paymentMethodId);
        }

        // The request carries msisdn from the shown mobile number, the chosen payment option, the
        // auto-renew flag and the top-up id. The credit id and roaming country code are added when
        // present, and the add-on ids when any were collected.
        SubscriptionRequest subscriptionRequest = new SubscriptionRequest().setMsisdn(tvMobile.getText().toString()).setPaymentOption(mSelectedPaymentMethod).setRequiresAutoRenew(checkForAutoRenewalFromBackend())
                .setTopupId(mSummaryEntity.getTopUpId()).setFpxPaymentId(SIMPurchaseManager.i().get().getFpxPaymentId());

        if (mSummaryEntity != null) {
            if (Utils.isValidString(mSummaryEntity.getCreditId()))
                subscriptionRequest.setCreditId(String.valueOf(mSummaryEntity.getCreditId()));
            if (mSummaryEntity.getRoamingCountryItm() != null) {
                subscriptionRequest.setCountryCode(mSummaryEntity.getRoamingCountryItm().getCountryCode());
            }
        }

        if (Utils.isValidList(addFavId)) {
            subscriptionRequest.setAddOnCreditIds(addFavId);
        }

        // setToken must run before subscribe, because it fills the token id, correlation id and
        // tokenize flag on the request.
        setToken(subscriptionRequest);
        subscribe(subscriptionRequest, transactionType);
    }

    /**
     * Add-on request: the summary's top-up id goes in as creditId and topupId is cleared. An
     * exception while building is printed and swallowed, so no request or progress dialog follows.
     */
    void addOns() {
        try {
            SubscriptionRequest subscriptionRequest = new SubscriptionRequest().setMsisdn(tvMobile.getText().toString())
                    .setCreditId(mSummaryEntity.getTopUpId()).setRequiresAutoRenew(checkForAutoRenewalFromBackend())
                    .setPaymentOption(mSelectedPaymentMethod).setTopupId(null);
            setToken(subscriptionRequest);
            subscribe(subscriptionRequest, TransactionType.ADD_ONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-renew is requested only when the item supports it and the user switched it on. Example:
     * isAutoRenew true with the switch off sends false.
     */
    private boolean checkForAutoRenewalFromBackend()
    {
        if (itm.isAutoRenew()) {
            if (isSwitchToggleOn)
                return true;
            else
                return false;
        }else
            return false;
    }

    /**
     * A token without a card scheme is handled as a PayPal token: the request gets the PayPal
     * client metadata id as correlation id, and mTimeout takes the PayPal read timeout. Tokenize
     * is true only when no token is sent and isTokenize is set, so a stored card yields tokenize
     * false.
     */
    private void setToken(SubscriptionRequest subscriptionRequest)
    {
        // take the newest token once a PayPal account was added
        if (mIsPaypalAdded)
        {
            mIsPaypalAdded = false;
            mDefaultToken = TTPayCtrl.getNewestToken();
        }

        if (mDefaultToken != null)
        {

            subscriptionRequest.setTokenId(mDefaultToken.getId());

            if (mDefaultToken.getCardScheme() == null)
            {
                subscriptionRequest.setCorrelationId(PayPalConfiguration.getClientMetadataId(this));
                mTimeout = Webservices.PAYPAL_READ_TIMEOUT;
            }
        }

        if (mDefaultToken == null && isTokenize) {
            subscriptionRequest.setTokenize(true);
        } else {
            subscriptionRequest.setTokenize(false);
        }
    }

    /**
     * Sends the request through SubscriptionManager behind a progress dialog. On code "00",
     * "api.payment.required" opens FpxPaymentWebAc for a payment URL (request 9997) or else passes
     * amount, reference and token to iPay88Payment. Success messages log the event and call
     * onResult, and a PayPal-style token also counts as success. Code "01" logs a failure and
     * shows an error.
     */
    private void subscribe(SubscriptionRequest subscriptionRequest, TransactionType transactionType)
    {
        Make.ProgressDialog.Show(this);
        SubscriptionManager.get().subscribe(this, subscriptionRequest, new OnCallBackListener<SubscriptionEntity>() {
            @Override
            public void onSuccess(SubscriptionEntity subscriptionEntity) {
                if (subscriptionEntity != null){
                    if (subscriptionEntity.getCode().equals("00")){
                        // The reference number is kept for the result dialogs before any branch
                        // below runs.
                        orderNo = subscriptionEntity.getReferenceNumber();

                        //trigger for FPX
                        if (subscriptionEntity.getMessage().equals("api.payment.required")) {
                            if (subscriptionEntity.getPaymentUrl() != null) {
                                Intent intent = new Intent(PurchaseSummaryActivity.this, FpxPaymentWebAc.class);
                                intent.putExtra("url", subscriptionEntity.getPaymentUrl());
                                intent.putExtra("isFpxPayment", true);
                                PurchaseSummaryActivity.this.startActivityForResult(intent, 9997);
                            } else {
                                String itemType = null;
                                // The item type label is "Add On" for add-on purchases and null
                                // otherwise.
                                if (transactionType.equals(TransactionType.ADD_ONS))
                                    itemType = "Add On";
                                iPay88Payment(subscriptionEntity.getAmount(), subscriptionEntity.getReferenceNumber(), itemType, subscriptionEntity.getIpay88Token());
                            }
                        }else if (subscriptionEntity.getMessage().equals("api.payment.success") || subscriptionEntity.getMessage().equals("api.subscription.successful")){
                            subscriptionBundle.putString("status", "success");
                            subscriptionBundle.putString("purchase_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                            AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.subscription, subscriptionBundle);
                            PurchaseSummaryActivity.this.onResult(true, 0, 11111, null, null);
                        }else if (mDefaultToken != null && mDefaultToken.getCardScheme() == null) {
                            PurchaseSummaryActivity.this.onResult(true, 0, 11111, null, null);
                        }
                    }else if (subscriptionEntity.getCode().equals("01")){
                        subscriptionBundle.putString("status", "failed");
                        subscriptionBundle.putString("purchase_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.subscription, subscriptionBundle);
                        // Not-eligible reply: a failure dialog with a star image, a dismiss button
                        // and description text formatted by HyperlinkUtils.
                        if (subscriptionEntity.getMessage().equals("api.err.oku.not.eligible")) {

                            CustomInfoDialog mCustomInfoDialog = new CustomInfoDialog(PurchaseSummaryActivity.this);
                            View requestComplete = mCustomInfoDialog.showDialog(getString(R.string.subscription_vip_title) , getString(R.string.subscription_vip_desc), CustomInfoDialog.DialogType.FAILED);

                            TextView textView = (TextView) requestComplete.findViewById(R.id.tvMessage);
                            ImageView imageView = (ImageView) requestComplete.findViewById(R.id.ivImageView);
                            Button button = (Button) requestComplete.findViewById(R.id.btnOK);
                            button.setText(getString(R.string.btn_dismiss));
                            imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vip_star));
                            HyperlinkUtils.setItemTextView(PurchaseSummaryActivity.this, textView, R.color.PaleBlue, R.string.subscription_vip_desc);
                        }
                        else if (subscriptionEntity.getMessage().contains("api.err.plan.dependency")){
                            // The last dot-separated segment of the message is the dependency
                            // named in the error text. Example: "api.err.plan.dependency.ABC"
                            // gives "ABC", shown with the first plan's name.
                            String[] splitString = subscriptionEntity.getMessage().split("\\.");
                            String string = splitString[splitString.length - 1];
                            String message = String.format(getString(R.string.api_cuncalls_subscription_err), mSummaryEntity.getPlanList().get(0).getName(), string);
                            new CustomInfoDialog(PurchaseSummaryActivity.this).showDialog(getString(R.string.subscription_not_allow), message, CustomInfoDialog.DialogType.FAILED);
                        }
                        else
                            Utils.CreateCrouton(PurchaseSummaryActivity.this, Utils.getStringResourceByName(getApplicationContext(), subscriptionEntity.getMessage()), Style.ALERT, R.id.crouton);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Instant top-up, posted directly to the "topup" endpoint with long timeouts. The analytics
     * bundle stores mTotalAmount under topupid. tokenId starts at -1 and goes into the JSON only
     * when above 0, so without a default token the field is left out. A token with no card scheme
     * also adds the PayPal correlation id.
     */
    void instantTopUp()
    {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticHelper.topupid, Double.toString(mTotalAmount));
            String correlationId = null;
            int tokenId = -1;
            // Same newest-token swap as in setToken, made after a PayPal account was just added.
            if (mIsPaypalAdded)
            {
                mIsPaypalAdded = false;
                mDefaultToken = TTPayCtrl.getNewestToken();
            }
            if (mDefaultToken != null && mDefaultToken.getCardScheme() == null) {
                correlationId = PayPalConfiguration.getClientMetadataId(getApplicationContext());
                tokenId = mDefaultToken.getId();
                mTimeout = Webservices.PAYPAL_READ_TIMEOUT;
            } else if (mDefaultToken != null) {
                tokenId = mDefaultToken.getId();
            }

            // Stores the FPX method id, or "" when there is none, on SIMPurchaseManager before it
            // is read back into the JSON.
            if (SIMPurchaseManager.getFpxPaymentMethodId() != null) {
                String paymentMethodId = null;
                paymentMethodId = SIMPurchaseManager.getFpxPaymentMethodId().toString();
                SIMPurchaseManager.i().get().setFpxPaymentId(paymentMethodId);
            } else{
                String paymentMethodId = null;
                paymentMethodId = "";
                SIMPurchaseManager.i().get().setFpxPaymentId(paymentMethodId);
            }

            final JSONObject topUpJson = new JSONObject();
            topUpJson.put("msisdn", tvMobile.getText().toString());
            topUpJson.put("creditId", mSummaryEntity.getCreditId());
            topUpJson.put("fpxPaymentId", SIMPurchaseManager.i().get().getFpxPaymentId());
            if (tokenId > 0)
                topUpJson.put("tokenId", tokenId);
            if (correlationId != null)
                topUpJson.put("correlationId", correlationId);

            // logged before the device password is added
            Logger.json(topUpJson.toString());

            // devicePassword is the stored HBlocker.AUTH_TOKEN preference, added only when one
            // exists.
            if (Utils.GetSharedPreference(PurchaseSummaryActivity.this).getString(HBlocker.AUTH_TOKEN, null) != null) {
                topUpJson.put("devicePassword", Utils.GetSharedPreference(PurchaseSummaryActivity.this).getString(HBlocker.AUTH_TOKEN, null));
            }

            Make.ProgressDialog.Show(this);
            // The reply handler dismisses the progress dialog and logs the response, and
            // Utils.isValidSession gates the code checks. Code "00" follows the same
            // payment-required, success and PayPal-token paths as subscribe, with item type "Top
            // Up". Another code logs a failed top_up event and shows the message; a failed call
            // shows the server-down crouton.
            new Geeksone("application/json").setTimeout(Webservices.LONG_CONNECTION_TIMEOUT, Webservices.LONG_READ_TIMEOUT).POST(new Container(Webservices.getHost(getApplicationContext(), "topup")).setHeaders(Webservices.getHeader(PurchaseSummaryActivity.this)).setRequestBody(topUpJson).setOnResult((isSuccess, container, result, exception) -> {
                Make.ProgressDialog.Dismiss();
                Logger.json(result.getResponse());
                if (isSuccess) {
                    TopupInstantEntity topupInstantEntity = result.getClazz(TopupInstantEntity.class);
                    if (topupInstantEntity != null) {
                        orderNo = topupInstantEntity.getReferenceNumber();
                        if (Utils.isValidSession(this, topupInstantEntity.getCode())) {
                            if (topupInstantEntity.getCode().equals("00")) {

                                if (topupInstantEntity.getMessage().equals("api.payment.required")) {

                                    if (topupInstantEntity.getPaymentUrl() != null) {
                                        Intent intent = new Intent(this, FpxPaymentWebAc.class);
                                        intent.putExtra("url", topupInstantEntity.getPaymentUrl());
                                        intent.putExtra("isFpxPayment", true);
                                        this.startActivityForResult(intent, 9997);

                                    } else {
                                        iPay88Payment(topupInstantEntity.getAmount(), topupInstantEntity.getReferenceNumber(), "Top Up", topupInstantEntity.getIpay88Token());
                                    }
                                } else if (topupInstantEntity.getMessage().equals("api.payment.success")) {
                                    PurchaseSummaryActivity.this.onResult(true, 0, 11111, null, null);
                                    return;
                                } else if (mDefaultToken != null && mDefaultToken.getCardScheme() == null) {
                                    PurchaseSummaryActivity.this.onResult(true, 0, 11111, null, null);
                                    return;
                                }

                            } else {
                                bundle.putString("status", "failed");
                                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.top_up, bundle);
                                Utils.CreateCrouton(this, Utils.getStringResourceByName(getApplicationContext(), topupInstantEntity.getMessage()), Style.ALERT, R.id.crouton);
                            }
                        }
                    }
                } else {
                    bundle.putString("status", "failed");
                    AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.top_up, bundle);
                    Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }
            }));
        }catch (Exception e){
            // An exception while building or starting the request is printed, and nothing is shown
            // to the user.
            e.printStackTrace();
        }
    }

    /**
     * Cash top-up request carrying only the credit id and msisdn, with no token. Code "00" shows
     * the request-sent dialog and logs the amount formatted with the rm_amount string. Code "01"
     * shows the message as a crouton, other codes show nothing, and a failed call shows the
     * server-down crouton.
     */
    void cashTopUp()
    {
        CashTopUpEntity cashTopUpEntity = new CashTopUpEntity().setCreditId(String.valueOf(mSummaryEntity.getCreditId())).setMsisdn(tvMobile.getText().toString());
        Make.ProgressDialog.Show(this);
        new Geeksone("application/json").setTimeout(Webservices.LONG_CONNECTION_TIMEOUT, Webservices.LONG_READ_TIMEOUT).POST(new Container(Webservices.getHost(getApplicationContext(), "topupWithCash")).setHeaders(Webservices.getHeader(PurchaseSummaryActivity.this)).setRequestBody(cashTopUpEntity).setOnResult((isSuccess, container, result, exception) -> {
            Logger.json(result.getResponse());
            Make.ProgressDialog.Dismiss();
            if (isSuccess)
            {
                BaseResponse baseResponse = result.getClazz(BaseResponse.class);
                if (baseResponse != null)
                {
                    if (baseResponse.getCode().equals("00"))
                    {
                        showTopUpSuccessDialog(getString(R.string.top_up_request_sent), getString(R.string.cash_top_up_success));
                        Bundle bundle = new Bundle();

                        if (String.format(getString(R.string.rm_amount), mTotalAmount) != null)
                        {
                            bundle.putString(AnalyticHelper.top_up_amount_analysis, String.format(getString(R.string.rm_amount), mTotalAmount));
                            AnalyticHelper.setLogEventRecordValueToSum(getApplicationContext(), AnalyticHelper.btn_event_cash_top_up_fb, mTotalAmount, bundle);
                        }
                    }else if (baseResponse.getCode().equals("01"))
                        Utils.CreateCrouton(this, Utils.getStringResourceByName(this, baseResponse.getMessage()), Style.ALERT, R.id.crouton);
                }
            }else {
                Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }));
    }

    /**
     * Label for the result dialogs: the airtime or card title when the title view shows one of
     * them, otherwise the detail text, such as the card number set by getCreditCardList.
     */
    private String paymentMethod() {
        if (tvPaymentMethodTitle.getText().toString().equalsIgnoreCase(getString(R.string.tune_talk_credit)))
            return getString(R.string.tune_talk_credit);
        else if (tvPaymentMethodTitle.getText().toString().equalsIgnoreCase(getString(R.string.credit_debit_card)))
            return getString(R.string.credit_debit_card);
        else
            return tvPaymentMethodDetail.getText().toString();
    }

    /**
     * Final outcome handler, called by subscribe, instantTopUp and the web payment result. On
     * success it picks a title and message by transaction type, logs analytics, flags the account
     * for refresh, saves the selection and shows a full-screen result dialog. On failure it shows
     * a transaction error dialog.
     */
    @Override
    public void onResult(boolean isSuccess, int resultCode, int noticeId, Object extra, Object detail) {
        if (isSuccess) {
            String title;
            String message = null;
            if (mSummaryEntity.getTransactionType() == null)
                return;
            if (mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP) || mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP)) {
                // The isRaya extra replaces the normal result with showRayaDialogBox and returns
                // before the refresh flag and the selection are saved.
                boolean isRaya = getIntent().getBooleanExtra("isRaya", false);
                Log.d("isRaya", Boolean.toString(isRaya));
                if (isRaya) {
                    showRayaDialogBox(getString(R.string.successful_top_up_title), getString(R.string.dialog_top_up_successful_message));
                    return;
                } else {
                    title = getString(R.string.success_addOn);
                    message = getString(R.string.dialog_top_up_successful_message);
                    Bundle bundle = new Bundle();
                    Bundle fbBundle = new Bundle();

                    // Top-up analytics: the amount formatted with rm_amount, the date as
                    // dd-MM-yyyy and the status go to Insider. A purchase event in MYR is logged
                    // when the item name and the recorded payment method exist.
                    if (String.format(getString(R.string.rm_amount), mTotalAmount) != null) {
                        Log.d("Amount Masuk Adalah", String.format(getString(R.string.rm_amount), mTotalAmount));
                        bundle.putString(AnalyticHelper.amount, String.format(getString(R.string.rm_amount), mTotalAmount));
                        bundle.putString("purchase_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                        bundle.putString("status", "success");

                        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.top_up, bundle);
                        AnalyticHelper.setLogEventRecordValueToSum(PurchaseSummaryActivity.this, AnalyticHelper.btn_event_instant_top_up_fb, mTotalAmount, bundle);

                        if (itm != null && itm.getName() != null && SIMPurchaseManager.getPaymentMethod() != null) {
                            fbBundle.putString(AnalyticHelper.fb_product_type, itm.getName());
                            fbBundle.putString(AnalyticHelper.fb_topup_type, String.valueOf(mSummaryEntity.getTransactionType()));
                            fbBundle.putString(AnalyticHelper.fb_payment_method, SIMPurchaseManager.getPaymentMethod());
                            fbBundle.putString(AnalyticHelper.fb_topup_amount, String.format(getString(R.string.rm_amount), mTotalAmount));
                            fbBundle.putDouble(AnalyticHelper.fb_topup_deno, itm.getAmount());
                            AnalyticHelper.logPurchaseEvent(PurchaseSummaryActivity.this, mTotalAmount, "MYR", fbBundle);
                        }
                    }
                }
            } else if (mSummaryEntity.getTransactionType().equals(TransactionType.ADD_ONS)) {
                title = getString(R.string.successful_add_on_title);
                message = getString(R.string.dialog_add_on_successful_message);
            } else if (mSummaryEntity.getTransactionType().equals(TransactionType.ROAMING) && mSummaryEntity.getRoamingCountryItm() != null && AccountManager.getInstance().getCountryCode().equals("MY")) {
                title = getString(R.string.successful_subscription_title);
                message = String.format(getString(R.string.dialog_roam_successful_message_local), mSummaryEntity.getRoamingCountryItm().getCountryName(), mSummaryEntity.getRoamingCountryItm().getCountryName());
            } else if (mSummaryEntity.getTransactionType().equals(TransactionType.ROAMING) && mSummaryEntity.getRoamingCountryItm() != null && !AccountManager.getInstance().getCountryCode().equals("MY")) {
                title = getString(R.string.successful_subscription_title);
                message = String.format(getString(R.string.dialog_roam_successful_message_roam), mSummaryEntity.getRoamingCountryItm().getCountryName());
            } else {
                boolean isRaya = getIntent().getBooleanExtra("isRaya", false);
                Log.d("isRaya", Boolean.toString(isRaya));
                if (isRaya) {
                    showRayaDialogBox(getString(R.string.successful_subscription_title), getString(R.string.dialog_subscription_successful_message));
                    return;
                } else {
                    if (mSummaryEntity.getTransactionType() != null && (mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP) || mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP))) {
                        message = String.format(getString(R.string.successful_addOns_title), itm.getName());
                    } else if (mDefaultToken == null && selectedPaymentMethodPosition == 0) {
                        message = String.format(getString(R.string.success_secure_plan), itm.getName());
                    } else if (mDefaultToken != null && selectedPaymentMethodPosition == 0) {
                        message = String.format(getString(R.string.successful_addOns_title), itm.getName());
                    } else {
                        message = String.format(getString(R.string.successful_addOns_title), itm.getName());
                    }
                    title = getString(R.string.success_addOn);

                    // Purchase analytics for plans, plus the purchased Insider attributes that
                    // follow the browsed and initiated ones set in onCreate.
                    if (itm != null && itm.getName() != null && SIMPurchaseManager.getPaymentMethod() != null) {
                        AnalyticHelper.logSubscribeEvent(this, itm.getName(), planCategory, itm.getAmount(), SIMPurchaseManager.getPaymentMethod());

                        Bundle params = new Bundle();

                        params.putString("type", planCategory);
                        params.putString("name", itm.getName());
                        params.putString("price", String.valueOf(itm.getAmount()));
                        params.putString("payment_method", SIMPurchaseManager.getPaymentMethod());
                        params.putString("validity_days", String.valueOf(itm.getValidityDay()));
                        AnalyticHelper.setInsiderLogEventRecord("confirmation_pageview", params);
                        Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packageid_purchased", String.valueOf(itm.getId()));
                        Insider.Instance.getCurrentUser().setCustomAttributeWithString("last_packagetitle_purchased", itm.getName());
                        Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("last_packageamt_purchased", itm.getAmount());
                    }
                }
            }

            // Marks account data for refresh after a successful purchase, before the result dialog
            // opens.
            AccountManager.getInstance().setShouldRefresh(true);

            // Skipped when the activity is finishing. The saved values are what onCreate restores
            // next time, and the auto-renew choice is kept only for auto-renew items.
            if (!isFinishing()) {
                sharedUtil.saveIntValue("previousSelectedPaymentMethod", selectedPaymentMethodPosition);
                sharedUtil.saveIntValue("previousSelectedPayment", selectedPaymentPosition);
                sharedUtil.saveStringValue("mSelectedPaymentId", mSelectedPaymentId);
                if (itm != null && itm.isAutoRenew())
                    sharedUtil.saveBooleanValue("isAutoRenew", isSwitchToggleOn);

                CustomInfoDialog mCustomInfoDialog = new CustomInfoDialog(PurchaseSummaryActivity.this);
                // The dialog shows the final amount text, transaction id, payment label, order
                // number and current time.
                final View view = mCustomInfoDialog.showDialogInFullScreen(title, message, tvFinalAmount.getText().toString(),
                        transactionId, paymentMethod(), orderNo, transactionTime(), CustomInfoDialog.DialogType.SUCCESSFUL);

                // A non-null DpPlan extra sets planIsDp, which leads to showPlusVibeSpinningDialog
                // after a new card is saved.
                boolean planIsDp = getIntent().getStringExtra("DpPlan") != null ? true : false;
                boolean isPaymentCompleted = true;

                // Handles the save-card checkbox for card payments without a stored token,
                // excluding cash and airtime. Subscriptions hide it but leave it checked, instant
                // top-ups show it checked, and other types show it without changing its checked
                // state. Every other case hides and unchecks it.
                try {
                    if (!mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP) && !mSelectedPaymentMethod.equalsIgnoreCase("AIRTIME")) {
                        if (mDefaultToken == null && selectedPaymentMethodPosition == 0) {
                            CheckBox chkcheckbox = (CheckBox) view.findViewById(R.id.chkCheckbox);
                            chkcheckbox.setVisibility(View.VISIBLE);
                            if (mSummaryEntity.getTransactionType().equals(TransactionType.SUBSCRIPTION)) {
                                CheckBox chkcheckbox2 = (CheckBox) view.findViewById(R.id.chkCheckbox);
                                chkcheckbox2.setVisibility(View.GONE);
                                chkcheckbox2 = (CheckBox) view.findViewById(R.id.chkCheckbox);
                                chkcheckbox2.setChecked(true);
                            } else if (mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP)) {
                                CheckBox chkcheckbox2 = (CheckBox) view.findViewById(R.id.chkCheckbox);
                                chkcheckbox2.setVisibility(View.VISIBLE);
                                chkcheckbox2 = (CheckBox) view.findViewById(R.id.chkCheckbox);
                                chkcheckbox2.setChecked(true);
                            }
                        } else {
                            CheckBox chkcheckbox = (CheckBox) view.findViewById(R.id.chkCheckbox);
                            chkcheckbox.setVisibility(View.GONE);
                            chkcheckbox = (CheckBox) view.findViewById(R.id.chkCheckbox);
                            chkcheckbox.setChecked(false);
                        }
                    } else {
                        CheckBox chkcheckbox = (CheckBox) view.findViewById(R.id.chkCheckbox);
                        chkcheckbox.setVisibility(View.GONE);
                        chkcheckbox = (CheckBox) view.findViewById(R.id.chkCheckbox);
                        chkcheckbox.setChecked(false);
                    }

                    //IPAY88 Card Tokenization
                    if (extra instanceof MCTokenizationRet) {
                        MCTokenizationRet ret = (MCTokenizationRet) extra;
                        isPaymentCompleted = ret.getTokenId() != null && !ret.getTokenId().isEmpty() ? true : false;

                        List<TokenList> tokenLists = TTPayCtrl.getTokens();
                        for (TokenList token : tokenLists) {
                            if (token.getCardNoOriginal().equals(ret.getCcNo())) {
                                isPaymentCompleted = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A new card is offered for saving when the tokenization result qualified or when
                // no tokens are stored.
                boolean isAddNewPayment = isPaymentCompleted || TTPayCtrl.getTokens().size() == 0;
                CheckBox chkCheckbox = view.findViewById(R.id.chkCheckbox);
                boolean finalPlanIsDp = planIsDp;
                // OK saves the new card through TTPayCtrl.addNewToken when there is no default
                // token, a card qualifies and the box is checked; otherwise it goes to
                // showSuccessResult. An empty card number or token id skips saving, and the dialog
                // stays closed. Exceptions in this handler end at backToHomePage.
                view.findViewById(R.id.btnOK).setOnClickListener(view1 ->
                {
                    Log.e("Debug", "Second click");
                    mCustomInfoDialog.getDialog().dismiss();
                    try {
                        // check if new payment method added
                        if (mDefaultToken == null && isAddNewPayment && chkCheckbox.isChecked())
                        {
                            MCTokenizationRet ret = (MCTokenizationRet) extra;
                            if (ret.getCcNo().isEmpty() || ret.getTokenId().isEmpty())
                            {
                                Log.d("Debug", "Skip addNewToken");
                                return;
                            }

                            // After a card is saved, groups 0 and 3 first show a success dialog.
                            // Both paths then open the spinning dialog when planIsDp is set, or go
                            // home. The token list is then reloaded with this activity's OnResult
                            // as listener.
                            TTPayCtrl.addNewToken(getApplicationContext(), ret.getCcNo(), ret.getTokenId(), TTPayCtrl.TYPE_IPAY, (isSuccess1, c1, r1, e1) ->
                            {
                                if (isSuccess1)
                                {
                                    BaseResponse baseResponse2 = r1.getClazz(BaseResponse.class);
                                    if (baseResponse2.getCode().equals("00")) {
                                        if (selectedPaymentMethodPosition == 0 || selectedPaymentMethodPosition == 3) {
                                            TTPayCtrl.SuccessDialog(this, getString(R.string.new_payment_method_added), true, ret.getCcNo(), successView ->
                                            {
                                                if (finalPlanIsDp)
                                                    showPlusVibeSpinningDialog();
                                                else {
                                                    backToHomePage();
                                                    TTPayCtrl.getList(getApplicationContext(), this);
                                                }
                                            });

                                        } else {
                                            if (finalPlanIsDp)
                                                showPlusVibeSpinningDialog();
                                            else {
                                                backToHomePage();
                                                TTPayCtrl.getList(getApplicationContext(), this);
                                            }
                                        }
                                    }else
                                        TTPayCtrl.ErrorDialog(this, baseResponse2.getMessage());
                                }else {
                                    TTPayCtrl.ErrorDialog(this, "API Hit Error:\n" + r1.getResponse());
                                }
                            });
                        } else {
                            showSuccessResult(mSummaryEntity.getTransactionType());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        backToHomePage();
                    }
                });

                view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);

                // Instant top-ups also send product details to the global tracker, and a failure
                // there returns home.
                try {
                    if (mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP))
                        AnalyticHelper.sendTrackerProductDetails(this, AnalyticHelper.TrackerName.GLOBAL_TRACKER, String.valueOf(mSummaryEntity.getCreditId()), "Instant Top Up", "Top Up", "EvvoDex", String.valueOf(mTotalAmount));
                } catch (Exception e) {
                    e.printStackTrace();
                    backToHomePage();
                }
            }
        }else {
            // Failure text: debitAuthCode "51" maps to Insufficient Funds, "BC" or "1C" to
            // Transaction Cancelled, and anything else to a generic note. Without a code, extra is
            // cast to String and appended to the failed-top-up message.
            if (debitAuthCode != null)
            {
                String error;
                if (debitAuthCode.equals("51"))
                    error ="Insufficient Funds";
                else if (debitAuthCode.equals("BC") || debitAuthCode.equals("1C"))
                    error ="Transaction Cancelled";
                else
                    error ="Error Message is empty or null";

                TTPayCtrl.TransactionErrorDialog(PurchaseSummaryActivity.this, getString(R.string.dialog_top_up_failed_message) + error, transactionId, tvFinalAmount.getText().toString(),paymentMethod(),orderNo,transactionTime());
            }else
                TTPayCtrl.TransactionErrorDialog(PurchaseSummaryActivity.this, getString(R.string.dialog_top_up_failed_message) + (String) extra,transactionId,tvFinalAmount.getText().toString(),paymentMethod(),orderNo,transactionTime());
        }
    }

    /**
     * Decides where the success dialog leads. A cash top-up returns RESULT_OK to the caller and
     * finishes. Instant top-up, add-ons and renewals go home. Subscriptions and any other type
     * show the spinning dialog.
     */
    private void showSuccessResult(TransactionType transactionType) {
        switch (transactionType) {
            case CASH_TOP_UP:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case INSTANT_TOP_UP:
            case ADD_ONS:
                backToHomePage();
                break;
            case RENEW_PLAN:
                backToHomePage();
                break;
            case SUBSCRIPTION:
            default:
                showPlusVibeSpinningDialog();
        }
    }

    /**
     * Listener for TTPayCtrl calls made with this activity: the PayPal addNewToken from
     * onActivityResult and the token list reloads after a card is saved. Logging failures are
     * ignored. A container whose getActions() is 0 only refreshes mDefaultToken and returns.
     * Otherwise an add-card reply with code "00" and a positive token id reloads the list and
     * retries the purchase with the newest token, chosen by mTransactionType.
     */
    @Override
    public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone,Exception exception) {
        try
        {
            Utils.RemoveProgressDialog();
            Logger.d("Request JSON");
            Logger.json(new GsonBuilder().create().toJson(container.getRequestBody()));
            Logger.d("Response");
            Logger.d(geeksone.getResponse());
        }
        catch (Exception e){e.printStackTrace();}

        if (isSuccess) {
            if (container.getActions() == 0)
            {
                mDefaultToken = TTPayCtrl.getDefaultCC(this);
                return;
            }
            AddCardEntity addCardEntity = geeksone.getClazz(AddCardEntity.class);

            if (addCardEntity.getCode().equals("00") && addCardEntity.getTokenId() > 0)
            {
                TTPayCtrl.getList(this, (isSuccess1, container1, geeksone1, exception1) ->
                {
                    mDefaultToken = TTPayCtrl.getNewestToken();
                    if(mTransactionType.equals(TransactionType.INSTANT_TOP_UP))
                        instantTopUp();
                    else if (mTransactionType.equals(TransactionType.ADD_ONS))
                        addOns();
                    else if (mTransactionType.equals(TransactionType.RENEW_PLAN))
                        subscribePlan(TransactionType.RENEW_PLAN);
                    else
                        subscribePlan(TransactionType.SUBSCRIPTION);
                });
            }
            else TTPayCtrl.ErrorDialog(this, getString(R.string.paypal_failed_to_add_card));
        }
        else TTPayCtrl.ErrorDialog(this, "API Hit Error:\n" +geeksone.getResponse());
    }

    /**
     * Applies the results of screens started from here. Request 10 shows a back-key failure dialog
     * when the result is not OK, 11000 adds a PayPal token, 2000 applies a new payment method, and
     * 9997 handles the web payment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 10:
                if (resultCode != Activity.RESULT_OK)
                    Utils.CreateDialog(this, getString(R.string.dialog_top_up_failed_back_key_message));
                break;
            case 11000:
                if (resultCode == Activity.RESULT_OK)
                {
                    // The flag makes the next setToken or instantTopUp use the newest token. The
                    // authorization code and client metadata id are sent with this activity as
                    // listener, so OnResult continues the purchase.
                    mIsPaypalAdded = true;
                    Utils.CreateProgressDialog(this);
                    PayPalAuthorization auth = data.getParcelableExtra("com.paypal.android.sdk.authorization");
                    TTPayCtrl.addNewToken(this, PayPalConfiguration.getClientMetadataId(this), auth.getAuthorizationCode(), TTPayCtrl.TYPE_PAYPAL, this);
                }else {
                    TTPayCtrl.ErrorDialog(this, getString(R.string.paypal_failed_to_add_card));
                }
                break;
            case (2000):
                if (resultCode == Activity.RESULT_OK) {
                    // Scrolls the summary to the bottom one second after the returned method is
                    // applied.
                    nsvDetails.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nsvDetails.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 1000);
                    // Both positions default to 0, the card group, when the extras are missing.
                    selectedPaymentPosition = data.getIntExtra("selectedPayment", 0);
                    selectedPaymentMethodPosition = data.getIntExtra("paymentMethodPosition", 0);
                    paymentMethod = data.getStringExtra("paymentMethodTitle");
                    tvPaymentMethodTitle.setText(paymentMethod);

                    switch (selectedPaymentMethodPosition) {
                        case 0:
                            // The card, e-wallet and online groups re-enable submit, which the
                            // airtime balance check in onCreate may have disabled.
                            btnSubmitPurchase.setClickable(true);
                            btnSubmitPurchase.setAlpha(1f);
                            mSelectedPaymentMethod = "EVVODEX_PAY_CARD_ONLY";
                            tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_debit_card));

                            // A returned card detail shows that card. Without it, the generic
                            // "Master/Visa" card entry is shown, mPaymentType becomes card, and
                            // the FPX method id is cleared.
                            if (data.getStringExtra("cardPaymentDetail") != null)
                            {
                                tvPaymentMethodTitle.setText(data.getStringExtra("paymentMethodTitle"));
                                tvPaymentMethodDetail.setText(data.getStringExtra("cardPaymentDetail"));
                                ivPaymentMethod.setImageResource(data.getIntExtra("cardPaymentImage",0));
                            }
                            else
                            {
                                mPaymentType = Payment.CREDIT_DEBIT_CARD;
                                tvPaymentMethodTitle.setText(data.getStringExtra("paymentMethodTitle"));
                                tvPaymentMethodDetail.setText("Master/Visa");
                                ivPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.card_default_icon));
                                SIMPurchaseManager.setPaymentMethod(tvPaymentMethodDetail.getText().toString());
                                SIMPurchaseManager.setFpxPaymentMethodId(null);
                            }
                            updateExtraCreditAndSst(selectedPaymentMethodPosition);
                            tvFpxTermsAndCondition.setVisibility(View.GONE);
                            fpxPaymentId = "";
                            break;
                        case 1:
                            btnSubmitPurchase.setClickable(true);
                            btnSubmitPurchase.setAlpha(1f);
                            mSelectedPaymentMethod = "EVVODEX_PAY";
                            setPaymentMethodEwallet(selectedPaymentPosition);
                            updateExtraCreditAndSst(selectedPaymentMethodPosition);
                            tvFpxTermsAndCondition.setVisibility(View.GONE);
                            fpxPaymentId = "";
                            break;
                        // The online group keeps the returned fpxPaymentId and leaves the FPX
                        // terms visibility as it was; the other groups hide it and set
                        // fpxPaymentId to "".
                        case 2:
                            btnSubmitPurchase.setClickable(true);
                            btnSubmitPurchase.setAlpha(1f);
                            mSelectedPaymentMethod = "EVVODEX_PAY";
                            setPaymentMethodOnline(selectedPaymentPosition);
                            updateExtraCreditAndSst(selectedPaymentMethodPosition);
                            fpxPaymentId = data.getStringExtra("fpxPaymentId");
                            break;
                        case 3:
                            // The airtime group does not touch the submit button, so any state set
                            // by the balance check in onCreate stays.
                            mSelectedPaymentMethod = "AIRTIME";
                            tvTermsCondition.setText(getString(R.string.auto_renewal_toggle_desc_tune_talk_credit));
                            setPaymentMethodAirTime();
                            updateExtraCreditAndSst(selectedPaymentMethodPosition);
                            tvFpxTermsAndCondition.setVisibility(View.GONE);
                            fpxPaymentId = "";
                            break;
                    }
                    Gson gson = new Gson();
                    mSelectedPaymentId = data.getStringExtra("mSelectedPaymentId");
                    // isTokenize defaults to true. The token is cleared when mDefaultTokenNull is
                    // set, and otherwise parsed from the tokenListObject JSON.
                    isTokenize = data.getBooleanExtra("isTokenize", true);
                    boolean mDefaultTokenNull = data.getBooleanExtra("mDefaultTokenNull", false);
                    if (mDefaultTokenNull)
                        mDefaultToken = null;
                    else
                        mDefaultToken = gson.fromJson(data.getStringExtra("tokenListObject"), TokenList.class);

                    // The auto-renew row is shown only for the card group on purchases that are
                    // not top-ups.
                    if (selectedPaymentMethodPosition == 0) {
                        if (mSummaryEntity.getTransactionType() != null && (mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP) || mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP))) {
                            llSwitchAutoRenew.setVisibility(View.GONE);
                        } else {
                            llSwitchAutoRenew.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llSwitchAutoRenew.setVisibility(View.GONE);
                    }

                    // The switch is reset after a method change, so auto-renew must be switched on
                    // again for the new method.
                    isSwitchToggleOn = false;
                    switchTnc.setChecked(false);
                }
                break;
            case 9997:
                // A result of -100 is reported as failure, with the returned auth code and
                // transaction id. 0, which is Activity.RESULT_CANCELED, does nothing. Any other
                // code is treated as success.
                if (resultCode == -100) {
                    debitAuthCode = data.getStringExtra("debitAuthCode");
                    transactionId = data.getStringExtra("transId");
                    PurchaseSummaryActivity.this.onResult(false, 0, 11111, null, null);
                } else if (resultCode == 0) {
                    break;
                } else {
                    debitAuthCode = data.getStringExtra("debitAuthCode");
                    transactionId = data.getStringExtra("transId");
                    PurchaseSummaryActivity.this.onResult(true, 0, 11111, null, null);
                }
                break;
        }
    }

    /**
     * When the device-id permission is granted, the purchase continues only if no new card has to
     * be tokenized or a default token exists. A denial does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == HBlocker.GET_DEVICE_ID_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            if (!isTokenize || mDefaultToken != null) {
                purchase();
            }
        }
    }

    /**
     * Two-step dialog for the isRaya flow. The success dialog's OK opens an info dialog. That
     * dialog's OK goes home, and its cancel text, relabeled checkout, opens RayaActivity with
     * CLEAR_TOP and CLEAR_TASK and finishes this activity.
     */
    public void showRayaDialogBox(String title, String message) {

        final CustomInfoDialog mCustomInfoDialog = new CustomInfoDialog(this, CustomInfoDialog.DialogType.SUCCESSFUL).init();
        mCustomInfoDialog.setText(title, message);

        mCustomInfoDialog.getDialogView().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mCustomInfoDialog.dismiss();
                final CustomInfoDialog infoDialog = new CustomInfoDialog(PurchaseSummaryActivity.this, CustomInfoDialog.DialogType.INFO).init();
                infoDialog.setText(getString(R.string.awesome), String.format(getString(R.string.stay_tuned)));

                View view1 = infoDialog.getDialogView();
                Button btnConfirm = view1.findViewById(R.id.btnOK);
                btnConfirm.setVisibility(View.VISIBLE);
                btnConfirm.setText(getString(R.string.dialog_ok));

                TextView tvCancel = view1.findViewById(R.id.tvCancel);
                tvCancel.setText(getString(R.string.checkout));

                ImageView ivImageView = view1.findViewById(R.id.ivImageView);
                Drawable resID = getDrawable(R.drawable.grand_prize);
                ivImageView.setImageDrawable(resID);


                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialog.dismiss();
                        backToHomePage();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), RayaActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

                infoDialog.show();
            }
        });

        mCustomInfoDialog.show();
    }

    /**
     * Runs HBlocker.auth and then acts on the callback. When a new card will be tokenized, the
     * first time shows TTPayCouchActivity and records that in preferences instead of paying. With
     * a default token, it asks for confirmation, worded by token type. Otherwise it purchases
     * straight away.
     */
    public void authenticatePayment()
    {
        HBlocker.auth(this, true, view ->
        {
            if (isTokenize && mDefaultToken == null) {
                if (!Utils.GetSharedPreference(getApplicationContext()).getBoolean("TTPAY_IS_NOT_FIRST_TIME_COACH", false)) {
                    Intent intent = new Intent(getApplicationContext(), TTPayCouchActivity.class);
                    startActivity(intent);
                    Utils.GetSharedPreference(getApplicationContext()).edit().putBoolean("TTPAY_IS_NOT_FIRST_TIME_COACH", true).apply();
                    return;
                }
            } else if (mDefaultToken != null) {
                String message;
                // IPAY88 tokens quote the last four digits, with the add-on wording for top-ups
                // and for purchases with no plan. Other token types use the PayPal wording.
                if (mDefaultToken.getTokenType().equals("IPAY88")) {
                    if (mSummaryEntity.getTransactionType().equals(TransactionType.INSTANT_TOP_UP) || mSummaryEntity.getTransactionType().equals(TransactionType.CASH_TOP_UP))
                        message = String.format(getString(R.string.ttpay_payment_credit_card_message_add_on), mDefaultToken.getLast4Digits());
                    else
                        message = mSummaryEntity.getPlanList().size() == 0 ? String.format(getString(R.string.ttpay_payment_credit_card_message_add_on), mDefaultToken.getLast4Digits()) : String.format(getString(R.string.ttpay_payment_credit_card_message), mDefaultToken.getLast4Digits());
                } else
                    message = mSummaryEntity.getPlanList().size() == 0 ? getString(R.string.ttpay_payment_paypal_message_add_on) : getString(R.string.ttpay_payment_paypal_message);

                showDefaultCardPaymentDialog(getResources().getString(R.string.confirmation), message);

            } else {
                purchase();
            }
        });
    }

    /**
     * Handles the two terms checkboxes registered in onClick. OK turns red and clickable only when
     * both flags are true, and grey and unclickable otherwise. Any other view id only rechecks the
     * pair.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.chkTncOne:
                if (b)
                    chkbox1 = true;
                else
                    chkbox1 = false;
                break;
            case R.id.chkTncTwo:
                if (b)
                    chkbox2 = true;
                else
                    chkbox2 = false;
                break;
            default:
                break;
        }

        if (chkbox1 && chkbox2) {
            tncView.findViewById(R.id.btnOK).setBackgroundColor(getResources().getColor(R.color.theme));
            tncView.findViewById(R.id.btnOK).setBackground(ContextCompat.getDrawable(this,R.drawable.btn_corner_red));
            tncView.findViewById(R.id.btnOK).setClickable(true);
        } else {
            tncView.findViewById(R.id.btnOK).setBackgroundColor(getResources().getColor(R.color.grey));
            tncView.findViewById(R.id.btnOK).setBackground(ContextCompat.getDrawable(this, R.drawable.btn_corner_grey));
            tncView.findViewById(R.id.btnOK).setClickable(false);
        }
    }

    /**
     * Current time formatted with the transaction_date pattern in the device locale, for the
     * result and error dialogs.
     */
    private String transactionTime() {
        return new SimpleDateFormat(getString(R.string.transaction_date), Locale.getDefault()).format(new Date(Long.parseLong((String.valueOf(System.currentTimeMillis())))));
    }
}
