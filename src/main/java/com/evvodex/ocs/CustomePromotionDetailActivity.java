/*
 * Shows the mobile number being acted on, asks the server whether that number may switch, and lets
 * the user subscribe it through a terms dialog. onCreate stores the current number in the static
 * MOBILE_NO and starts checkSupportTTValue, which shows or hides the switch button from the
 * response and replaces mLocalPlan. Picking another number through showSelectMobileDialog updates
 * MOBILE_NO and repeats the check, unless that number's tariff plan name is TTCUNV. The switch
 * button opens promptSubscribeFBIDialog, whose price text comes from mLocalPlan. Confirming all
 * three terms calls subscribeFBI, which sends MOBILE_NO and closes the activity after a success.
 */
package com.evvodex.ocs;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionRequest;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.MobileManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.utilities.HyperlinkUtils;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

public class CustomePromotionDetailActivity extends BaseActivity {

    TextView tvMobileNo, tvError;
    Button btnSwitch;
    AccountBalanceV2Entity mLocalPlan;
    LinearLayout llMobile;
    LinearLayout llLoading;
    /**
     * Static, so it holds the number last chosen by any instance; checkSupportTTValue and
     * subscribeFBI both read it rather than the text in tvMobileNo.
     */
    public static String MOBILE_NO;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_custom_promotion_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetToolBarTitle("Sure One", true);
        llMobile = (LinearLayout) findViewById(R.id.llMobile);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvError = (TextView) findViewById(R.id.tvError);
        btnSwitch = (Button) findViewById(R.id.btnSwitch);

        tvMobileNo.setText(fromNumber);

        llLoading = (LinearLayout) findViewById(R.id.llLoading);

        // Must be assigned before checkSupportTTValue below, which reads MOBILE_NO.
        MOBILE_NO = fromNumber;

        // Tapping the number row lets the user pick another of their numbers.
        llMobile.setOnClickListener(view -> showSelectMobileDialog());


        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSubscribeFBIDialog();
            }
        });

        checkSupportTTValue();

        // The price shown in the subscribe dialog comes from this plan, replaced by the support
        // check's response when it arrives.
        mLocalPlan = AccountManager.getInstance().getLocalPlan();


    }

    private void showSelectMobileDialog() {
        // The first callback argument tells whether a number was picked; when it is false only a
        // toast is shown and MOBILE_NO keeps its value.
        MobileManager.get().showCurrentMobileInfoDialog(this, (selected, msisdnInfoItem) -> {
            if (selected) {
                MOBILE_NO = msisdnInfoItem.getMsisdn();
                tvMobileNo.setText(msisdnInfoItem.getMsisdn());
                // A TTCUNV plan is refused here without a server call: the error is shown, the
                // button hidden, and mLocalPlan keeps the plan of the previously checked number.
                if (msisdnInfoItem.getTariffPlanName().equalsIgnoreCase("TTCUNV")) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(getString(R.string.error_TTPrepaid_switch_custom_promotion_sureone));
                    btnSwitch.setVisibility(View.GONE);
                } else {
                    checkSupportTTValue();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The switch button is shown only when the server reports basic internet support. On failure
     * the progress dialog is dismissed and the button hidden, so the loading layout and error keep
     * their previous state.
     */
    private void checkSupportTTValue() {

        // Each of the two callbacks below dismisses this progress dialog, so success and failure
        // both close it.
        Make.ProgressDialog.Show(this);

        AccountManager.getInstance().getLocalPlans(this, MOBILE_NO, new OnCallBackListener<AccountBalanceV2Entity>() {
            @Override
            public void onSuccess(AccountBalanceV2Entity response) {
                Make.ProgressDialog.Dismiss();
                mLocalPlan = response;
                llLoading.setVisibility(View.GONE);
                if (response.getSupportBasicInternet()) {
                    btnSwitch.setVisibility(View.VISIBLE);
                    tvError.setVisibility(View.GONE);
                } else {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(getString(R.string.error_cannot_switch_custom_promotion_sureone));
                    btnSwitch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                Make.ProgressDialog.Dismiss();
                btnSwitch.setVisibility(View.GONE);
            }
        });
    }

    private void promptSubscribeFBIDialog() {
        String title = getString(R.string.account_subscribe_free_internet_title);
        // UFormat fills the message template with the plan's basic-internet price description, so
        // the price follows whichever plan mLocalPlan last held.
        String message = UFormat.format(getString(R.string.account_subscribe_free_internet_message), mLocalPlan.getBasicInternetPriceDesc());
        View layout = getLayoutInflater().inflate(R.layout.dialog_fbi, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(layout)
                .create();
        ((TextView) layout.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) layout.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) layout.findViewById(R.id.tnc)).setText(getString(R.string.fbi_tnc_placeholder));
        CheckBox cbTncOne = (CheckBox) layout.findViewById(R.id.cbFbiTncOne);
        CheckBox cbTncTwo = (CheckBox) layout.findViewById(R.id.cbFbiTncTwo);
        CheckBox cbTncThree = (CheckBox) layout.findViewById(R.id.cbFbiTncThree);
        TextView tvTncOne = (TextView) layout.findViewById(R.id.tvFbiTncOne);
        TextView tvTncTwo = (TextView) layout.findViewById(R.id.tvFbiTncTwo);
        TextView tvTnc3 = (TextView) layout.findViewById(R.id.tnc3);

        // The first term joins two strings, the second wrapped in italic tags, and is parsed as
        // HTML.
        tvTncOne.setText(Html.fromHtml(getString(R.string.fbi_tnc_one) + "<i>" + getString(R.string.fbi_tnc_italic) + "</i>"));
        tvTncTwo.setText(getString(R.string.fbi_tnc_three));
        // The third term is rendered through HyperlinkUtils in the PaleBlue colour.
        HyperlinkUtils.setItemTextView(this, tvTnc3, R.color.PaleBlue, R.string.fbi_tnc_two);

        // All three terms must be accepted; an unchecked box is shaken instead
        layout.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // Boxes are tested in the order one, two, three, and the tap returns at the first
            // unchecked one, so only that box moves and the dialog stays open.
            if (!cbTncOne.isChecked()) {
                animateBouncing(cbTncOne);
                return;
            }
            if (!cbTncTwo.isChecked()) {
                animateBouncing(cbTncTwo);
                return;
            }
            if (!cbTncThree.isChecked()) {
                animateBouncing(cbTncThree);
                return;
            }
            // The request starts before the dialog closes; its outcome arrives later through the
            // callbacks in subscribeFBI.
            subscribeFBI();
            dialog.dismiss();
        });
        layout.findViewById(R.id.tvCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void animateBouncing(View view) {
        // Slides the view 65 pixels right and back along translationX; the bounce interpolator
        // makes the motion rebound over one second, after a 100 ms delay.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 65f, 0);
        animator.setInterpolator(new BounceInterpolator());
        animator.setStartDelay(100);
        animator.setDuration(1000);
        animator.start();
    }

    private void subscribeFBI() {
        // The number sent is MOBILE_NO, the last one chosen, with the fixed credit id TTCUN and
        // payment option AIRTIME.
        SubscriptionRequest request = new SubscriptionRequest()
                .setMsisdn(MOBILE_NO)
                .setCreditId("TTCUN")
                .setPaymentOption("AIRTIME");

        Make.ProgressDialog.Show(this);
        SubscriptionManager.get().subscribe(this, request, new OnCallBackListener<SubscriptionEntity>() {
            @Override
            public void onSuccess(SubscriptionEntity response) {
                Make.ProgressDialog.Dismiss();
                // Code 00 counts as success; the OK button of the success dialog closes the dialog
                // and then finishes this activity.
                if (response.getCode().equals("00")) {
                    String title = getString(R.string.successful_subscription_title);
                    String message = getString(R.string.dialog_subscription_successful_message);
                    CustomInfoDialog customInfoDialog = new CustomInfoDialog(CustomePromotionDetailActivity.this);
                    customInfoDialog.showDialog(title, message, CustomInfoDialog.DialogType.SUCCESSFUL)
                            .findViewById(R.id.btnOK)
                            .setOnClickListener(v -> {
                                customInfoDialog.dismiss();
                                finish();
                            });
                    customInfoDialog.show();
                } else {
                    // Any other code shows the server message, looked up as a string resource
                    // name, in an alert crouton.
                    Utils.CreateCrouton(CustomePromotionDetailActivity.this, Utils.getStringResourceByName(CustomePromotionDetailActivity.this, response.getMessage()), Style.ALERT, R.id.crouton);

                }
            }

            @Override
            public void onFailure() {
                // A failed call only dismisses the progress dialog; the user stays on this screen
                // with no message.
                Make.ProgressDialog.Dismiss();
            }
        });
    }

}
