/*
 * Shows a user's subsidy registration status and lets them terminate it, cancel a pending
 * termination, redeem a device bundle or open the subscription plans. The registration arrives as
 * a serialized intent extra. setupUi copies it into plain fields that the views, click handlers
 * and adapter read. getDeviceBundle then loads bundle data in the background and stores it for the
 * redeem click. A pull to refresh re-checks the stored ID. That check either redraws the screen
 * with a fresh registration or moves on to an eligibility check that may open the activation
 * screen.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.account.PrihatinDeviceBundleEntity;
import com.evvodex.ocs.entity.account.PrihatinEligiblityEntity;
import com.evvodex.ocs.entity.account.PrihatinEntity;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.Constant;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrihatinStatusActivity extends BaseActivity {

    LinearLayout llPrihatinInstruction, llSubscribePlan, llRedeem, llSubsidy;
    TextView tvClaimCount, tvStartDate, tvEndDate, tvStatusActive, tvStatusPending, tvMobileNo;
    Button btnTerminate, btnRevokeTerminate;
    RecyclerView rvSubsidy;
    SwipeRefreshLayout srlPrihatinStatus;
    /**
     * Read by SubsidyAdapter at bind time, so the list must be replaced before a new adapter is
     * set. setupUi reassigns it from the registration history.
     */
    List<PrihatinEntity.HistoryDTO> subsidyList = new ArrayList<>();
    /**
     * Stays null until the getDeviceBundle callback succeeds. The redeem click treats null the
     * same as an empty bundle list.
     */
    PrihatinDeviceBundleEntity prihatinDeviceBundleEntity;
    /**
     * Any value above zero blocks redemption. It is also shown as the numerator of the claim
     * counter.
     */
    int claimCount = 0;
    /**
     * Empty defaults let setupUi fill the views even when no registration was passed in.
     */
    String nric = "", msisdn = "", startDate = "", endDate = "";
    /**
     * Starts as the intent extra and is replaced on a refresh whose registration is not
     * terminated.
     */
    PrihatinEntity prihatinEntity;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_prihatin_status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle(getString(R.string.jarigan_prihatin));

        tvMobileNo = findViewById(R.id.tvMobileNo);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvClaimCount = findViewById(R.id.tvClaimCount);
        tvStatusActive = findViewById(R.id.tvStatusActive);
        tvStatusPending = findViewById(R.id.tvStatusPending);
        rvSubsidy = findViewById(R.id.rvSubsidy);
        llPrihatinInstruction = findViewById(R.id.llPrihatinInstruction);
        llRedeem = findViewById(R.id.llRedeem);
        llSubscribePlan = findViewById(R.id.llSubscribePlan);
        llSubsidy = findViewById(R.id.llSubsidy);
        btnTerminate = findViewById(R.id.btnTerminate);
        btnRevokeTerminate = findViewById(R.id.btnCancelTerminate);
        srlPrihatinStatus = findViewById(R.id.srlPrihatinStatus);

        // Null when the extra is absent. setupUi then skips everything that reads the
        // registration.
        prihatinEntity = (PrihatinEntity) getIntent().getSerializableExtra("prihatinEntity");

        srlPrihatinStatus.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is stopped at once because the status check runs asynchronously and
                // reports through its own dialogs or a redraw.
                srlPrihatinStatus.setRefreshing(false);
                checkPrihatinRegistrationStatus();
            }
        });

        // Must run before getDeviceBundle, which sends msisdn. That field is only filled here from
        // the registration.
        setupUi();

        llPrihatinInstruction.setOnClickListener(v ->
                launchURL(PrihatinStatusActivity.this, "https://www.telco.example/my/en/jaringanprihatin", getString(R.string.jarigan_prihatin))
        );

        // The response arrives later, so a redeem tap before then takes the not-eligible branch.
        getDeviceBundle();
        llRedeem.setOnClickListener(v -> {
            // The claim count is checked before the bundle list. A user with one or more claims
            // sees the insufficient-count dialog even when bundles exist.
            if (claimCount > 0) {
                CustomInfoDialog dialog = new CustomInfoDialog(PrihatinStatusActivity.this);
                View view = dialog.showDialog(getString(R.string.insufficient_subsidy_count_title), getString(R.string.insufficient_subsidy_count), CustomInfoDialog.DialogType.CONFIRMATION);
                dialog.getDialog().setCancelable(false);
                view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tvCancel).setVisibility(View.GONE);

                Button btnConfirm = view.findViewById(R.id.btnConfirm);
                btnConfirm.setText(getString(R.string.btn_okay));
            } else if (prihatinDeviceBundleEntity == null
                    || prihatinDeviceBundleEntity.getPrihatinDeviceBundleList() == null
                    || prihatinDeviceBundleEntity.getPrihatinDeviceBundleList().isEmpty()) {
                CustomInfoDialog dialog = new CustomInfoDialog(PrihatinStatusActivity.this);
                // The tariff plan is put into the message when the entity exists, and an empty
                // string is used otherwise.
                View view = dialog.showDialog(getString(R.string.not_eligible), String.format(getString(R.string.redeem_device_not_applicable), prihatinDeviceBundleEntity != null ? prihatinDeviceBundleEntity.getTariffPlan() : ""), CustomInfoDialog.DialogType.CONFIRMATION);
                dialog.getDialog().setCancelable(false);
                view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tvCancel).setVisibility(View.GONE);

                Button btnConfirm = view.findViewById(R.id.btnConfirm);
                btnConfirm.setText(getString(R.string.btn_okay));
            } else {
                // Reached only with a non-empty bundle list. showSelectDeviceDialog relies on this
                // to read index 0.
                showSelectDeviceDialog();
            }
        });

        llSubscribePlan.setOnClickListener(v -> {
            Intent i = new Intent(PrihatinStatusActivity.this, SubscriptionPlanActivity.class);
            // Tells the plan screen the user came from here and passes the number shown on this
            // screen.
            i.putExtra("eligiblePrihatin", true);
            i.putExtra("MOBILE_NO", msisdn);
            startActivity(i);
        });
    }

    private void getDeviceBundle() {
        // On failure the field keeps its previous value, which is null on the first load.
        AccountManager.getInstance().getPrihatinDeviceBundle(this, msisdn, new OnCallBackListener<PrihatinDeviceBundleEntity>() {
            @Override
            public void onSuccess(PrihatinDeviceBundleEntity prihatinDeviceBundleEntity) {
                PrihatinStatusActivity.this.prihatinDeviceBundleEntity = prihatinDeviceBundleEntity;
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Called from onCreate and after a successful refresh. The view setup below runs whether or
     * not a registration is present, using the field defaults when it is not.
     */
    private void setupUi() {
        if (prihatinEntity != null) {
            nric = prihatinEntity.getRegistration().getNric();
            msisdn = prihatinEntity.getRegistration().getMsisdn();
            // The registration date is epoch milliseconds, formatted through the shared date
            // format after the start label.
            startDate = UFormat.format("%s: %s", getString(R.string.start), Constant.DATE_FORMAT.format(new Date(prihatinEntity.getRegistration().getRegistrationDate())));
            // The end date is a fixed literal, not a value taken from the registration.
            endDate = UFormat.format("%s: %s", getString(R.string.end), "31 Jul 2022");
            subsidyList = prihatinEntity.getHistory();
            claimCount = prihatinEntity.getRegistration().getClaimed();

            showStatus();
            showActionButton();
        }

        tvMobileNo.setText(msisdn);
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);
        // The denominator is fixed at 12. A claimed count of 3 shows as the claimed label followed
        // by 3/12.
        tvClaimCount.setText(String.format("%s: %d/12", getString(R.string.claimed), claimCount));
        rvSubsidy.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // An empty history hides the whole section. The adapter from an earlier call is left
        // attached but is not visible.
        if (subsidyList.isEmpty()) {
            llSubsidy.setVisibility(View.GONE);
        } else {
            llSubsidy.setVisibility(View.VISIBLE);
            rvSubsidy.setVisibility(View.VISIBLE);
            // A new adapter is created on each call. It reads the subsidyList field, which was
            // already reassigned above.
            rvSubsidy.setAdapter(new PrihatinStatusActivity.SubsidyAdapter());
            rvSubsidy.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Status is compared without regard to case. For any status other than the two below, neither
     * button's visibility or listener is changed here.
     */
    private void showActionButton() {
        if (prihatinEntity.getRegistration().getStatus().equalsIgnoreCase(PrihatinEntity.ACTIVE)) {
            btnRevokeTerminate.setVisibility(View.GONE);
            btnTerminate.setVisibility(View.VISIBLE);
            // Termination always goes through a confirmation dialog first.
            btnTerminate.setOnClickListener(v -> terminateConfirmationDialog());
        } else if (prihatinEntity.getRegistration().getStatus().equalsIgnoreCase(PrihatinEntity.PENDING_TERMINATE)) {
            // Strings are resolved now so the asynchronous callback can pass them to
            // revokeSuccessDialog.
            String title = getString(R.string.cancel_termination_title);
            String message = getString(R.string.cancel_termination_desc);

            btnTerminate.setVisibility(View.GONE);
            btnRevokeTerminate.setVisibility(View.VISIBLE);
            btnRevokeTerminate.setOnClickListener(v -> {
                // The request is keyed by the NRIC from the registration. On failure nothing is
                // shown and the button stays visible for another try.
                AccountManager.getInstance().revokeTerminatePrihatin(this, nric, new OnCallBackListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        revokeSuccessDialog(title, message);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            });
        }
    }

    /**
     * Exactly one status label is shown for the two known statuses, and both are hidden for any
     * other status.
     */
    private void showStatus() {
        boolean isActive = prihatinEntity.getRegistration().getStatus().equalsIgnoreCase(PrihatinEntity.ACTIVE);
        boolean isPendingTermination = prihatinEntity.getRegistration().getStatus().equalsIgnoreCase(PrihatinEntity.PENDING_TERMINATE);

        if (isActive) {
            tvStatusActive.setVisibility(View.VISIBLE);
            tvStatusPending.setVisibility(View.GONE);
        } else if (isPendingTermination) {
            tvStatusPending.setVisibility(View.VISIBLE);
            tvStatusActive.setVisibility(View.GONE);
        } else {
            tvStatusPending.setVisibility(View.GONE);
            tvStatusActive.setVisibility(View.GONE);
        }
    }

    /**
     * Precondition: the bundle list is non-null and has at least one entry, which the redeem click
     * checks before calling.
     */
    private void showSelectDeviceDialog() {
        View selectedView = getLayoutInflater().inflate(R.layout.dialog_redeem_device_bundle, null, false);
        final AlertDialog dialogSelectedView = new AlertDialog.Builder(PrihatinStatusActivity.this)
                .setView(selectedView)
                .create();
        // The dialog is shown before the images are requested. Picasso fills the image views
        // whenever the downloads finish.
        dialogSelectedView.show();

        // The redeem click only checks that the list is not empty. With a single entry, the second
        // bundle option is hidden, so index 1 is read only when it exists.
        Picasso.with(getApplicationContext()).load(prihatinDeviceBundleEntity.getPrihatinDeviceBundleList().get(0).getImageUrl())
                .into((ImageView) selectedView.findViewById(R.id.imgPhysical_Sim));
        if (prihatinDeviceBundleEntity.getPrihatinDeviceBundleList().size() > 1) {
            Picasso.with(getApplicationContext()).load(prihatinDeviceBundleEntity.getPrihatinDeviceBundleList().get(1).getImageUrl())
                    .into((ImageView) selectedView.findViewById(R.id.imge_Sim));
        } else {
            selectedView.findViewById(R.id.llDeviceBundle2).setVisibility(View.GONE);
        }

        // Builds the reference "msisdn:nric", Base64-encodes it and appends it straight to the
        // bundle's selfcare URL with no separator. For msisdn "601" and nric "900", the text
        // "601:900" encodes to "NjAxOjkwMA==".
        selectedView.findViewById(R.id.llDeviceBundle1).setOnClickListener(v -> {
            dialogSelectedView.dismiss();
            String reference = UFormat.format("%s:%s", msisdn, nric);
            String referenceEncode = Base64.getEncoder().encodeToString(reference.getBytes());

            launchURL(PrihatinStatusActivity.this, String.format("%s%s", prihatinDeviceBundleEntity.getPrihatinDeviceBundleList().get(0).getSelfcareUrl(), referenceEncode), prihatinDeviceBundleEntity.getPrihatinDeviceBundleList().get(0).getName());
        });

        // Reachable only when a second bundle exists, because this option is hidden for
        // single-entry lists.
        selectedView.findViewById(R.id.llDeviceBundle2).setOnClickListener(v -> {
            dialogSelectedView.dismiss();
            String reference = UFormat.format("%s:%s", msisdn, nric);
            String referenceEncode = Base64.getEncoder().encodeToString(reference.getBytes());
            launchURL(PrihatinStatusActivity.this, String.format("%s%s", prihatinDeviceBundleEntity.getPrihatinDeviceBundleList().get(1).getSelfcareUrl(), referenceEncode), prihatinDeviceBundleEntity.getPrihatinDeviceBundleList().get(1).getName());
        });
    }

    /**
     * A non-cancelable dialog that asks before sending a termination request for the
     * registration's NRIC.
     */
    private void terminateConfirmationDialog() {
        CustomInfoDialog dialog = new CustomInfoDialog(PrihatinStatusActivity.this);
        View view = dialog.showDialog(getString(R.string.confirmation_termination_title), getString(R.string.confirmation_termination_desc), CustomInfoDialog.DialogType.CONFIRMATION);
        dialog.getDialog().setCancelable(false);
        view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);

        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        btnConfirm.setText(getString(R.string.btn_okay));
        btnConfirm.setOnClickListener(v -> {
            // The dialog is dismissed before the request starts. A failed request therefore leaves
            // the screen unchanged with no message.
            dialog.dismiss();

            AccountManager.getInstance().terminatePrihatin(this, nric, new OnCallBackListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    terminationSuccessDialog();
                }

                @Override
                public void onFailure() {

                }
            });
        });
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * After a termination request succeeds, the OK button closes both the dialog and this
     * activity, so the old status is not left on screen.
     */
    final void terminationSuccessDialog() {
        CustomInfoDialog dialog = new CustomInfoDialog(PrihatinStatusActivity.this);
        View view = dialog.showDialog(getString(R.string.pending_termination_title), getString(R.string.pending_termination_desc), CustomInfoDialog.DialogType.CONFIRMATION);
        dialog.getDialog().setCancelable(false);
        view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvCancel).setVisibility(View.GONE);

        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setText(getString(R.string.btn_okay));
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
    }

    /**
     * Title and message come from the caller. The header image is swapped to the thumbs-up
     * drawable, and OK finishes the activity as with termination.
     */
    final void revokeSuccessDialog(String title, String message) {
        CustomInfoDialog dialog = new CustomInfoDialog(PrihatinStatusActivity.this);
        View view = dialog.showDialog(title, message, CustomInfoDialog.DialogType.CONFIRMATION);
        dialog.getDialog().setCancelable(false);
        view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);

        ImageView imgHeader = view.findViewById(R.id.ivImageView);
        imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.thumbs_up));

        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setText(getString(R.string.btn_okay));
        view.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
    }

    /**
     * Tries the in-app WebviewActivity first. If that activity cannot be resolved, it falls back
     * to a Chrome Custom Tab with the theme toolbar color. Any other exception is only logged.
     */
    private void launchURL(Activity context, String url, String title) {
        try {
            Intent webIntent = new Intent(context, WebviewActivity.class);
            webIntent.putExtra("url", url);
            webIntent.putExtra("title", title);
            // NEW_TASK plus REORDER_TO_FRONT brings an existing WebviewActivity forward instead of
            // stacking a new one when it is already in the task.
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(webIntent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(getResources().getColor(R.color.theme));
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the ID stored under "uniqueId", not the registration's NRIC field, which this local
     * variable shadows. An ID that fails validation shows an error dialog and stops before any
     * network call.
     */
    public void checkPrihatinRegistrationStatus() {
        String nric = Utils.Get(PrihatinStatusActivity.this, "uniqueId", true);
        if (!Utils.isValidNRIC(nric)) {
            CustomInfoDialog dialog = new CustomInfoDialog(PrihatinStatusActivity.this);
            View view = dialog.showDialog(getString(R.string.promo_code_error), getString(R.string.only_mykad), CustomInfoDialog.DialogType.CONFIRMATION);
            dialog.getDialog().setCancelable(false);
            view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvCancel).setVisibility(View.GONE);

            Button btnConfirm = view.findViewById(R.id.btnConfirm);
            btnConfirm.setText(getString(R.string.btn_okay));
            btnConfirm.setOnClickListener(v -> dialog.dismiss());
            return;
        }

        AccountManager.getInstance().checkPrihatinRegistration(PrihatinStatusActivity.this, nric, new OnCallBackListener<PrihatinEntity>() {
            @Override
            public void onSuccess(PrihatinEntity prihatinEntity) {
                // No registration means the user has not signed up, so eligibility is checked
                // next.
                if (prihatinEntity.getRegistration() != null) {
                    if (prihatinEntity.getRegistration().getStatus().equalsIgnoreCase(PrihatinEntity.TERMINATED)) {
                        final long terminatedDate = prihatinEntity.getRegistration().getTerminatedDate();
                        final Date date = new Date(terminatedDate);
                        final Date todayDate = new Date();

                        // Only dateString is used, as the termination date in the reactivation
                        // message.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
                        String todayString = dateFormat.format(todayDate);
                        String dateString = dateFormat.format(terminatedDate);

                        // The cutoff is the termination time plus 30 calendar days, with Calendar
                        // rolling over month ends. Because after() is strict, a termination at
                        // 10:00 allows re-registration only once the clock passes 10:00 on the
                        // thirtieth day after.
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(terminatedDate);
                        // Adding to DAY_OF_MONTH moves into the next month or year when needed,
                        // rather than wrapping within the month.
                        c.add(Calendar.DAY_OF_MONTH, 30);
                        Date newDate = c.getTime();

                        // Re-registration is allowed once 30 days have passed since termination
                        if (todayDate.after(newDate)) {
                            checkPrihatinEligibility();
                        } else {
                            CustomInfoDialog dialog = new CustomInfoDialog(PrihatinStatusActivity.this);
                            View view = dialog.showDialog(getString(R.string.not_eligible), getString(R.string.terminated_reactivation, dateString), CustomInfoDialog.DialogType.CONFIRMATION);
                            dialog.getDialog().setCancelable(false);
                            view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);

                            Button btnConfirm = view.findViewById(R.id.btnConfirm);
                            btnConfirm.setText(getString(R.string.btn_okay));
                            btnConfirm.setOnClickListener(v -> dialog.dismiss());
                        }
                    } else {
                        // Active and pending statuses replace the held registration and redraw the
                        // labels, buttons, counters and history.
                        PrihatinStatusActivity.this.prihatinEntity = prihatinEntity;
                        setupUi();
                    }
                } else {
                    checkPrihatinEligibility();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Reads the same stored ID as the status check. An eligible user gets the activation screen on
     * top of this one, which stays in the back stack.
     */
    public void checkPrihatinEligibility() {
        String nric = Utils.Get(PrihatinStatusActivity.this, "uniqueId", true);
        AccountManager.getInstance().checkPrihatinEligibility(PrihatinStatusActivity.this, nric, new OnCallBackListener<PrihatinEligiblityEntity>() {
            @Override
            public void onSuccess(PrihatinEligiblityEntity eligiblityEntity) {
                if (eligiblityEntity.isEligibleForRegister()) {
                    PrihatinStatusActivity.this.startActivity(new Intent(PrihatinStatusActivity.this, PrihatinActivationActivity.class));
                } else {
                    CustomInfoDialog dialog = new CustomInfoDialog(PrihatinStatusActivity.this);
                    String title = "";
                    String message = "";
                    boolean showCustomerCare = true;

                    // A previous provider value takes priority over the message text. The message
                    // strings below are matched without regard to case.
                    if (eligiblityEntity.getLastSP() != null) {
                        title = getString(R.string.not_eligible);
                        message = getString(R.string.not_eligible_last_sp, eligiblityEntity.getLastSP());
                        showCustomerCare = false;
                    } else if (eligiblityEntity.getMessage().equalsIgnoreCase("Not Eligible - Activation closed")
                            || eligiblityEntity.getMessage().equalsIgnoreCase("Not Eligible - Over registration end date")) {
                        title = getString(R.string.activation_closed_title);
                        message = getString(R.string.activation_closed_desc);
                        showCustomerCare = false;
                    } else if (eligiblityEntity.getMessage().equalsIgnoreCase("Not Eligible - Not in BSH or BPR")) {
                        title = getString(R.string.not_eligible);
                        message = getString(R.string.not_eligible_ic, nric);
                    } else {
                        title = getString(R.string.something_went_wrong);
                        message = getString(R.string.please_try_again);
                        showCustomerCare = false;
                    }

                    View view = dialog.showDialog(title, message, CustomInfoDialog.DialogType.CONFIRMATION);
                    Button btnConfirm = view.findViewById(R.id.btnConfirm);
                    btnConfirm.setText(getString(R.string.btn_okay));
                    view.findViewById(R.id.btnConfirm).setOnClickListener(v -> dialog.dismiss());

                    if (showCustomerCare) {
                        TextView tvCancel = view.findViewById(R.id.tvCancel);
                        tvCancel.setText(getString(R.string.contact_customer_care));
                        view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
                        // This link tries the Custom Tab first and falls back to WebviewActivity,
                        // the reverse of the order in launchURL.
                        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
                            try {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(getResources().getColor(R.color.theme));
                                builder.setShowTitle(true);
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(PrihatinStatusActivity.this, Uri.parse("https://www.telco.example/help/livechat.html"));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Intent i = new Intent(PrihatinStatusActivity.this, WebviewActivity.class);
                                i.putExtra("url", "https://www.telco.example/help/livechat.html");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                PrihatinStatusActivity.this.startActivity(i);
                            }
                        });
                    } else {
                        view.findViewById(R.id.tvCancel).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * A non-static inner class, so it reads the activity's current subsidyList and string
     * resources directly.
     */
    public class SubsidyAdapter extends RecyclerView.Adapter<PrihatinStatusActivity.CustomViewHolder> {

        @Override
        public PrihatinStatusActivity.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_triple_column, parent, false);
            return new PrihatinStatusActivity.CustomViewHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(PrihatinStatusActivity.CustomViewHolder holder, int position) {
            PrihatinEntity.HistoryDTO dto = subsidyList.get(position);
            // Shows the record's creation time as an abbreviated month and a four-digit year in
            // the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
            String date = sdf.format(new Date(dto.getCreatedOn()));
            // The amount is placed into the currency format string resource.
            String amount = UFormat.format(getString(R.string.Price_RM_format), dto.getAmount());

            holder.tvCol1.setText(date);
            holder.tvCol2.setText(amount);
            holder.tvCol3.setText(dto.getPlanAlias());
        }

        @Override
        public int getItemCount() {
            // Follows the field, so reassigning subsidyList changes the count only after the
            // adapter is told the data changed.
            return subsidyList.size();
        }
    }

    /**
     * Holds the three text columns of one history row: date, amount and plan alias.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvCol1, tvCol2, tvCol3;

        CustomViewHolder(View itemView) {
            super(itemView);
            tvCol1 = itemView.findViewById(R.id.tvCol1);
            tvCol2 = itemView.findViewById(R.id.tvCol2);
            tvCol3 = itemView.findViewById(R.id.tvCol3);
        }
    }
}
