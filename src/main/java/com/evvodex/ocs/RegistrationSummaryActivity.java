/*
 * Shows the history of one SIM order as a vertical stepper with up to three steps (purchase,
 * registration and port-in), built from a HistoryBean passed in the launching intent.
 * getLayoutList decides which steps exist from which status fields are non-null. The inner adapter
 * inflates each step, lets findView point the shared view fields at that step's views, then fills
 * them and colours the step by status. Step buttons either restart registration by copying bean
 * fields into the UserRegistrationManager singleton just before launching the next screen, open
 * web pages, or call a port-in resubmission service; onResume resets that singleton.
 */
package com.evvodex.ocs;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.HistoryBean;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import moe.feng.common.stepperview.IStepperAdapter;
import moe.feng.common.stepperview.VerticalStepperItemView;
import moe.feng.common.stepperview.VerticalStepperView;

/**
 * Every step view reports its clicks to the onClick switch below, so one listener serves the
 * stepper rows, the track-delivery link and the buttons registered in findView.
 */
public class RegistrationSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bean status strings are compared against these constants' names, mostly case-insensitively.
     * REGISTER_SUCCESS is the one status that can make the login button visible in onCreate.
     */
    public enum StatusCodeRegister {
        REGISTER_ACKNOWLEDGE,
        REGISTER_SUCCESS,
        REGISTER_FAILED
    }

    /**
     * Only COMPLETED, REJECTED and FAILED get their own text and colours in the port-in step.
     * PENDING, INITIATED, SUBMITTED, ACKNOWLEDGED, ACCEPTED and any unknown value all show as
     * pending.
     */
    public enum StatusCodePortIn {
        PENDING,
        INITIATED,
        SUBMITTED,
        ACKNOWLEDGED,
        ACCEPTED,
        REJECTED,
        FAILED,
        COMPLETED
    }

    /**
     * Drives the purchase step. ORDER_CONFIRMED with no registration status yet is the only case
     * that offers the received button together with the eSIM profile button.
     */
    public enum StatusCodeOrder {
        ORDER_PENDING,
        ORDER_CONFIRMED,
        ORDER_FAILED
    }

    /**
     * The view fields below are reassigned by findView each time a step is inflated. A field
     * always refers to the most recently bound step that declares it; tvReason is found in both
     * the registration and port-in layouts.
     */
    VerticalStepperView mVerticalStepperView;
    TextView tvShare, tvPurchaseDate, tvPurchaseAmount, tvTopUp, tvSubscription, tvOrderId, tvTrackId, tvSource;
    TextView tvPurchaseStatus, tvPurchaseStatusDate, tvTrackDelivery;
    TextView tvRegistrationStatus, tvRegistrationStatusDate, tvRegistrationDate, tvPromoCode, tvSimId, tvIDNo, tvName, tvReason, tvMSISDN;
    TextView tvPortInStatus, tvPortInStatusDate, tvPortInDate, tvTelco, tvMobile;
    ImageView ivDeliveryTruck;
    Button btnRetry, btnResubmitPortIn, btnReceived, btnLogin, btnESimProfile, btnContact;
    LinearLayout llDelivery, llPurchaseStatus;

    /**
     * Read once in onCreate and never replaced, so every call to getLayoutList sees the same
     * fields and returns the same step list.
     */
    private HistoryBean mHistoryBean;
    /**
     * Filled while steps are bound: first with the registration step's blocked number, then with
     * the port-in step's MSISDN, because that step is bound later. It stays null when neither is
     * present, and loginWithPIN then opens MainActivity instead of the PIN screen.
     */
    private String mLoginMSISDN;
    /**
     * Formats epoch-millisecond values as day, short month name, year and 24-hour time in the
     * device locale; one instance is shared by every step on the UI thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault());

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_registration_summary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle((Toolbar) findViewById(R.id.ui_toolbar), getString(R.string.activity_registration_summary));
        // The bean must be present in the intent; nearly every method below dereferences it
        // without a null check.
        mHistoryBean = (HistoryBean) getIntent().getSerializableExtra(SIMPurchaseManager.INTENT_HISTORY_BEAN);
        // Dumps the whole bean as JSON to the logger for inspection.
        Logger.json(new GsonBuilder().create().toJson(mHistoryBean));
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnContact = findViewById(R.id.btnContact);
        btnLogin.setOnClickListener(this);
        btnContact.setOnClickListener(this);

        mVerticalStepperView = findViewById(R.id.StepperView);
        // The adapter computes the step list from mHistoryBean, so the bean has to be read before
        // this line.
        mVerticalStepperView.setStepperAdapter(new CustomStepperAdapter());

        // An existing stored session hides login outright. Otherwise login needs a registration
        // status exactly equal to REGISTER_SUCCESS (case-sensitive here, unlike the adapter), and
        // a port-in status that is either absent or COMPLETED.
        if(Utils.Get(getApplicationContext(), "session").length()>0){
            btnLogin.setVisibility(View.GONE);
        }else{
            if(!(mHistoryBean.getStatusRegister() != null && mHistoryBean.getStatusRegister().equals(StatusCodeRegister.REGISTER_SUCCESS.toString()))) {
                btnLogin.setVisibility(View.GONE);
            }else{
                if (mHistoryBean.getStatusPortIn() != null) {
                    if (mHistoryBean.getStatusPortIn().equals(StatusCodePortIn.COMPLETED.toString())) {
                        //登录按钮显示
                        btnLogin.setVisibility(View.VISIBLE);
                    }else{
                        //登录按钮隐藏
                        btnLogin.setVisibility(View.GONE);
                    }
                } else {
                    //登录按钮显示
                    btnLogin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTrackDelivery:
                // The tag holds the courier tracking URL, set in the purchase step only when a
                // tracking id exists.
                loadWebViewContent((String) tvTrackDelivery.getTag());
                break;
            case R.id.btnRetry:
                AnalyticHelper.logEventButton(this, AnalyticHelper.btn_retry_analysis);
                AnalyticHelper.logEventButtonFB(this, AnalyticHelper.btn_retry_registration);
                retryRegistration();
                break;
            case R.id.btnReceived:
                // Starts registration from the order's SIM details; setSIMDetails picks the eSIM
                // or physical-SIM path.
                setSIMDetails();
                break;
            case R.id.btnLogin:
                AnalyticHelper.logEventButton(this, AnalyticHelper.btn_login);
                loginWithPIN();
                break;
            case R.id.btnContact:
                AnalyticHelper.logEventButton(this, AnalyticHelper.btn_contact_link);
                AnalyticHelper.logEventButtonFB(this, AnalyticHelper.btn_contact_link_fb);
                // Opens the fixed live-chat help page through the same Custom Tab path as
                // tracking.
                loadWebViewContent("https://www.telco.example/help/livechat.html");
                break;
        }
    }

    /**
     * Opens url in a Chrome Custom Tab with the theme colour and the page title shown. If no
     * activity can handle the tab, the ActivityNotFoundException falls through to the in-app
     * WebviewActivity, which receives the same URL under the "url" extra.
     */
    private void loadWebViewContent(String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(getResources().getColor(R.color.theme));
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent webviewIntent = new Intent(getApplicationContext(), WebviewActivity.class);
            webviewIntent.putExtra("url", url);
            // New task plus reorder-to-front lets an existing WebviewActivity be brought forward
            // instead of launched again.
            webviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(webviewIntent);
        }
    }

    /**
     * Fills the shared registration request from the order, then starts step one (physical SIM) or
     * step two (eSIM). The singleton is written here, right before startActivity, because onResume
     * of this screen clears it.
     */
    private void setSIMDetails() {
        UserRegistrationManager.getInstance().getRegistrationReq().setMsisdn(mHistoryBean.getMsisdn())
                .setDonorTelco(mHistoryBean.getDonorTelco())
                .setTransId(mHistoryBean.getSimOrderTransId());
        if (mHistoryBean.getBlockedNumber() != null)
            UserRegistrationManager.getInstance().getRegistrationReq().setBlockedNumber("0" + mHistoryBean.getBlockedNumber());
        Logger.json(new GsonBuilder().create().toJson(UserRegistrationManager.getInstance().getRegistrationReq()));
        // eSIM orders skip step one: the QR data stands in as the SIM number in both the request
        // and the SIM number entity.
        if (mHistoryBean.getCourierId().equalsIgnoreCase("ESIM")) {
            UserRegistrationManager.getInstance().setESIM(true);
            UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(mHistoryBean.getEsimQrData());
            UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(mHistoryBean.getEsimQrData());
            // The received button is re-enabled only when the ICCID part, activation token and QR
            // data are all present; otherwise the not-ready toast is shown.
            if (mHistoryBean.getEsimIccidSubstring() != null &&
                    mHistoryBean.getEsimAcToken() != null &&
                    mHistoryBean.getEsimQrData() != null) {
                btnReceived.setEnabled(true);
                btnReceived.setBackground(getResources().getDrawable(R.drawable.btn_corner_red_gradient));
            } else {
                Toast.makeText(this, R.string.esim_on_work, Toast.LENGTH_SHORT).show();
            }
            // Both SIM numbers were just assigned the QR data, so this gate effectively checks
            // that the order carries QR data before moving to step two. Otherwise the button is
            // disabled and greyed out.
            if (UserRegistrationManager.getInstance().getRegistrationReq().getSimNumber() != null && UserRegistrationManager.getInstance().getSimNumberEntity().getSimNumber() != null) {
                startActivity(new Intent(getApplicationContext(), SimRegStepTwoActivity.class));
            } else {
                Toast.makeText(this, R.string.esim_on_work, Toast.LENGTH_SHORT).show();
                btnReceived.setEnabled(false);
                btnReceived.setBackground(getResources().getDrawable(R.drawable.btn_corner_grey));
            }
        } else {
            UserRegistrationManager.getInstance().setESIM(false);
            startActivity(new Intent(getApplicationContext(), SimRegStepOneActivity.class));
        }
    }

    /**
     * Same request setup as setSIMDetails, but the eSIM path sends no blocked number and goes
     * straight to step two without checking the eSIM fields. A null courier id is treated as a
     * physical SIM here.
     */
    private void retryRegistration() {
        Logger.json(new GsonBuilder().create().toJson(UserRegistrationManager.getInstance().getRegistrationReq()));
        if (mHistoryBean.getCourierId() != null && mHistoryBean.getCourierId().equalsIgnoreCase("ESIM")) {
            UserRegistrationManager.getInstance().setESIM(true);
            UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(mHistoryBean.getEsimQrData());
            UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(mHistoryBean.getEsimQrData());
            UserRegistrationManager.getInstance().getRegistrationReq().setMsisdn(mHistoryBean.getMsisdn())
                    .setDonorTelco(mHistoryBean.getDonorTelco())
                    .setTransId(mHistoryBean.getSimOrderTransId());
            startActivity(new Intent(getApplicationContext(), SimRegStepTwoActivity.class));
        } else {
            UserRegistrationManager.getInstance().getRegistrationReq().setMsisdn(mHistoryBean.getMsisdn())
                    .setDonorTelco(mHistoryBean.getDonorTelco())
                    .setTransId(mHistoryBean.getSimOrderTransId());
            if (mHistoryBean.getBlockedNumber() != null)
                UserRegistrationManager.getInstance().getRegistrationReq().setBlockedNumber("0" + mHistoryBean.getBlockedNumber());
            UserRegistrationManager.getInstance().setESIM(false);
            startActivity(new Intent(getApplicationContext(), SimRegStepOneActivity.class));
        }
    }

    /**
     * Uses the number collected while binding steps (port-in MSISDN in preference to the blocked
     * number) to open PIN verification; without one it returns to MainActivity.
     */
    private void loginWithPIN() {
        if (mLoginMSISDN != null) {
            Intent loginIntent = new Intent(getApplicationContext(), VerificationPinActivity.class);
            loginIntent.putExtra(VerificationPinActivity.MOBILE, mLoginMSISDN);
            startActivity(loginIntent);
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }

    /**
     * Adapts the list from getLayoutList to the stepper. The index i passed to each callback is a
     * position in that list, not a fixed step type.
     */
    private class CustomStepperAdapter implements IStepperAdapter {

        @Override
        public CharSequence getTitle(int i) {
            Log.e("Debug",String.valueOf(i));
            // The list is rebuilt on every call; because the bean never changes, the same index
            // always maps to the same layout.
            int layout = getLayoutList().get(i);
            if (layout == R.layout.item_purchased_sim) {
                // Purchase steps are titled eSIM or SIM by courier id; any layout other than
                // purchase or registration is titled as port-in.
                return mHistoryBean.getCourierId().equalsIgnoreCase("ESIM") ? getString(R.string.summary_purchased_esim) : getString(R.string.summary_purchased_sim);
            } else if (layout == R.layout.item_registration_summary) {
                return getString(R.string.summary_registration);
            } else {
                return getString(R.string.summary_mobile_port_in);
            }
        }

        @Override
        public CharSequence getSummary(int i) {
            return null;
        }

        @Override
        public int size() {
            // Between zero and three steps, following the cases in getLayoutList.
            return getLayoutList().size();
        }

        @Override
        public View onCreateCustomView(final int i, Context context, VerticalStepperItemView verticalStepperItemView) {
            // Inflates the step layout with no parent, then rebinds the activity's view fields to
            // it through findView. That call has to come before any field use below.
            final int layout = getLayoutList().get(i);
            View view = getLayoutInflater().inflate(layout, null, false);
            findView(view, layout);
            // Tapping a row jumps the stepper to that row unless it is already current. Steps with
            // no status later clear this listener.
            verticalStepperItemView.setOnClickListener(v -> {
                if (mVerticalStepperView.getCurrentStep() != i)
                    mVerticalStepperView.setCurrentStep(i);
            });

            // Any exception while binding, such as an unparsable amount, skips the rest of that
            // step's binding and is only printed; the inflated view is still returned.
            try {

                if (layout == R.layout.item_purchased_sim) {
                    // createdDate is treated as epoch milliseconds.
                    tvPurchaseDate.setText(sdf.format(new Date(mHistoryBean.getCreatedDate())));
                    // The amount is stored as text and parsed to double for the currency format:
                    // "25" is parsed to 25.0 before formatting.
                    tvPurchaseAmount.setText(String.format(Locale.getDefault(), getString(R.string.rm_amount), Double.parseDouble(mHistoryBean.getSimOrderAmount())));
                    tvOrderId.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_order_id), mHistoryBean.getSimOrderTransId()));
                    tvShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared text embeds the order transaction id as the data of a QR
                            // chart image request, so the recipient gets a scannable QR of the
                            // order id.
                            String shareBody = "Hey there! Here is the link of your SIM Card purchase. Scan this QR Code to ensure you are registering the correct order.\n\n" +
                                    "https://chart.apis.google.com/chart?cht=qr&choe=ISO-8859-1&chs=500x500&chl=" + mHistoryBean.getSimOrderTransId();
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "TT Sim Card Order QR");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(sharingIntent, "Share URL"));
                        }
                    });

                    // Optional lines (tracking id, top-up, subscription) are shown only when their
                    // value is non-null, and are hidden otherwise so no empty label remains.
                    if (mHistoryBean.getCourierTrackingId() != null) {
                        tvTrackId.setVisibility(View.VISIBLE);
                        tvTrackId.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_track_id), mHistoryBean.getCourierTrackingId()));
                    } else {
                        tvTrackId.setVisibility(View.GONE);
                    }
                    if (mHistoryBean.getTopupAmount() != null) {
                        tvTopUp.setVisibility(View.VISIBLE);
                        tvTopUp.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_top_up_amount), mHistoryBean.getTopupAmount()));
                    } else {
                        tvTopUp.setVisibility(View.GONE);
                    }
                    if (mHistoryBean.getDigitalPlanTitle() != null) {
                        tvSubscription.setVisibility(View.VISIBLE);
                        tvSubscription.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_subscription), mHistoryBean.getDigitalPlanTitle()));
                    } else {
                        tvSubscription.setVisibility(View.GONE);
                    }
                    if (mHistoryBean.getStatusOrder() != null) {
                        // Confirmed orders split on whether registration has started. Without a
                        // registration status the user is offered the received button, plus the
                        // eSIM profile button for eSIM orders. With one, the step is marked done
                        // in blue with a tick and a green received label.
                        if (mHistoryBean.getStatusOrder().equalsIgnoreCase(StatusCodeOrder.ORDER_CONFIRMED.toString())) {
                            if (mHistoryBean.getStatusRegister() == null) {
                                btnReceived.setVisibility(View.VISIBLE);
                                btnESimProfile.setVisibility(mHistoryBean.getCourierId().equalsIgnoreCase("ESIM") ? View.VISIBLE : View.GONE);
                                llPurchaseStatus.setVisibility(View.GONE);
                            } else {
                                btnReceived.setVisibility(View.GONE);
                                btnESimProfile.setVisibility(View.GONE);
                                llPurchaseStatus.setVisibility(View.VISIBLE);
                                tvPurchaseStatus.setText(getString(R.string.purchased_received_sim));
                                tvPurchaseStatus.setTextColor(getResources().getColor(R.color.green));
                                verticalStepperItemView.setSummary(tvPurchaseStatus.getText().toString());
                                verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.green));
                                verticalStepperItemView.setActivatedColorBackground(moe.feng.common.stepperview.R.color.material_blue_500);
                                verticalStepperItemView.setDoneIcon(getResources().getDrawable(moe.feng.common.stepperview.R.drawable.ic_done_white_16dp));
                            }
                        } else if (mHistoryBean.getStatusOrder().equalsIgnoreCase(StatusCodeOrder.ORDER_PENDING.toString())) {
                            // Pending orders show gold status text and no action buttons.
                            tvPurchaseStatus.setText(getString(R.string.purchased_pending));
                            tvPurchaseStatus.setTextColor(getResources().getColor(R.color.pale_gold));
                            verticalStepperItemView.setSummary(tvPurchaseStatus.getText().toString());
                            verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.pale_gold));
                            btnReceived.setVisibility(View.GONE);
                            btnESimProfile.setVisibility(View.GONE);
                        } else if (mHistoryBean.getStatusOrder().equalsIgnoreCase(StatusCodeOrder.ORDER_FAILED.toString())) {
                            // Failed orders use the theme colour and the remove icon, with no
                            // action buttons.
                            tvPurchaseStatus.setText(getString(R.string.purchased_failed));
                            tvPurchaseStatus.setTextColor(getResources().getColor(R.color.theme));
                            verticalStepperItemView.setSummary(tvPurchaseStatus.getText().toString());
                            verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.theme));
                            verticalStepperItemView.setActivatedColorBackground(R.color.theme);
                            verticalStepperItemView.setDoneIcon(getResources().getDrawable(R.drawable.remove));
                            btnReceived.setVisibility(View.GONE);
                            btnESimProfile.setVisibility(View.GONE);
                        } else {
                            // Unknown order statuses leave the status text untouched and show a
                            // grey, not-done step.
                            verticalStepperItemView.setActivatedColorBackground(R.color.light_white);
                            verticalStepperItemView.setDoneIcon(getResources().getDrawable(R.drawable.circle_bg_grey));
                            btnReceived.setVisibility(View.GONE);
                            btnESimProfile.setVisibility(View.GONE);
                        }
                        // The purchase status date comes from the registration pending date, not
                        // from any order date.
                        if (mHistoryBean.getRegisterPendingDate() != null) {
                            tvPurchaseStatusDate.setVisibility(View.VISIBLE);
                            tvPurchaseStatusDate.setText(sdf.format(new Date(mHistoryBean.getRegisterPendingDate())));
                        } else {
                            tvPurchaseStatusDate.setVisibility(View.GONE);
                        }
                        // The delivery row appears only with a tracking id. GDEX maps to the
                        // normal truck image and GOGET to the express one; other couriers get
                        // neither drawable.
                        if(mHistoryBean.getCourierTrackingId()!=null){
                            llDelivery.setVisibility(View.VISIBLE);
                            int truckResource = 0;
                            if (mHistoryBean.getCourierId().equalsIgnoreCase("GDEX")) {
                                truckResource = R.drawable.normal_truck;
                            } else if (mHistoryBean.getCourierId().equalsIgnoreCase("GOGET")) {
                                truckResource = R.drawable.express_truck;
                            }
                            Picasso.with(getApplicationContext()).load(truckResource).into(ivDeliveryTruck);
                            tvTrackDelivery.setTag(mHistoryBean.getCourierTrackingUrl());
                            tvTrackDelivery.setOnClickListener(RegistrationSummaryActivity.this);
                        }else{
                            llDelivery.setVisibility(View.GONE);
                        }
                    }else{
                        // Shows both buttons when no order status is set.
                        btnReceived.setVisibility(View.VISIBLE);
                        btnESimProfile.setVisibility(View.VISIBLE);
                    }
                    // Source text is shown only when Utils judges it a valid string.
                    if (Utils.isValidString(mHistoryBean.getSource())) {
                        tvSource.setVisibility(View.VISIBLE);
                        tvSource.setText(UFormat.format(getString(R.string.sim_reg_history_source), mHistoryBean.getSource()));
                    } else {
                        tvSource.setVisibility(View.GONE);
                    }
                } else if (layout == R.layout.item_registration_summary) {
                    // The registration step is filled only once a registration status exists;
                    // otherwise it is dimmed to 40% opacity and made unclickable.
                    if (mHistoryBean.getStatusRegister() != null) {
                        // Registration date comes from the pending date, so a registration status
                        // with no pending date ends binding through the catch.
                        tvRegistrationDate.setText(sdf.format(new Date(mHistoryBean.getRegisterPendingDate())));
                        // The promo code line appears only when the code is neither null nor
                        // empty.
                        if (!isNullOrEmpty((mHistoryBean.getRegisterAaPromoCode()))) {
                            tvPromoCode.setVisibility(View.VISIBLE);
                            tvPromoCode.setText(String.format(Locale.getDefault(), getString(R.string.promo_code), mHistoryBean.getRegisterAaPromoCode()));
                        } else {
                            tvPromoCode.setVisibility(View.GONE);
                        }
                        tvSimId.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_sim_id), mHistoryBean.getRegisterSimNumber()));
                        tvIDNo.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_id_no), mHistoryBean.getRegisterIdNo()));
                        tvName.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_name), mHistoryBean.getRegisterName()));
                        // Success shows a blue done step with no retry. Acknowledge shows gold
                        // with no retry. Failure shows the theme colour, the remove icon, the
                        // retry button and an optional reason. Unknown values show a grey step
                        // with no retry.
                        if (mHistoryBean.getStatusRegister().equalsIgnoreCase(StatusCodeRegister.REGISTER_SUCCESS.toString())) {
                            tvRegistrationStatus.setText(getString(R.string.register_success));
                            tvRegistrationStatus.setTextColor(getResources().getColor(R.color.green));
                            verticalStepperItemView.setSummary(tvRegistrationStatus.getText().toString());
                            verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.green));
                            verticalStepperItemView.setActivatedColorBackground(moe.feng.common.stepperview.R.color.material_blue_500);
                            verticalStepperItemView.setDoneIcon(getResources().getDrawable(moe.feng.common.stepperview.R.drawable.ic_done_white_16dp));
                            btnRetry.setVisibility(View.GONE);
                        } else if (mHistoryBean.getStatusRegister().equalsIgnoreCase(StatusCodeRegister.REGISTER_ACKNOWLEDGE.toString())) {
                            tvRegistrationStatus.setText(getString(R.string.register_acknowledge));
                            tvRegistrationStatus.setTextColor(getResources().getColor(R.color.pale_gold));
                            verticalStepperItemView.setSummary(tvRegistrationStatus.getText().toString());
                            verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.pale_gold));
                            btnRetry.setVisibility(View.GONE);
                        } else if (mHistoryBean.getStatusRegister().equalsIgnoreCase(StatusCodeRegister.REGISTER_FAILED.toString())) {
                            // The failure label reuses the purchase-failed string.
                            tvRegistrationStatus.setText(getString(R.string.purchased_failed));
                            tvRegistrationStatus.setTextColor(getResources().getColor(R.color.theme));
                            verticalStepperItemView.setSummary(tvRegistrationStatus.getText().toString());
                            verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.theme));
                            verticalStepperItemView.setActivatedColorBackground(R.color.theme);
                            verticalStepperItemView.setDoneIcon(getResources().getDrawable(R.drawable.remove));
                            btnRetry.setVisibility(View.VISIBLE);
                            if (mHistoryBean.getFailReason() != null) {
                                tvReason.setVisibility(View.VISIBLE);
                                tvReason.setText(mHistoryBean.getFailReason());
                            } else {
                                tvReason.setVisibility(View.GONE);
                            }
                        } else {
                            verticalStepperItemView.setActivatedColorBackground(R.color.light_white);
                            verticalStepperItemView.setDoneIcon(getResources().getDrawable(R.drawable.circle_bg_grey));
                            btnRetry.setVisibility(View.GONE);
                        }
                        // A blocked number becomes the login number, unless the port-in step bound
                        // later replaces it.
                        if (mHistoryBean.getBlockedNumber() != null) {
                            mLoginMSISDN = mHistoryBean.getBlockedNumber();
                            tvMSISDN.setVisibility(View.VISIBLE);
                            tvMSISDN.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_msisdn), mHistoryBean.getBlockedNumber()));
                        } else {
                            tvMSISDN.setVisibility(View.GONE);
                        }
                        if (mHistoryBean.getRegisterSuccessDate() != null) {
                            tvRegistrationStatusDate.setVisibility(View.VISIBLE);
                            tvRegistrationStatusDate.setText(sdf.format(new Date(mHistoryBean.getRegisterSuccessDate())));
                        } else {
                            tvRegistrationStatusDate.setVisibility(View.GONE);
                        }
                        // Re-applies the status text as the row summary. The known statuses
                        // already set it, so this matters only when the text view already held
                        // text.
                        if (!tvRegistrationStatus.getText().toString().isEmpty())
                            verticalStepperItemView.setSummary(tvRegistrationStatus.getText().toString());
                    } else {
                        verticalStepperItemView.setAlpha((float) 0.4);
                        verticalStepperItemView.setOnClickListener(null);
                    }
                } else if (layout == R.layout.item_port_in_summary) {
                    // Each port-in detail is written only when its value is non-null; otherwise
                    // the layout's default text stays.
                    if (mHistoryBean.getPortInPendingDate() != null)
                        tvPortInDate.setText(sdf.format(new Date(mHistoryBean.getPortInPendingDate())));
                    if (mHistoryBean.getDonorTelco() != null)
                        tvTelco.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_telco), mHistoryBean.getDonorTelco()));
                    if (mHistoryBean.getMsisdn() != null) {
                        // Overrides any blocked number taken from the registration step, so
                        // port-in login uses the ported MSISDN.
                        mLoginMSISDN = mHistoryBean.getMsisdn();
                        tvMobile.setText(String.format(Locale.getDefault(), getString(R.string.register_summary_mobile), mHistoryBean.getMsisdn()));
                    }
                    String statusPortIn = mHistoryBean.getStatusPortIn();
                    Log.e("Debug",statusPortIn);
                    if (statusPortIn != null) {
                        if (statusPortIn.equalsIgnoreCase(StatusCodePortIn.COMPLETED.toString())) {
                            tvPortInStatus.setText(getString(R.string.port_in_success));
                            tvPortInStatus.setTextColor(getResources().getColor(R.color.green));
                            verticalStepperItemView.setSummary(tvPortInStatus.getText().toString());
                            verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.green));
                            verticalStepperItemView.setActivatedColorBackground(moe.feng.common.stepperview.R.color.material_blue_500);
                            verticalStepperItemView.setDoneIcon(getResources().getDrawable(moe.feng.common.stepperview.R.drawable.ic_done_white_16dp));
                        } else if (statusPortIn.equalsIgnoreCase(StatusCodePortIn.REJECTED.toString()) || statusPortIn.equalsIgnoreCase(StatusCodePortIn.FAILED.toString())) {
                            // Rejected and failed share colours and icon and differ only in the
                            // label string.
                            String statusCode = statusPortIn.equalsIgnoreCase(StatusCodePortIn.REJECTED.toString()) ? getString(R.string.port_in_rejected) : getString(R.string.port_in_failed);
                            tvPortInStatus.setText(statusCode);
                            tvPortInStatus.setTextColor(getResources().getColor(R.color.theme));
                            verticalStepperItemView.setSummary(tvPortInStatus.getText().toString());
                            verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.theme));
                            verticalStepperItemView.setActivatedColorBackground(R.color.theme);
                            verticalStepperItemView.setDoneIcon(getResources().getDrawable(R.drawable.remove));
                            if (mHistoryBean.getFailReason() != null) {
                                tvReason.setVisibility(View.VISIBLE);
                                tvReason.setText(mHistoryBean.getFailReason());
                            } else {
                                tvReason.setVisibility(View.GONE);
                            }
                        } else {
                            tvPortInStatus.setText(getString(R.string.port_in_pending));
                            tvPortInStatus.setTextColor(getResources().getColor(R.color.pale_gold));
                            verticalStepperItemView.setSummary(tvPortInStatus.getText().toString());
                            verticalStepperItemView.setSummaryTextColor(getResources().getColor(R.color.pale_gold));
                        }
                        // Prefers the success date and falls back to the pending date for the
                        // status timestamp.
                        String statusDate = mHistoryBean.getPortInSuccessDate() != null ? sdf.format(new Date(mHistoryBean.getPortInSuccessDate())) : sdf.format(new Date(mHistoryBean.getPortInPendingDate()));
                        tvPortInStatusDate.setText(statusDate);
                    } else {
                        // A step with no port-in status is dimmed and made unclickable, like a
                        // registration step with no status.
                        verticalStepperItemView.setAlpha((float) 0.4);
                        verticalStepperItemView.setOnClickListener(null);
                    }
                    if (!tvPortInStatus.getText().toString().isEmpty())
                        verticalStepperItemView.setSummary(tvPortInStatus.getText().toString());
                    // Resubmission is only offered within fourteen days of the port-in request
                    boolean isFourteenDays = ((System.currentTimeMillis() - (mHistoryBean.getPortInPendingDate() == null ? 0 : mHistoryBean.getPortInPendingDate())) >= 14L * 24 * 60 * 60 * 1000) ? false : true;
                    // "Failed" and "Rejected" compare case-insensitively, so they match the FAILED
                    // and REJECTED constants.
                    if ((mHistoryBean.getStatusPortIn().equalsIgnoreCase("Failed") || mHistoryBean.getStatusPortIn().equalsIgnoreCase("Rejected")) && isFourteenDays) {
                        btnResubmitPortIn.setVisibility(View.VISIBLE);
                    } else {
                        btnResubmitPortIn.setVisibility(View.GONE);
                    }
                    // The listener is attached whether or not the button is visible.
                    btnResubmitPortIn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Make.ProgressDialog.Show(RegistrationSummaryActivity.this);
                            // Calls the resubmission endpoint with the history record id in the
                            // path and the standard auth headers, behind a progress dialog
                            // dismissed in the callback.
                            new Geeksone().GET(new Container(Webservices.getDealerv2Host(RegistrationSummaryActivity.this, "selfReg/simResubmitPortIn/%d", mHistoryBean.getId())).setHeaders(Webservices.getHeader(RegistrationSummaryActivity.this)).setOnResult(new OnResultListener() {
                                @Override
                                public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
                                    Make.ProgressDialog.Dismiss();
                                    // When the request itself fails, the dialog is dismissed and
                                    // nothing else happens.
                                    if (success) {
                                        Logger.json(geeksone.getJSON());
                                        BaseResponse response = geeksone.getClazz(BaseResponse.class);
                                        // Either "00" or "200" counts as success. The list screen
                                        // is flagged to refresh and this screen closes; any other
                                        // code shows the server message, looked up as a string
                                        // resource name.
                                        if (response.getCode().equals("00") || response.getCode().equals("200")) {
                                            RegistrationListActivity.IS_REFRESH_REQUIRED = true;
                                            finish();
                                        } else
                                            new android.app.AlertDialog.Builder(RegistrationSummaryActivity.this).setMessage(Utils.getStringResourceByName(RegistrationSummaryActivity.this, response.getMessage())).setPositiveButton(getString(R.string.dialog_ok), null).show();
                                    }
                                }
                            }));
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Showing or hiding a step needs no extra work; all content is bound when it is created.
         */
        @Override
        public void onShow(int i) {

        }

        @Override
        public void onHide(int i) {

        }
    }

    /**
     * Builds the ordered step list. With an order status, the purchase and registration steps are
     * always present, and port-in is added when a port-in status exists; once registration has a
     * status, port-in also needs an MSISDN. Without an order status, each step appears only when
     * its own data exists: for example a registration status plus MSISDN and port-in status gives
     * two steps.
     */
    private List<Integer> getLayoutList() {
        List<Integer> layoutList = new ArrayList<>();
        if (mHistoryBean.getStatusOrder() != null) {
            layoutList.add(R.layout.item_purchased_sim);
            if (mHistoryBean.getStatusRegister() != null) {
                layoutList.add(R.layout.item_registration_summary);
                if (mHistoryBean.getMsisdn() != null && mHistoryBean.getStatusPortIn() != null) {
                    layoutList.add(R.layout.item_port_in_summary);
                }
            } else {
                layoutList.add(R.layout.item_registration_summary);
                if (mHistoryBean.getStatusPortIn() != null) {
                    layoutList.add(R.layout.item_port_in_summary);
                }
            }
        } else {
            if (mHistoryBean.getStatusRegister() != null) {
                layoutList.add(R.layout.item_registration_summary);
            }
            if (mHistoryBean.getMsisdn() != null && mHistoryBean.getStatusPortIn() != null) {
                layoutList.add(R.layout.item_port_in_summary);
            }
        }
        return layoutList;
    }

    /**
     * Points the shared fields at the views of the step just inflated. Only the named layout's
     * fields change, and the click listeners are registered here so each fresh view is wired.
     */
    private void findView(View view, int layoutId) {
        if (layoutId == R.layout.item_purchased_sim) {
            tvPurchaseDate = view.findViewById(R.id.tvPurchaseDate);
            tvShare = view.findViewById(R.id.tvShare);
            tvPurchaseAmount = view.findViewById(R.id.tvPurchaseAmount);
            tvTopUp = view.findViewById(R.id.tvTopUp);
            tvSubscription = view.findViewById(R.id.tvSubscription);
            tvOrderId = view.findViewById(R.id.tvOrderId);
            tvTrackId = view.findViewById(R.id.tvTrackId);
            tvPurchaseStatus = view.findViewById(R.id.tvPurchaseStatus);
            tvPurchaseStatusDate = view.findViewById(R.id.tvPurchaseStatusDate);
            tvTrackDelivery = view.findViewById(R.id.tvTrackDelivery);
            tvSource = view.findViewById(R.id.tvSource);
            ivDeliveryTruck = view.findViewById(R.id.ivDeliveryTruck);
            llDelivery = view.findViewById(R.id.llDelivery);
            llPurchaseStatus = view.findViewById(R.id.llPurchaseStatus);
            btnReceived = view.findViewById(R.id.btnReceived);
            // The received button routes through the activity's onClick to setSIMDetails.
            btnReceived.setOnClickListener(RegistrationSummaryActivity.this);
            btnESimProfile = view.findViewById(R.id.btnESimProfile);
            // Opens a dialog listing the order's eSIM QR data, activation token and ICCID part,
            // each with its own copy action.
            btnESimProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View linearLayout = getLayoutInflater().inflate(R.layout.dialog_esim_profile, null, false);
                    final AlertDialog dialog = new AlertDialog.Builder(RegistrationSummaryActivity.this).create();
                    dialog.setView(linearLayout);
                    dialog.setCancelable(true);
                    dialog.show();
                    TextView tvSMDPAddress = linearLayout.findViewById(R.id.tvSMDPAddress);
                    TextView tvActivateCode = linearLayout.findViewById(R.id.tvActivateCode);
                    TextView tvSimNumber = linearLayout.findViewById(R.id.tvSimNumber);
                    TextView tvCopy = linearLayout.findViewById(R.id.tvCopy);
                    TextView tvCopySimNumber = linearLayout.findViewById(R.id.tvCopySimNumber);
                    TextView tvCopyActiveCode = linearLayout.findViewById(R.id.tvCopyActiveCode);
                    Button btnOkay = linearLayout.findViewById(R.id.btnOkay);
                    // Each copy action puts the matching text view's current text on the clipboard
                    // as plain text and shows a toast.
                    tvCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copy", tvSMDPAddress.getText().toString());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(RegistrationSummaryActivity.this, "Copied", Toast.LENGTH_SHORT).show();
                        }
                    });
                    tvCopySimNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copy", tvSimNumber.getText().toString());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(RegistrationSummaryActivity.this, "Copied", Toast.LENGTH_SHORT).show();
                        }
                    });
                    tvCopyActiveCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copy", tvActivateCode.getText().toString());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(RegistrationSummaryActivity.this, "Copied", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Closing the dialog reloads both this screen and the registration list
                    // without transition animations, so any status change since the list was
                    // opened is shown.
                    btnOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RegistrationSummaryActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    finish();
                                    overridePendingTransition(0, 0);
                                    recreate();
                                    startActivity(getIntent());
                                    overridePendingTransition(0, 0);
                                    RegistrationListActivity.fa.recreate();
                                    overridePendingTransition(0, 0);
                                }
                            });
                        }
                    });

                    // The dialog texts are filled after show(); they come straight from the bean.
                    tvSMDPAddress.setText(mHistoryBean.getEsimQrData());
                    tvActivateCode.setText(mHistoryBean.getEsimAcToken());
                    tvSimNumber.setText(mHistoryBean.getEsimIccidSubstring());
                }
            });
        } else if (layoutId == R.layout.item_registration_summary) {
            tvRegistrationDate = view.findViewById(R.id.tvRegistrationDate);
            tvPromoCode = view.findViewById(R.id.tvPromoCode);
            tvSimId = view.findViewById(R.id.tvSimId);
            tvIDNo = view.findViewById(R.id.tvIDNo);
            tvName = view.findViewById(R.id.tvName);
            tvMSISDN = view.findViewById(R.id.tvMSISDN);
            tvRegistrationStatus = view.findViewById(R.id.tvRegistrationStatus);
            tvRegistrationStatusDate = view.findViewById(R.id.tvRegistrationStatusDate);
            tvReason = view.findViewById(R.id.tvReason);
            btnRetry = view.findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(RegistrationSummaryActivity.this);
        } else if (layoutId == R.layout.item_port_in_summary) {
            tvPortInDate = view.findViewById(R.id.tvPortInDate);
            tvTelco = view.findViewById(R.id.tvTelco);
            tvMobile = view.findViewById(R.id.tvMobile);
            tvPortInStatus = view.findViewById(R.id.tvPortInStatus);
            tvPortInStatusDate = view.findViewById(R.id.tvPortInStatusDate);
            btnResubmitPortIn = view.findViewById(R.id.btnResubmitPortIn);
            tvReason = view.findViewById(R.id.tvReason);
        }
    }

    @Override
    protected void onResume() {
        // Each return to this screen clears the shared registration state, so a retry or received
        // tap starts from the values copied just before its own launch.
        super.onResume();
        UserRegistrationManager.getInstance();
        UserRegistrationManager.reset();
    }
}
