/*
 * Shows the details of one subscription plan, which arrives as a serialized
 * BalanceSubscriptionPlanEntity under the "SUBPLAN" Intent extra: remaining quota, expiry or
 * refresh wording, auto-renew state, saved payment card and roaming info. onCreate renders
 * everything once, picking texts from the plan's two timestamps and reading its comma-separated
 * action string to decide which buttons appear and whether starting or stopping auto-renew is
 * allowed. Button clicks and user toggles of the auto-renew switch pass through authorization(),
 * which may require HBlocker authentication before startService() dispatches to renew, stop or
 * auto-renew. The switch's checked state decides which auto-renew request is sent, and dialogs or
 * failed requests flip it back.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionRequest;
import com.evvodex.ocs.entity.account.BalanceSubscriptionPlanEntity;
import com.evvodex.ocs.enums.PlanType;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.singleton.SummaryManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Constant;
import com.evvodex.ocs.utilities.HBlocker;
import com.evvodex.ocs.utilities.PlanUtils;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the two action buttons and the auto-renew card, and as the
 * checked-change listener for the two checkboxes in the auto-renew terms dialog.
 */
public class RenewRefreshingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = RenewRefreshingActivity.class.getSimpleName();
    /**
     * Read once in onCreate; every later method reads the plan's fields from it at call time.
     */
    BalanceSubscriptionPlanEntity mSubPlanEntity;
    /**
     * Track the two terms checkboxes; the terms dialog's OK button becomes clickable only while
     * both are true.
     */
    boolean chkbox1, chkbox2;
    /**
     * Root view of the terms dialog opened in startService; onCheckedChanged reads it, so it must
     * be assigned before either checkbox listener fires.
     */
    View tncView;
    /**
     * cardScheme and cardNo are copied from the plan's token and stay null when there is no token;
     * getCardNo and getCardSchemeDrawable read them.
     */
    String title, cardScheme, cardNo;
    Button btnStopPlan;
    Button btnRenewNow;
    TextView tvRemainingQuota;
    TextView tvDataPlanDesc;
    TextView tvDataPlanDesc2;
    TextView tvQuotaRefreshDate;
    TextView tvAutoRenewDesc;
    TextView tvChangePaymentMethod;
    TextView tvRoamingRate;
    TextView tvRoamingDeactivateMsg;
    LinearLayout llRenewCard;
    CardView cvAutoRenewal;
    CardView cvAutoRenewalPayment;
    SwitchCompat swAutoRenew;
    LinearLayout llAutoRenew;
    /**
     * Set in onCreate when the category, uppercased, equals "ROAMING", so "Roaming" also matches.
     */
    Boolean isRoamingPlan = false;
    /**
     * Filled from the action list; while false, a user toggle in that direction only shows an
     * informational dialog and the switch is flipped back.
     */
    Boolean isStartAutoRenewEnable = false, isStopAutoRenewEnable = false;
    ImageView ivCardIcon;
    TextView tvCardDetails, tvCreditCardAutoRenew, tvCreditCardSufficientBalance;

    public RenewRefreshingActivity() {
    }

    @Override
    protected int getLayoutResource() {
        // Supplies the layout this screen uses to BaseActivity.
        return R.layout.activity_renew_refreshing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnStopPlan = findViewById(R.id.btnStopPlan);
        btnRenewNow = findViewById(R.id.btnRenewNow);
        tvRemainingQuota = findViewById(R.id.tvRemainingQuota);
        tvDataPlanDesc = findViewById(R.id.tvDataPlanDesc);
        tvDataPlanDesc2 = findViewById(R.id.tvDataPlanDesc2);
        tvQuotaRefreshDate = findViewById(R.id.tvQuotaRefreshDate);
        tvAutoRenewDesc = findViewById(R.id.tvAutoRenewDesc);
        tvChangePaymentMethod = findViewById(R.id.tvChangePaymentMethod);
        tvRoamingRate = findViewById(R.id.tvRoamingRate);
        tvRoamingDeactivateMsg = findViewById(R.id.tvRoamingDeactivateMsg);
        llRenewCard = findViewById(R.id.llRenewCard);
        cvAutoRenewal = findViewById(R.id.cvAutoRenewal);
        cvAutoRenewalPayment = findViewById(R.id.cvAutoRenewalPayment);
        swAutoRenew = findViewById(R.id.swAutoRenew);
        llAutoRenew = findViewById(R.id.llAutoRenew);
        ivCardIcon = findViewById(R.id.ivCardIcon);
        tvCardDetails = findViewById(R.id.tvCardDetails);
        tvCreditCardAutoRenew = findViewById(R.id.tvCreditCardAutoRenew);
        tvCreditCardSufficientBalance = findViewById(R.id.tvCreditCardSufficientBalance);
        // Hidden by default; only an active, non-pending roaming plan without both timestamps
        // shows it.
        tvRoamingDeactivateMsg.setVisibility(View.GONE);

        // getSerializableExtra returns null when the extra is absent, in which case the whole
        // rendering block is skipped but the click listeners at the end are still attached.
        mSubPlanEntity = (BalanceSubscriptionPlanEntity) getIntent().getSerializableExtra("SUBPLAN");
        Log.d(TAG, "mSubPlanEntity: " + new Gson().toJson(mSubPlanEntity));

        if (mSubPlanEntity != null) {

            this.title = mSubPlanEntity.getName();
            SetCollapseToolbarTitle(this.title);

            // With a token the payment card is shown; cardScheme and cardNo are set first because
            // getCardNo and getCardSchemeDrawable read those fields.
            if (mSubPlanEntity.getToken() != null) {
                this.cardScheme = mSubPlanEntity.getToken().getCardScheme();
                this.cardNo = mSubPlanEntity.getToken().getCardNo();

                cvAutoRenewalPayment.setVisibility(View.VISIBLE);
                tvCardDetails.setText(getCardNo());
                ivCardIcon.setImageResource(getCardSchemeDrawable());
            } else {
                cvAutoRenewalPayment.setVisibility(View.GONE);
            }
            if (mSubPlanEntity.getCategory() != null) {
                isRoamingPlan = mSubPlanEntity.getCategory().toUpperCase().equals("ROAMING");
            }

            // Plan types "VOICE" or "Call", in any case, count as voice; the off-net quota is
            // shown when nonzero, otherwise the on-net quota, and every other type is shown as
            // data.
            if (mSubPlanEntity.getPlanType() != null && (this.mSubPlanEntity.getPlanType().equalsIgnoreCase("VOICE")
                    || this.mSubPlanEntity.getPlanType().equalsIgnoreCase("Call"))) {

                if (mSubPlanEntity.getVoiceOffnetQuota() != 0) {
                    setRemainingQuota(mSubPlanEntity.getVoiceOffnetQuota(), mSubPlanEntity.getVoiceOffnetUsage(), PlanType.OffNet);
                } else {
                    setRemainingQuota(mSubPlanEntity.getVoiceOnnetQuota(), mSubPlanEntity.getVoiceOnnetUsage(), PlanType.OnNet);
                }

            } else {
                setRemainingQuota(mSubPlanEntity.getDataQuota(), mSubPlanEntity.getDataUsage(), PlanType.Data);
            }

            // These three strings drive the wording below and are compared as text against
            // "TODAY", R.string.today, "Tomorrow" and "1 hours".
            String planExpireInDays = PlanUtils.getExpiryDays(this, mSubPlanEntity.getExpiry());
            String planExpireInHours = PlanUtils.getExpiryHours(this, mSubPlanEntity.getExpiry());
            String planExpireInMins = PlanUtils.getExpiryMins(this, mSubPlanEntity.getExpiry());

            // True when the days text reads "TODAY" in any case; then the "refresh today" template
            // replaces the day-count template.
            boolean isPlanExpireAfter24Hours = planExpireInDays.toUpperCase().equals("TODAY");
            // With both timestamps nonzero, the texts treat getExpiry as the next refresh and
            // getExpiryEndDate as the final end; a zero in either sends the plan to the branch
            // below that uses getExpiry alone.
            if (mSubPlanEntity.getExpiryEndDate() != 0 && mSubPlanEntity.getExpiry() != 0) {

                String descriptionFirst;
                String description;
                // With auto-renew on, both strings are built from the same renew template and the
                // end date; otherwise the expire-date and expire-description templates are used.
                if (mSubPlanEntity.isAutoRenew()) {
                    descriptionFirst = UFormat.format(getString(R.string.refresh_renew), Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiryEndDate())));
                    description = UFormat.format(getString(R.string.refresh_renew), Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiryEndDate())));
                } else {
                    descriptionFirst = UFormat.format(getString(R.string.subscription_plan_expire_date), Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiryEndDate())));
                    description = UFormat.format(getString(R.string.subscription_plan_expire_desc), Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiryEndDate())));
                }
                String descriptionSec;
                if (!isPlanExpireAfter24Hours) {
                    descriptionSec = UFormat.format(getString(R.string.subscription_plan_refresh_day), planExpireInDays);
                    UFormat.format(getString(R.string.refresh_quota_refresh_on), Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiry())));
                } else {
                    descriptionSec = UFormat.format(getString(R.string.subscription_plan_refresh_today));
                    UFormat.format(getString(R.string.refresh_quota_refresh_on_today));
                }

                // When the end date comes before the next refresh, the plan stops before it would
                // refresh, so expiry wording (today, tomorrow or a day count) replaces the refresh
                // wording. For example, an end on the 1st and a refresh on the 5th takes this
                // branch.
                if (mSubPlanEntity.getExpiryEndDate() < mSubPlanEntity.getExpiry()) {
                    tvQuotaRefreshDate.setVisibility(View.GONE);
                    tvDataPlanDesc2.setVisibility(View.GONE);
                    if (planExpireInDays.equalsIgnoreCase(getString(R.string.today)))
                        tvDataPlanDesc.setText(getString(R.string.subscription_plan_expire_today));
                    else if (planExpireInDays.equalsIgnoreCase("Tomorrow")) {
                        tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_tomorrow)));
                    } else
                        tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), planExpireInDays));
                } else {
                    tvDataPlanDesc.setText(descriptionSec);
                    tvQuotaRefreshDate.setVisibility(View.GONE);

                }

                // Filled even when the view was hidden just above.
                tvDataPlanDesc2.setText(descriptionFirst);
                String cardMsg;
                // An "airtime" payment option or the pay-by-airtime flag picks the airtime
                // message, anything else the credit message; both card lines are hidden here and
                // may be shown again by the auto-renew block below.
                if (mSubPlanEntity.getPaymentOption().equalsIgnoreCase("airtime")) {
                    cardMsg = getString(R.string.refresy_renew_on_airtime);

                } else if (mSubPlanEntity.isPayByAirtime()) {
                    cardMsg = getString(R.string.refresy_renew_on_airtime);
                } else {
                    cardMsg = getString(R.string.refresh_renew_on_date_credit);
                }
                tvCreditCardSufficientBalance.setVisibility(View.GONE);
                tvCreditCardAutoRenew.setVisibility(View.GONE);
                tvCreditCardAutoRenew.setText(cardMsg);
                tvAutoRenewDesc.setText(description);
            } else {
                // Plans without both timestamps: roaming plans get country-specific wording,
                // others get plain expiry wording based on getExpiry.
                if (isRoamingPlan) {
                    tvQuotaRefreshDate.setVisibility(View.GONE);
                    tvDataPlanDesc2.setVisibility(View.GONE);
                    // For an active roaming plan, a days text equal to "1 hours" switches to the
                    // minutes text, so the last hour is counted down in minutes rather than hours.
                    if (!mSubPlanEntity.isPending()) {
                        tvRoamingDeactivateMsg.setVisibility(View.VISIBLE);
                        tvRoamingDeactivateMsg.setText(UFormat.format(getString(R.string.account_roaming_plan_deactivated, mSubPlanEntity.getCountryName())));
                        tvAutoRenewDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_desc)
                                , Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiry()))));

                        if (planExpireInHours.equalsIgnoreCase("1 hours")) {
                            tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), planExpireInMins));

                        } else {
                            tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), planExpireInHours));

                        }
                    } else {
                        // A pending roaming plan is described as not yet active, with the country
                        // name and the days text.
                        tvDataPlanDesc.setText(getString(R.string.roaming_plan_desc_pending));
                        tvAutoRenewDesc.setText(String.format(getString(R.string.roaming_plan_desc_not_active), mSubPlanEntity.getCountryName(), planExpireInDays));
                    }
                } else {
                    // Non-roaming plans with a missing timestamp use only getExpiry for both the
                    // day wording and the description date.
                    tvQuotaRefreshDate.setVisibility(View.GONE);
                    tvDataPlanDesc2.setVisibility(View.GONE);
                    if (planExpireInDays.equalsIgnoreCase(getString(R.string.today)))
                        tvDataPlanDesc.setText(getString(R.string.subscription_plan_expire_today));
                    else if (planExpireInDays.equalsIgnoreCase("Tomorrow")) {
                        tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_tomorrow), planExpireInDays));
                    } else
                        tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), planExpireInDays));

                    tvAutoRenewDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_desc)
                            , Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiry()))));
                }
            }

            // The auto-renew section appears when the plan supports auto-renew, or when the action
            // string contains both STARTRENEW and STOPRENEW as substrings. It overwrites
            // tvDataPlanDesc and tvAutoRenewDesc, so it has to run after the expiry wording above.
            if (mSubPlanEntity.isSupportAutoRenew() || (mSubPlanEntity.getAction() != null
                    && mSubPlanEntity.getAction().toUpperCase().contains("STARTRENEW")
                    && mSubPlanEntity.getAction().toUpperCase().contains("STOPRENEW"))) {
                llAutoRenew.setVisibility(View.VISIBLE);
                // This runs before the listener below is attached, so the initial state never
                // starts an authorization.
                swAutoRenew.setChecked(mSubPlanEntity.isAutoRenew());
                // With auto-renew on, the data description reads "renews today", a refresh day
                // count when an end date exists, or a renew day count otherwise.
                if (mSubPlanEntity.isAutoRenew()) {
                    if (planExpireInDays.equalsIgnoreCase(getString(R.string.today)))
                        tvDataPlanDesc.setText(getString(R.string.subscription_plan_renew_today));
                    else if (mSubPlanEntity.getExpiryEndDate() != 0)
                        tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_refresh_day), planExpireInDays));
                    else
                        tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_renew_day), planExpireInDays));
                    // The renew date uses the end date when known, otherwise the expiry.
                    if (mSubPlanEntity.getExpiryEndDate() != 0) {
                        tvAutoRenewDesc.setText(UFormat.format(getString(R.string.subscription_plan_renew_desc)
                                , Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiryEndDate()))));
                    } else {
                        tvAutoRenewDesc.setText(UFormat.format(getString(R.string.subscription_plan_renew_desc)
                                , Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiry()))));
                    }
                    // Only the credit-card path also shows the sufficient-balance note.
                    String cardMsg;
                    if (mSubPlanEntity.getPaymentOption().equalsIgnoreCase("airtime")) {
                        cardMsg = getString(R.string.refresy_renew_on_airtime);
                    } else if (mSubPlanEntity.isPayByAirtime()) {
                        cardMsg = getString(R.string.refresy_renew_on_airtime);
                    } else {
                        cardMsg = getString(R.string.refresh_renew_on_date_credit);
                        tvCreditCardSufficientBalance.setVisibility(View.VISIBLE);
                        tvCreditCardSufficientBalance.setText(getString(R.string.refresh_renew_on_sufficient_balance));
                    }
                    tvCreditCardAutoRenew.setVisibility(View.VISIBLE);
                    tvCreditCardAutoRenew.setText(cardMsg);

                    // Without airtime and without a saved token there is no payment to describe,
                    // so both card lines are hidden again.
                    if(!mSubPlanEntity.isPayByAirtime() && mSubPlanEntity.getToken() == null) {
                        tvCreditCardAutoRenew.setVisibility(View.GONE);
                        tvCreditCardSufficientBalance.setVisibility(View.GONE);
                    }

                } else {
                    // Auto-renew off with no airtime and no saved token: the switch is dimmed to
                    // 0.3 alpha, made unclickable and forced unchecked, since there is nothing to
                    // charge.
                    if (!mSubPlanEntity.isPayByAirtime() && mSubPlanEntity.getToken() == null) {
                        swAutoRenew.setClickable(false);
                        swAutoRenew.setAlpha(0.3f);
                        swAutoRenew.setBackgroundColor(0);
                        swAutoRenew.setChecked(false);
                        tvCreditCardAutoRenew.setVisibility(View.GONE);
                        tvCreditCardSufficientBalance.setVisibility(View.GONE);
                    }
                    // The payment card is hidden whenever auto-renew is off, even if a token
                    // exists.
                    cvAutoRenewalPayment.setVisibility(View.GONE);
                    if (mSubPlanEntity.getExpiryEndDate() != 0)
                        tvAutoRenewDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_desc)
                                , Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiryEndDate()))));
                    else
                        tvAutoRenewDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_desc)
                                , Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiry()))));
                }

                // Only react to changes made by the user, not to programmatic setChecked calls
                swAutoRenew.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // The reverts in revertSwitch and autoRenew call setChecked, so without this
                    // check each revert would start another authorization and dialog.
                    if (swAutoRenew.isPressed())
                        authorization(TransactionType.AUTO_RENEW);
                });

            } else {
                // Neither auto-renew condition holds, so the whole auto-renew card is hidden.
                cvAutoRenewal.setVisibility(View.GONE);
            }
            // All three action controls start hidden and are shown only by matching action tokens
            // below.
            tvChangePaymentMethod.setVisibility(View.GONE);
            btnRenewNow.setVisibility(View.GONE);
            btnStopPlan.setVisibility(View.GONE);
            if (mSubPlanEntity.getAction() != null) {
                // When neither renew keyword appears anywhere in the action string, the switch is
                // dimmed and made unclickable.
                if (!mSubPlanEntity.getAction().toUpperCase().contains("STARTRENEW") && !mSubPlanEntity.getAction().toUpperCase().contains("STOPRENEW")) {
                    swAutoRenew.setClickable(false);
                    swAutoRenew.setAlpha(0.3f);
                    swAutoRenew.setBackgroundColor(0);
                }
                // Tokens are compared exactly after uppercasing and splitting on commas. For
                // example, "add,stop" shows both buttons, but in "ADD, STOP" the second token is "
                // STOP" and matches nothing.
                String[] actionsArray = mSubPlanEntity.getAction().toUpperCase().split(",");
                if (Utils.isValidArray(actionsArray)) {

                    for (String action : actionsArray) {
                        if (action.equals("ADD")) {
                            btnRenewNow.setVisibility(View.VISIBLE);
                        } else if (action.equals("STOP")) {
                            btnStopPlan.setVisibility(View.VISIBLE);
                        } else if (action.equals("STARTRENEW")) {
                            // These flags are read later by startService and
                            // showConfirmAutoRenewDialog to choose between an informational dialog
                            // and a real confirmation.
                            isStartAutoRenewEnable = true;
                        } else if (action.equals("STOPRENEW")) {
                            isStopAutoRenewEnable = true;
                        }
                    }

                }
            }
            // Roaming plans show a rates link that opens in an external browser through an
            // ACTION_VIEW Intent.
            if (isRoamingPlan) {
                tvRoamingRate.setVisibility(View.VISIBLE);
                tvRoamingRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telco.example/my/en/coolplan/global/roaming-calls"));
                        startActivity(browserIntent);
                    }
                });
            }
        }
        // Attached whether or not a plan was loaded; onClick handles only the two button ids, so a
        // click on cvAutoRenewal matches no case and does nothing.
        btnStopPlan.setOnClickListener(this);
        btnRenewNow.setOnClickListener(this);
        cvAutoRenewal.setOnClickListener(this);
    }

    /**
     * A quota of -1, or of 102400 and above, is shown as the unlimited text; otherwise the text is
     * the usage number with its unit, then " / ", then the formatted quota.
     */
    private void setRemainingQuota(final double quotaVol, final double usageVol, PlanType planType) {
        final String quota;
        final String usage;
        final double plansUsageValue;

        if (quotaVol == -1 || quotaVol >= 102400) {
            tvRemainingQuota.setText(getString(R.string.plan_unlimited));
        } else {
            switch (planType) {
                case Data:
                    usage = PlanUtils.getDataUnits(this, usageVol);
                    // For data, the number comes from parsing PlanUtils.getDataUsage's string, so
                    // a non-numeric string makes Double.parseDouble throw NumberFormatException;
                    // the unit comes separately from getDataUnits.
                    plansUsageValue = Double.parseDouble(PlanUtils.getDataUsage(usageVol));

                    //Get Quota according to Usage ( MB/ GB )
                    quota = PlanUtils.getQuotaRate(this, quotaVol, planType);

                    break;
                case OffNet:
                    // For voice, the raw usage value is shown next to the unit text from
                    // getUsageRate.
                    usage = PlanUtils.getUsageRate(this, usageVol, planType);
                    plansUsageValue = usageVol;
                    quota = PlanUtils.getQuotaRate(this, quotaVol, planType);

                    break;
                case OnNet:
                    usage = PlanUtils.getUsageRate(this, usageVol, planType);
                    plansUsageValue = usageVol;
                    quota = PlanUtils.getQuotaRate(this, quotaVol, planType);

                    break;
                // Not reached from onCreate, which only passes Data, OffNet or OnNet.
                default:

                    usage = PlanUtils.getDataUnits(this, usageVol);

                    plansUsageValue = usageVol;
                    quota = PlanUtils.getQuotaRate(this, quotaVol, planType);

                    break;
            }

            // Concatenating a double uses Double.toString, so a usage of 3 prints as "3.0"
            // directly followed by the unit text.
            tvRemainingQuota.setText(plansUsageValue + usage + " / " + quota);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() follows the default back handling.
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View view) {

        // Both buttons go through authorization so they get the same gate as the switch.
        switch (view.getId()) {
            case R.id.btnRenewNow:
                authorization(TransactionType.RENEW_PLAN);
                break;
            case R.id.btnStopPlan:
                authorization(TransactionType.STOP_PLAN);
                break;
        }
    }

    /**
     * Asks the HBlocker settings whether this transaction type needs authentication; if it does,
     * startService runs only from HBlocker.auth's callback, otherwise it runs at once.
     */
    private void authorization(TransactionType type) {
        if (HBlocker.getSetting(this).isAuthRequired(type)) {
            HBlocker.auth(this, true, view -> startService(type));
        } else {
            startService(type);
        }
    }

    private void startService(TransactionType type) {

        // Renew goes straight to the purchase summary; stop and auto-renew only send a request
        // after a confirmation dialog.
        if (type.equals(TransactionType.RENEW_PLAN)) {
            renewPlan();
        } else if (type.equals(TransactionType.STOP_PLAN)) {
            showConfirmStopPlanDialog("", UFormat.format(getString(R.string.dialog_forfeit_subscription_message)));
        } else if (type.equals(TransactionType.AUTO_RENEW)) {
            // Every auto-renew dialog shows the date taken from getExpiry, even for plans that
            // also have an end date.
            String planExpiryDate = Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiry()));
            // The switch already shows the user's new choice when this runs, so checked means the
            // user asked to turn auto-renew on.
            if (swAutoRenew.isChecked()) {
                // Starting is not in the action list, so the dialog only informs, and its button
                // flips the switch back.
                if (!isStartAutoRenewEnable) {
                    showConfirmAutoRenewDialog(getString(R.string.auto_renew), String.format(getString(R.string.auto_renew_disabled), mSubPlanEntity.getName(), planExpiryDate));
                } else {
                    // With a saved token the user must first accept terms: OK starts unclickable,
                    // onCheckedChanged enables it once both boxes are ticked, and OK then opens
                    // the real confirmation.
                    if (mSubPlanEntity.getToken() != null) {
                        final CustomInfoDialog dialog = new CustomInfoDialog(this);
                        tncView = dialog.showDialog(getResources().getString(R.string.purchase_summary_tnc), getString(R.string.note_term), CustomInfoDialog.DialogType.TERMSNCONDITION);

                        tncView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);

                        CheckBox tnc_one = tncView.findViewById(R.id.chkTncOne);
                        CheckBox tnc_two = tncView.findViewById(R.id.chkTncTwo);
                        tnc_one.setText(getString(R.string.first_term_authorise_payment_debit_card));

                        tnc_two.setMovementMethod(LinkMovementMethod.getInstance());
                        // The activity listens on both boxes; onCheckedChanged relies on tncView,
                        // which was assigned just above.
                        tnc_one.setOnCheckedChangeListener(this);
                        tnc_two.setOnCheckedChangeListener(this);

                        tncView.findViewById(R.id.btnOK).setVisibility(View.VISIBLE);
                        tncView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                showConfirmAutoRenewDialog(getString(R.string.enable_auto_renew), String.format(getString(R.string.enable_auto_renew_description), mSubPlanEntity.getName(), planExpiryDate));
                            }
                        });

                        tncView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Cancel unchecks the switch; this programmatic change is ignored
                                // by the switch listener because it is not pressed.
                                swAutoRenew.setChecked(false);
                            }
                        });
                        tncView.findViewById(R.id.btnOK).setClickable(false);
                    } else {
                        // Without a token there are no terms to accept, so the confirmation opens
                        // directly.
                        showConfirmAutoRenewDialog(getString(R.string.enable_auto_renew), String.format(getString(R.string.enable_auto_renew_description), mSubPlanEntity.getName(), planExpiryDate));
                    }
                }
            } else {
                // Unchecked means the user asked to stop auto-renew; whether this is allowed
                // depends on isStopAutoRenewEnable.
                if (!isStopAutoRenewEnable) {
                    showConfirmAutoRenewDialog(getString(R.string.disable_auto_renew), String.format(getString(R.string.stop_auto_renew_disabled), mSubPlanEntity.getName(), planExpiryDate));
                } else {
                    showConfirmAutoRenewDialog(getString(R.string.disable_auto_renew), String.format(getString(R.string.disable_auto_renew_description), mSubPlanEntity.getName(), planExpiryDate));
                }
            }
        }
    }

    /**
     * Builds a one-item purchase summary from the plan and its SubscriptionPlan, stores it in the
     * SummaryManager singleton, then opens PurchaseSummaryActivity; only the mobile number is
     * passed as an Intent extra.
     */
    private void renewPlan() {
        AnalyticHelper.logEventButton(this, AnalyticHelper.btn_renew_now);
        AnalyticHelper.logEventButtonFB(this, AnalyticHelper.btn_renew_now_fb);
        List<PurchaseSummaryEntity.SummaryItem> planList = new ArrayList<PurchaseSummaryEntity.SummaryItem>();
        planList.add(
                new PurchaseSummaryEntity.SummaryItem()
                        .setName(title)
                        .setAutoRenew(mSubPlanEntity.isAutoRenew())
                        .setBundles(mSubPlanEntity.getSubscriptionPlan().getBundlesArray())
                        .setValidityDay(Integer.valueOf(mSubPlanEntity.getSubscriptionPlan().getValidityDay()))
                        .setId(Integer.valueOf(mSubPlanEntity.getSubscriptionPlan().getId()))
                        .setPaymentOptions(mSubPlanEntity.getPaymentOption())
                        .setSstAirTime(mSubPlanEntity.getSubscriptionPlan().getSstAirTime())
                        .setExtraCreditAirTime(mSubPlanEntity.getSubscriptionPlan().getExtraCreditAirTime())
                        .setDiscount(mSubPlanEntity.getSubscriptionPlan().getDiscount())
                        .setSstEvvoDexPay(mSubPlanEntity.getSubscriptionPlan().getSstEvvoDexPay())
                        .setExtraCreditEvvoDexPay(mSubPlanEntity.getSubscriptionPlan().getExtraCreditEvvoDexPay())
                        .setAmount(mSubPlanEntity.getPrice()));

        // The credit id is the keyword name plus " ADD"; for example, keyword PLAN1 gives "PLAN1
        // ADD".
        SummaryManager.get().setSummary(
                new PurchaseSummaryEntity()
                        .setCreditId(mSubPlanEntity.getKeywordName() + " ADD")
                        .setTransactionType(TransactionType.RENEW_PLAN)
                        .setPlanList(planList));

        Intent intent = new Intent(getApplicationContext(), PurchaseSummaryActivity.class);
        intent.putExtra("MobileNo", BaseActivity.fromNumber);
        startActivity(intent);

    }

    /**
     * Sends the keyword name plus " STOP" through SubscriptionManager with a progress dialog
     * shown; the result appears as a crouton in R.id.crouton.
     */
    private void stopPlan() {
        AnalyticHelper.logEventButton(this, AnalyticHelper.btn_stop_plan);
        SubscriptionRequest request = new SubscriptionRequest()
                .setCountryCode(mSubPlanEntity.getCountryCode())
                .setMsisdn(BaseActivity.fromNumber)
                .setCreditId(mSubPlanEntity.getKeywordName() + " STOP");

        Make.ProgressDialog.Show(this);
        SubscriptionManager.get().subscribe(this, request, new OnCallBackListener<SubscriptionEntity>() {
            @Override
            public void onSuccess(SubscriptionEntity response) {

                // Only the code "00" gets the success message; any other code shows the response
                // message, looked up as a string resource name.
                if (response.getCode().equals("00")) {
                    Utils.CreateCrouton(RenewRefreshingActivity.this, R.string.dialog_account_delete_plan_successful_message, Style.INFO, R.id.crouton);
                } else {
                    Utils.CreateCrouton(RenewRefreshingActivity.this, Utils.getStringResourceByName(getApplicationContext(), response.getMessage()), Style.ALERT, R.id.crouton);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Two modes. When the requested direction is not allowed, there is a single OK button that
     * dismisses the dialog and flips the switch back. Otherwise Confirm sends the request through
     * autoRenew and Cancel flips the switch back.
     */
    private void showConfirmAutoRenewDialog(String title, String desc) {
        final CustomInfoDialog dialog = new CustomInfoDialog(this);
        View view = dialog.showDialog(title, desc, CustomInfoDialog.DialogType.CONFIRMATION);
        view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        if ((swAutoRenew.isChecked() && !isStartAutoRenewEnable) || (!swAutoRenew.isChecked() && !isStopAutoRenewEnable)) {
            ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_okay));
            view.findViewById(R.id.tvCancel).setVisibility(View.GONE);
            revertSwitch(view, R.id.btnConfirm, dialog);
        } else {
            ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.confirm));
            ((TextView) view.findViewById(R.id.tvCancel)).setText(getString(R.string.dialog_cancel));
            view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnConfirm).setOnClickListener(view1 -> {
                autoRenew();
                dialog.dismiss();
            });
            // Made non-cancelable because closing it with back or an outside tap would leave the
            // switch in its new state without sending a request or reverting it.
            dialog.getDialog().setCancelable(false);
            revertSwitch(view, R.id.tvCancel, dialog);

        }
    }

    /**
     * Stop confirmation with the title hidden; only Confirm calls stopPlan, and dismiss just
     * closes the dialog.
     */
    private void showConfirmStopPlanDialog(String title, String desc) {
        final CustomInfoDialog dialog = new CustomInfoDialog(this);
        View view = dialog.showDialog(title, desc, CustomInfoDialog.DialogType.CONFIRMATION);

        ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.confirm));
        ((TextView) view.findViewById(R.id.tvCancel)).setText(getString(R.string.btn_dismiss));

        view.findViewById(R.id.btnConfirm).setOnClickListener(view1 -> {

            stopPlan();
            dialog.dismiss();
        });
        view.findViewById(R.id.tvTitle).setVisibility(View.GONE);
        view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvCancel).setOnClickListener(view1 -> {
            dialog.dismiss();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records this screen as the plan-detail screen each time it returns to the foreground.
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_plan_detail);
    }

    /**
     * Sends the keyword name plus " STARTRENEW" or " STOPRENEW", depending on the switch's current
     * state, so the switch must not change between confirmation and this call.
     */
    private void autoRenew() {

        SubscriptionRequest request = new SubscriptionRequest()
                .setCountryCode(mSubPlanEntity.getCountryCode())
                .setMsisdn(BaseActivity.fromNumber);
        if (swAutoRenew.isChecked()) {
            request.setCreditId(mSubPlanEntity.getKeywordName() + " STARTRENEW");
        } else {
            request.setCreditId(mSubPlanEntity.getKeywordName() + " STOPRENEW");
        }

        Make.ProgressDialog.Show(this);
        SubscriptionManager.get().subscribe(this, request, new OnCallBackListener<SubscriptionEntity>() {
            @Override
            public void onSuccess(SubscriptionEntity response) {

                // On "00" the description texts are rewritten for the new state; any other code,
                // or onFailure, flips the switch back to match the server.
                if (response.getCode().equals("00")) {

                    String planExpiryDays = PlanUtils.getExpiryDays(RenewRefreshingActivity.this, mSubPlanEntity.getExpiry());
                    if (swAutoRenew.isChecked()) {
                        tvAutoRenewDesc.setText(UFormat.format(getString(R.string.subscription_plan_renew_desc)
                                , Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiry()))));
                    } else if (mSubPlanEntity.getExpiryEndDate() == 0)
                        tvAutoRenewDesc.setText(UFormat.format(getString(R.string.subscription_plan_expire_desc)
                                , Constant.DATE_FORMAT.format(new Date(mSubPlanEntity.getExpiry()))));

                    // An end date gives the refresh day-count wording; without one, the wording is
                    // "renews today" or a renew day count.
                    if (mSubPlanEntity.getExpiryEndDate() != 0)
                        tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_refresh_day), planExpiryDays));
                    else {
                        if (planExpiryDays.equalsIgnoreCase(getString(R.string.today)))
                            tvDataPlanDesc.setText(getString(R.string.subscription_plan_renew_today));
                        else
                            tvDataPlanDesc.setText(UFormat.format(getString(R.string.subscription_plan_renew_day), planExpiryDays));
                    }
                } else {
                    // A programmatic flip, so the pressed-only switch listener ignores it and no
                    // new request starts.
                    swAutoRenew.setChecked(!swAutoRenew.isChecked());
                }
            }

            @Override
            public void onFailure() {
                swAutoRenew.setChecked(!swAutoRenew.isChecked());
            }
        });
    }

    /**
     * Makes the given dialog button dismiss the dialog and invert the switch; it serves as OK in
     * informational mode and as Cancel in confirm mode.
     */
    public void revertSwitch(View view, int id, CustomInfoDialog dialog) {
        view.findViewById(id).setOnClickListener(view1 -> {
            dialog.dismiss();
            swAutoRenew.setChecked(!swAutoRenew.isChecked());
        });
    }

    /**
     * A null scheme gets a fallback drawable; only the exact uppercase strings "VISA" and
     * "MASTERCARD" get their own icons, and every other scheme, lowercase spellings included, gets
     * the remaining drawable.
     */
    public int getCardSchemeDrawable() {
        if (cardScheme == null) {
            return R.drawable.paypal;
        }

        if (cardScheme.equals("VISA")) {
            return R.drawable.visa;
        } else if (cardScheme.equals("MASTERCARD")) {
            return R.drawable.mastercard;
        } else {
            return R.drawable.american;
        }
    }

    /**
     * A null scheme returns the card number as stored; otherwise the scheme is capitalized and the
     * last four characters are appended. For example, "VISA" with "XXXXXX1234" gives "Visa 1234".
     * An empty scheme or a number shorter than four characters makes substring throw.
     */
    public String getCardNo() {
        if (cardScheme == null) {
            return cardNo;
        } else {
            String cardToUpperCase = cardScheme.substring(0, 1).toUpperCase();
            String cardToLowerCase = cardScheme.substring(1).toLowerCase();
            return cardToUpperCase + cardToLowerCase + " " + cardNo.substring(cardNo.length() - 4, cardNo.length());
        }
    }

    /**
     * Updates the flag for whichever checkbox changed, then restyles OK from both flags, so
     * unticking either box disables OK again.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {

            case R.id.chkTncOne:
                if (isChecked)
                    chkbox1 = true;
                else
                    chkbox1 = false;
                break;

            case R.id.chkTncTwo:
                if (isChecked)
                    chkbox2 = true;
                else
                    chkbox2 = false;
                break;
        }

        if (chkbox1 && chkbox2) {
            // setBackground replaces the color set just before it, so the drawable is what
            // actually shows.
            tncView.findViewById(R.id.btnOK).setBackgroundColor(this.getResources().getColor(R.color.theme));
            tncView.findViewById(R.id.btnOK).setBackground(ContextCompat.getDrawable(this, R.drawable.btn_corner_red));
            tncView.findViewById(R.id.btnOK).setClickable(true);
        } else {
            tncView.findViewById(R.id.btnOK).setBackgroundColor(this.getResources().getColor(R.color.grey));
            tncView.findViewById(R.id.btnOK).setBackground(ContextCompat.getDrawable(this, R.drawable.btn_corner_grey));
            tncView.findViewById(R.id.btnOK).setClickable(false);
        }
    }

    private void openTermsAndConditionDialog() {
    }

}
