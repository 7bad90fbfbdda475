/*
 * Runs the rewards redemption screen. onCreate fetches the point balance and reward list, and the
 * profile is fetched only after that answer arrives, so the list and the profile-based transfer
 * flow depend on that order. RedeemAdapter renders each reward: it turns title tokens into
 * localized text and enables only the rows the balance can cover. A tap leads either to a
 * confirmation dialog and getRedemption, or, for BIG rewards with a profile email, to a bigshot id
 * lookup, an email dialog and an OTP step handed to VerificationPinActivity. Fields such as mResp,
 * mProfileResp, mBigShotId, isOtherUser and redeemBundle carry state between these asynchronous
 * callbacks and dialogs, and every request is a Geeksone container built from Webservices host and
 * headers.
 */
package com.evvodex.ocs;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.LookUpEntity;
import com.evvodex.ocs.entity.MSISDNInfoItem;
import com.evvodex.ocs.entity.ProfileEntity;
import com.evvodex.ocs.entity.RewardEntity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.HyperlinkUtils;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

import org.json.JSONObject;

public class RedeemActivity extends BaseActivity {
    /**
     * The single %s is filled with the saved language setting, or "en" when none is saved, both by
     * onCreate's deep-link branch and by the menu item.
     */
    final String SHOPURL = "http://www.store.example/my/%s/store/devices";
    /**
     * Opened in an external browser from the sign-up text in the bigshot dialog.
     */
    final String SIGN_UP_URL = "https://www.airasiabig.com/my/en/login";
    /**
     * A reward whose api keyword equals this, compared case-insensitively, is never sent for
     * redemption; tapping it shows the maximum-reached error dialog instead.
     */
    final String MAXIMUM_ERROR_CALL = "api.reach.maximum.big.point";
    /**
     * Receives custom keys and the recorded exception when a redemption request fails at the
     * transport level.
     */
    FirebaseCrashlytics crashlytics;
    /**
     * Shows the balance from the rewards response, or "-" when that response carries a code other
     * than "00".
     */
    TextView tvBigPts;
    RecyclerView mRecyclerView;
    /**
     * Latest rewards response; the adapter compares each item's point cost against its getBigPoint
     * balance, and it is assigned before the adapter is attached.
     */
    RewardEntity mResp;
    /**
     * Backing list for RedeemAdapter, set just before the adapter is created, so getItemCount only
     * runs once it holds data.
     */
    List<RewardEntity.RewardItem> mRewards;
    /**
     * Groups digits in threes using the default locale's symbols; callers then replace any "."
     * with ",", so 1234567 shows as 1,234,567 even in locales whose grouping mark is a dot.
     */
    DecimalFormat mDF = new DecimalFormat("###,###,###,###");
    /**
     * Refers to the email field of the most recently built bigshot dialog; showBigPointsDialog
     * reassigns it each time, so validateEmail and the other-user link read the dialog that is on
     * screen.
     */
    EditText etEmail;
    /**
     * Null until getProfile succeeds; while it is null, tapping a BIG reward skips the lookup and
     * goes straight to the ordinary confirmation dialog.
     */
    ProfileEntity mProfileResp;
    Activity mActivity;
    /**
     * Set when the user submits a typed email in validateEmail. It decides whether an empty lookup
     * result shows an invalid-email alert and whether showBigPointsDialog prefills mEmail instead
     * of the profile email. It is reset on cancel, on that alert's OK, on the other-user link and
     * after prefilling.
     */
    boolean isOtherUser;
    /**
     * Id returned by the bigshot lookup; a non-empty value lets validateEmail go straight to the
     * transfer confirmation, and it is cleared when the user chooses to enter a different email.
     */
    String mBigShotId;
    /**
     * Plan read once in onCreate; both subscription prompts take the basic-internet price shown in
     * their message from it.
     */
    AccountBalanceV2Entity mLocalPlan;
    /**
     * Email the user typed, kept so the reopened bigshot dialog can show it again after a lookup.
     */
    String mEmail;
    /**
     * Stored by validateEmail and passed to VerificationPinActivity as the "mPoints" extra.
     */
    String mAirAsiaPoints;
    String mBigPoints;
    /**
     * Passed to VerificationPinActivity as the "mVersionName" extra.
     */
    String mVersionName;
    /**
     * One bundle shared across taps: a tap stores the item text and date, then getRedemption adds
     * the status before logging it, so each later tap overwrites the earlier values.
     */
    private Bundle redeemBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle(getString(R.string.title_redeem));
        // Converts 4dp to pixels; on a screen density of 2.0 the toolbar elevation becomes 8 px.
        ViewCompat.setElevation(toolbar, 4 * getResources().getDisplayMetrics().density);
        crashlytics = FirebaseCrashlytics.getInstance();
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        redeemBundle = new Bundle();
        mActivity = this;
        // Read once here, so both subscription prompts use the plan as it was when the screen
        // opened.
        mLocalPlan = AccountManager.getInstance().getLocalPlan();

        tvBigPts = findViewById(R.id.tvBigPts);

        mVersionName = "Android 3.19.0";
        // Starts the rewards request, whose callback then chains getProfile; the deep-link branch
        // below runs without waiting for either answer.
        getRewards();

        // When the pending deep-link action names the shop, the shop webview opens on top of this
        // screen at once; nothing here clears the action, so the check repeats on every onCreate.
        if (DeepLinkingManager.get().action != null) {
            if (DeepLinkingManager.get().action.equalsIgnoreCase("tunetalkshop")) {

                // A null or empty saved language falls back to "en", so the formatted link always
                // gets a language segment.
                String language = Utils.Get(getApplicationContext(), "setting", "language");
                if (language == null || language.isEmpty())
                    language = "en";

                Log.e("Debug", "URL: " + String.format(SHOPURL, language));
                Intent intent = new Intent(getApplicationContext(), WebviewActivity.class);
                intent.putExtra("link", String.format(SHOPURL, language));
                intent.putExtra("title", getResources().getString(R.string.title_activity_tune_talk_shop));
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Wires the menu_redeem item to open the shop page in WebviewActivity, using the same
        // language fallback and title as the deep-link branch in onCreate.
        getMenuInflater().inflate(R.menu.redeem, menu);
        menu.findItem(R.id.menu_redeem)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        String language = Utils.Get(getApplicationContext(), "setting", "language");
                        if (language == null || language.isEmpty())
                            language = "en";

                        Log.e("Debug", "URL: " + String.format(SHOPURL, language));
                        Intent intent = new Intent(getApplicationContext(), WebviewActivity.class);
                        intent.putExtra("link", String.format(SHOPURL, language));
                        intent.putExtra("title", getResources().getString(R.string.title_activity_tune_talk_shop));
                        startActivity(intent);

                        // Returning false leaves the click unconsumed, so Android still passes it
                        // on to onOptionsItemSelected after the webview has been started.
                        return false;
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows a progress dialog and GETs "reward/" plus fromNumber. On a parsed response it fills
     * the balance and the list, and any non-null parsed response, whatever its code, then triggers
     * getProfile. A failed call shows the server-down crouton and never fetches the profile.
     */
    void getRewards() {
        Make.ProgressDialog.Show(this);

        Container container = new Container(Webservices.getHost(getApplicationContext(), "reward/" + fromNumber))
                .setHeaders(Webservices.getHeader(this))
                .setOnResult((isSuccess, c, data, error) -> {
                    Make.ProgressDialog.Dismiss();
                    Logger.json(data.getJSON());
                    if (isSuccess) {

                        mResp = data.getClazz(RewardEntity.class);

                        if (mResp != null) {
                            // Only code "00" fills the list; other codes show "-" and leave the
                            // RecyclerView without an adapter, so no rows appear.
                            if (mResp.getCode().equals("00")) {
                                // For a balance of 2500 this shows "2,500".
                                tvBigPts.setText(mDF.format(mResp.getBigPoint()).replace(".", ","));
                                mRewards = new ArrayList<>(mResp.getRewards()); //make a copy of the rewards

                                mRecyclerView.setAdapter(new RedeemAdapter());
                            } else {
                                tvBigPts.setText("-");
                            }

                            getProfile(); // called once the rewards result has returned
                        }

                    } else
                        Utils.CreateCrouton(mActivity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                });

        new Geeksone("application/json")
                .GET(container);

    }

    /**
     * Fetches the profile once the rewards answer is in. Its result only sets mProfileResp, which
     * the BIG reward tap and showBigPointsDialog read for name and email. A failed call leaves it
     * null and shows the server-down crouton.
     */
    void getProfile() {
        Make.ProgressDialog.Show(this);

        Container container = new Container(Webservices.getHost(getApplicationContext(), "profile/" + fromNumber))
                .setHeaders(Webservices.getHeader(this))
                .setOnResult((isSuccess, c, data, error) -> {
                    Make.ProgressDialog.Dismiss();

                    if (isSuccess) {

                        // May still be null if the body does not parse; every reader of
                        // mProfileResp checks for null first.
                        mProfileResp = data.getClazz(ProfileEntity.class);


                    } else
                        Utils.CreateCrouton(mActivity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);

                });

        new Geeksone("application/json")
                .GET(container);
    }

    /**
     * Body of the bigshot lookup POST, holding only the email; setEmail returns this so the
     * request can be built in one chain.
     */
    private class LookUpRequest {
        String email;

        public String getEmail() {
            return email;
        }

        public LookUpRequest setEmail(String email) {
            this.email = email;
            return this;
        }
    }


    /**
     * Posts the email to bigshot/lookup and picks the next step from the reply. With code "00" and
     * a non-empty id, it stores mBigShotId, dismisses the passed dialog (null when called from a
     * list tap) and opens a fresh bigshot dialog. With "00" and an empty id, a typed email gets an
     * invalid-email alert, while the profile email still opens the dialog, which then clears the
     * field for typing. Other codes and null bodies do nothing beyond dismissing the progress
     * dialog.
     */
    private void getBigShotId(String email, String api_keyword, String points, String airAsiaBig, Dialog dialog) {

        Make.ProgressDialog.Show(this);

        LookUpRequest request = new LookUpRequest()
                .setEmail(email);

        Container container = new Container(Webservices.getHost(getApplicationContext(), "bigshot/lookup"))
                .setHeaders(Webservices.getHeader(this))
                .setRequestBody(request)
                .setOnResult((isSuccess, c, data, error) -> {

                    Make.ProgressDialog.Dismiss();

                    if (isSuccess) {
                        LookUpEntity resp = data.getClazz(LookUpEntity.class);

                        if (resp != null) {
                            if (resp.getCode().equals("00")) {
                                mBigShotId = resp.getBigshotId();
                                if (mBigShotId != null && mBigShotId.length() > 0) {
                                    // Dismissing the dialog that triggered the lookup first keeps
                                    // only one bigshot dialog on screen.
                                    if (dialog != null && dialog.isShowing())
                                        dialog.dismiss();

                                    // mBigShotId is set by now, so the new dialog shows the id and
                                    // its confirm button leads to the transfer confirmation.
                                    showBigPointsDialog(api_keyword, points, airAsiaBig);

                                } else {

                                    // isOtherUser means the email came from the text field, so an
                                    // empty id is reported as an invalid address; the alert's OK
                                    // clears the flag so the next lookup starts fresh.
                                    if (isOtherUser) {
                                        new AlertDialog.Builder(RedeemActivity.this)
                                                .setMessage(getString(R.string.invalid_email_address))
                                                .setCancelable(false)
                                                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        isOtherUser = false;
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();

                                    } else
                                        showBigPointsDialog(api_keyword, points, airAsiaBig);
                                }
                            }
                        }
                    } else
                        Utils.CreateCrouton(mActivity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                });

        new Geeksone("application/json")
                .POST(container);
    }

    /**
     * Shows the "are you sure" dialog with the given text, first logging redeem_initiated when a
     * reward item is passed. The transfer path from validateEmail passes a null item and type.
     * Cancel only dismisses the dialog, while confirm routes by keyword and type.
     */
    private void showRedeemDialog(String text, String api_keyword, String type, RewardEntity.RewardItem rewardItem) {


        Bundle firebaseBundle = new Bundle();
        // validateEmail passes null here, so this event is logged only for rewards tapped in the
        // list.
        if (rewardItem != null) {

            // analytics for the reward being redeemed
            firebaseBundle.putString("type", rewardItem.getRewardType());
            firebaseBundle.putString("id", String.valueOf(rewardItem.getId()));
            firebaseBundle.putString("name", rewardItem.getTitle());
            firebaseBundle.putString("bigpoints", String.valueOf(rewardItem.getPoint()));
            firebaseBundle.putString("validity_days", String.valueOf(rewardItem.getValidDays()));
            AnalyticHelper.setInsiderLogEventRecord("redeem_initiated", firebaseBundle);
        }


        // Reuses the completion layout, relabelled below with the error image, a confirm button
        // and the cancel link.
        View view = getLayoutInflater().inflate(R.layout.dialog_redeem_complete, null, false);
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setCancelable(false)
                .show();

        ((ImageView) view.findViewById(R.id.ivImageView)).setImageResource(R.drawable.error);
        ((TextView) view.findViewById(R.id.tvTitle)).setText((R.string.are_you_sure_title));
        ((TextView) view.findViewById(R.id.tvMessage)).setText(text);
        ((Button) view.findViewById(R.id.btnOK)).setText(R.string.confirm);
        // This variant sets the cancel link visible; the completion dialogs built from the same
        // layout do not touch it.
        view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The "CONVERT BIG" keyword goes to the OTP step instead of a direct redemption;
                // its outcome comes back through onActivityResult with request code 1.
                if (api_keyword.equals("CONVERT BIG")) {
                    requestOTP();
                } else {

                    // With the empty default, a number not found in msisdnEntity matches neither
                    // "Excel" nor "Plus", so a TTCUNV reward then gets the three-checkbox prompt.
                    String tariffPlan = "";

                    // When several entries share fromNumber, the tariff plan of the last one wins.
                    for (MSISDNInfoItem itm : msisdnEntity.getMSISDNInfos()) {

                        if (itm.getMsisdn().equals(fromNumber)) {
                            tariffPlan = itm.getTariffPlanName();
                        }

                    }

                    msisdnEntity.getMSISDNInfos().get(0).getTariffPlanName();

                    // TTCUNV rewards need the subscription terms accepted first: plans whose name
                    // contains "Excel" or "Plus" get the four-checkbox variant, and other plans
                    // get the three-checkbox one. Every other type redeems directly.
                    if (type != null && type.equals("TTCUNV") && (tariffPlan.contains("Excel") || tariffPlan.contains("Plus")))
                        promptSubscribeFBIDialogForExcelPlus(api_keyword, rewardItem);
                    else if (type != null && type.equals("TTCUNV"))
                        promptSubscribeFBIDialog(api_keyword, rewardItem);
                    else {
                        getRedemption(api_keyword, rewardItem);
                    }
                }


            }
        });
    }

    /**
     * GETs reward/redemption/{fromNumber}/{encoded keyword} and reports the outcome. Code "00"
     * logs success and a confirmation_redeem event, then shows the completion dialog. Code "01"
     * logs failure and shows the server's message key as a localized alert. A null body marks
     * failure with the no-internet crouton, and a failed call logs failure, shows the server-down
     * crouton and sends details to Crashlytics.
     */
    private void getRedemption(String api_keyword, RewardEntity.RewardItem rewardItem) {
        Make.ProgressDialog.Show(RedeemActivity.this);

        // Uri.encode escapes spaces and reserved characters, so a keyword such as "CONVERT BIG"
        // becomes CONVERT%20BIG in the path.
        Container container = new Container(Webservices.getHost(getApplicationContext(), "reward/redemption/" + fromNumber + "/" + Uri.encode(api_keyword)))
                .setHeaders(Webservices.getHeader(mActivity))
                .setOnResult((isSuccess, c, data, error) -> {

                    Make.ProgressDialog.Dismiss();

                    if (isSuccess) {
                        BaseResponse resp = data.getClazz(BaseResponse.class);
                        if (resp != null) {
                            if (resp.getCode().equals("00")) {

                                redeemBundle.putString("status", "success");
                                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.big_point_redemption, redeemBundle);

                                // analytics for the completed redemption
                                Bundle firebaseBundle = new Bundle();
                                // The confirmation event needs both type and title; items lacking
                                // either still redeem and show the dialog but skip this event.
                                if (rewardItem.getRewardType() != null && rewardItem.getTitle() != null) {
                                    firebaseBundle.putString("type", rewardItem.getRewardType());
                                    firebaseBundle.putString("id", String.valueOf(rewardItem.getId()));
                                    firebaseBundle.putString("name", rewardItem.getTitle());
                                    firebaseBundle.putString("bigpoints", String.valueOf(rewardItem.getPoint()));
                                    firebaseBundle.putString("validity_days", String.valueOf(rewardItem.getValidDays()));


                                    AnalyticHelper.setInsiderLogEventRecord("confirmation_redeem", firebaseBundle);
                                }

                                View view = getLayoutInflater().inflate(R.layout.dialog_redeem_complete, null, false);

                                // The callback can arrive after the user has left, so the dialog
                                // is only shown while the activity is not finishing.
                                if (!isFinishing()) {
                                    AlertDialog dialog = new AlertDialog.Builder(mActivity)
                                            .setView(view)
                                            .show();

                                    view.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }

                            } else if (resp.getCode().equals("01")) {

                                String error_keyword = resp.getMessage();

                                redeemBundle.putString("status", "failed");
                                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.big_point_redemption, redeemBundle);

                                // A key such as "api.redemption.max.3" is split on dots and its
                                // last part, "3", is formatted into the api_redemption_max text
                                // before the lookup below.
                                if (error_keyword.contains("api.redemption.max")) {
                                    String[] arr = error_keyword.split("\\.");
                                    String phrase = arr[arr.length - 1];

                                    error_keyword = String.format(getString(R.string.api_redemption_max), phrase);
                                }

                                // getStringResourceByName receives either the raw server key or,
                                // for the max case, the already formatted text from above.
                                new AlertDialog.Builder(mActivity)
                                        .setMessage(Utils.getStringResourceByName(getApplicationContext(), error_keyword))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();

                            }
                        } else {
                            // A response that cannot be parsed is reported to the user as a
                            // connection problem rather than a server outage.
                            redeemBundle.putString("status", "failed");
                            Utils.CreateCrouton(mActivity, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
                        }

                    } else {
                        redeemBundle.putString("status", "failed");

                        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.big_point_redemption, redeemBundle);
                        Utils.CreateCrouton(mActivity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                        try {
                            // a null message throws, so the failure details get reported below
                            Log.e("Crash", null);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // The request URL, the session header and the raw response are set as
                            // custom keys before recordException, so they attach to this report.
                            crashlytics.setCustomKey("URL", c.getURL());
                            crashlytics.setCustomKey("Session", (String) c.getHeader().get("session"));
                            crashlytics.setCustomKey("Response ", data.getResponse());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }


                });

        // Only this request in the activity sets timeouts on Geeksone, with 60000 for both
        // arguments.
        new Geeksone("application/json").setTimeout(60000, 60000).GET(container);
    }

    /**
     * Binds mRewards into item_redeem rows; the activity's mResp and mDF decide what each row
     * shows and whether it can be tapped.
     */
    public class RedeemAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_redeem, parent, false);

            CustomViewHolder holder = new CustomViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {

            RewardEntity.RewardItem itm = mRewards.get(position);

            // Picks the icon by reward type, and unknown types get the clock icon; equals is
            // called on getRewardType, so each item needs a non-null type here.
            if (itm.getRewardType().equals("VOICE"))
                holder.ivRedeem.setImageResource(R.drawable.reward_call);
            else if (itm.getRewardType().equals("DATA"))
                holder.ivRedeem.setImageResource(R.drawable.reward_data);
            else if (itm.getRewardType().equals("BIG"))
                holder.ivRedeem.setImageResource(R.drawable.big_points);
            else if (itm.getRewardType().equals("TTVP"))
                holder.ivRedeem.setImageDrawable(getResources().getDrawable(R.drawable.ic_switch));
            else
                holder.ivRedeem.setImageResource(R.drawable.clock);

            String text = "";

            // Titles arrive as space-separated tokens. The first token is kept as is, and any
            // later token containing a known key is replaced by a localized string, so "30
            // mins.local.call" becomes "30" followed by the mins_local_call text.
            String result[] = itm.getTitle().split(" ");

            text = result[0];

            if (result.length > 1) {
                for (int i = 1; i < result.length; i++) {
                    if (result[i].contains("mins.local.call")) {
                        text = text + " " + Utils.getStringResourceByName(getApplicationContext(), getString(R.string.mins_local_call));
                    } else if (result[i].contains("mins.onnet.call")) {
                        text = text + " " + Utils.getStringResourceByName(getApplicationContext(), getString(R.string.mins_onnet_call));
                    } else if (result[i].contains("month.topup.validity")) {
                        text = text + " " + Utils.getStringResourceByName(getApplicationContext(), getString(R.string.month_topup_validity));
                    } else if (result[i].contains("days.validity")) {
                        text = text + " " + Utils.getStringResourceByName(getApplicationContext(), getString(R.string.day_topup_validity));
                        // For "1 days.validity" the first token parses to 1, so any "days" in the
                        // built text becomes "day"; this branch expects result[0] to be an integer
                        // string for parseInt.
                        if (text.contains("days") && Integer.parseInt(result[0]) <= 1)
                            text = text.replace("days", "day");
                    } else if (result[i].contains("year.validity")) {
                        text = text + " " + Utils.getStringResourceByName(getApplicationContext(), getString(R.string.year_validity));
                    } else
                        text = text + " " + result[i];

                }
            } else {
                // Single-token titles are whole keys: the big-points transfer text gets
                // itm.getBigPoint() formatted into it, the two switch keys map to fixed strings,
                // and anything else is shown raw.
                if (result[0].contains("transfer.tune.talk.big.points")) {
                    text = String.format(Utils.getStringResourceByName(getApplicationContext(), getString(R.string.transfer_tune_talk_big_points)), itm.getBigPoint());
                } else if (result[0].contains("{switch.ttvp}")) {
                    text = Utils.getStringResourceByName(getApplicationContext(), getString(R.string.switch_ttvp));
                } else if (result[0].contains("{switch.TTCUNV}")) {
                    text = Utils.getStringResourceByName(getApplicationContext(), getString(R.string.switch_cun));
                } else
                    text = result[0];
            }

            // A value of 0 hides the expiry line; 7 shows the valid_for text, then " 7 ", then the
            // days string, while 1 or any negative value uses the singular day string.
            if (itm.getValidDays() != 0) {
                holder.tvExpiry.setVisibility(View.VISIBLE);
                if (itm.getValidDays() > 1)
                    holder.tvExpiry.setText(getString(R.string.valid_for) + " " + itm.getValidDays() + " " + getString(R.string.days));
                else
                    holder.tvExpiry.setText(getString(R.string.valid_for) + " " + itm.getValidDays() + " " + getString(R.string.day));
            } else
                holder.tvExpiry.setVisibility(View.GONE);

            holder.tvRedeemType.setText(text);
            // Uses the same grouping as the balance, so a cost of 1500 shows as "1,500".
            holder.tvRedeemPts.setText(mDF.format(itm.getPoint()).replace(".", ","));

            // Only rows costing at most the current balance are clickable; with 1,000 points, a
            // 1,200-point item is dimmed to 40% opacity and gets no listener.
            if (mResp.getBigPoint() >= itm.getPoint()) {
                holder.llRedeem.setAlpha(1f);
                holder.ivArrow.setVisibility(View.VISIBLE);

                holder.llRedeem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        AnalyticHelper.logEventButton(RedeemActivity.this, AnalyticHelper.btn_select_item);
                        AnalyticHelper.logEventButtonFB(RedeemActivity.this, AnalyticHelper.btn_select_item_fb);

                        // BIG rewards with a loaded profile email go to the bigshot lookup and
                        // return early; a missing profile or email falls through to the ordinary
                        // confirmation below.
                        if (itm != null && itm.getRewardType() != null)
                        {
                            if (itm.getRewardType().equals("BIG")) {

                                if (mProfileResp != null) {
                                    Bundle params = new Bundle();
                                    // Logs the transfer event with the displayed balance text as
                                    // its status.
                                    if (!tvBigPts.getText().toString().isEmpty()) {
                                        params.putString(AnalyticHelper.status, tvBigPts.getText().toString());
                                        AnalyticHelper.setLogEventRecord(RedeemActivity.this, AnalyticHelper.btn_event_bigpoint_transferred, AnalyticHelper.btn_event_bigpoint_transferred_fb, params);
                                    }
                                    if (mProfileResp.getEmail() != null) {
                                        //Call Look Up API first
                                        getBigShotId(mProfileResp.getEmail(), itm.getApiKeyword(), String.valueOf(itm.getPoint()), String.valueOf(itm.getBigPoint()), null);
                                        return;
                                    }

                                }

                            }
                        }

                        Bundle params = new Bundle();
                        if (!holder.tvRedeemType.getText().toString().isEmpty()) {
                            params.putString(AnalyticHelper.status, holder.tvRedeemType.getText().toString());
                            AnalyticHelper.setLogEventRecord(RedeemActivity.this, AnalyticHelper.btn_event_confirm_redeemed, AnalyticHelper.btn_event_confirm_redeemed_fb, params);
                        }

                        // Fills redeem_message with the row text and the point cost;
                        // Html.fromHtml(...).toString() strips markup so the dialog gets plain
                        // text.
                        String text = Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.redeem_message),
                                holder.tvRedeemType.getText().toString(), String.valueOf(itm.getPoint()))).toString();

                        // These values stay in the shared redeemBundle until getRedemption adds
                        // the status and logs the event.
                        redeemBundle.putString(AnalyticHelper.redeem_item, holder.tvRedeemType.getText().toString());

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        redeemBundle.putString(AnalyticHelper.date, sdf.format(new Date()));

                        // The check comes after the analytics above, so a tap on a maxed-out
                        // reward is still logged.
                        if (itm.getApiKeyword().equalsIgnoreCase(MAXIMUM_ERROR_CALL)) {
                            error(getString(R.string.maximum_reached));
                        } else
                            showRedeemDialog(text, itm.getApiKeyword(), itm.getRewardType(), itm);
                    }
                });
            } else {
                holder.llRedeem.setAlpha(0.4f);
                holder.ivArrow.setVisibility(View.GONE);
                // A recycled holder would otherwise keep the listener from an affordable row it
                // showed before, so the listener is cleared here.
                holder.llRedeem.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // mRewards is assigned before this adapter is created, so the count comes from the
            // current rewards response.
            return mRewards.size();
        }
    }

    /**
     * Field initializers run after super(view) has set itemView, so each findViewById here
     * searches the row that was just inflated.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvRedeemType = (TextView) itemView.findViewById(R.id.tvRedeemType);
        TextView tvExpiry = (TextView) itemView.findViewById(R.id.tvExpiry);
        AutofitTextView tvRedeemPts = (AutofitTextView) itemView.findViewById(R.id.tvRedeemPts);

        ImageView ivRedeem = (ImageView) itemView.findViewById(R.id.ivRedeem);
        LinearLayout llRedeem = (LinearLayout) itemView.findViewById(R.id.llRedeem);

        ImageView ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);

        CustomViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Builds the bigshot dialog with the profile name or a typed email, the id if known, a sign-up
     * link, and a confirm button and IME Done action that both call validateEmail. When no id is
     * known, it triggers the other-user action so the email field opens cleared and ready for
     * input.
     */
    private void showBigPointsDialog(String api_keyword, String points, String airAsiaBig) {

        View view = getLayoutInflater().inflate(R.layout.dialog_big_points, null, false);
        ((TextView) view.findViewById(R.id.tvNoBigShotId)).setText(Html.fromHtml(getString(R.string.dont_have_big_shot_id)));
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvBigShotId = view.findViewById(R.id.tvBigShotId);
        TextView tvOtherUser = view.findViewById(R.id.tvOtherUser);
        // Stored in the field so validateEmail and the other-user link act on this dialog's email
        // field.
        etEmail = view.findViewById(R.id.etEmail);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isOtherUser = false;
                    }
                })
                .create();


        view.findViewById(R.id.tvSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(SIGN_UP_URL));
                startActivity(launchBrowser);
            }
        });

        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateEmail(api_keyword, points, airAsiaBig, dialog);
            }
        });

        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action validates and returning true consumes it; other editor
                // actions pass through.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateEmail(api_keyword, points, airAsiaBig, dialog);
                    return true;
                }

                return false;
            }
        });

        tvOtherUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored id makes validateEmail run a new lookup for whatever is
                // typed next.
                isOtherUser = false;
                mBigShotId = null;
                // show the keyboard so another e-mail can be entered
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);

                etEmail.setText("");
                etEmail.setEnabled(true);
                etEmail.requestFocus();
                tvOtherUser.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                tvBigShotId.setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.tvBigShotMessage)).setText(getString(R.string.enter_big_shot_id));
            }
        });

        // Without a profile nothing is prefilled and the other-user action is not triggered, so
        // the views keep their layout state.
        if (mProfileResp != null) {

            // After a lookup of a typed email, that address is shown instead of the profile name
            // and email, and the flag is reset so later openings fall back to the profile.
            if (isOtherUser) {
                tvName.setVisibility(View.GONE);
                etEmail.setText(mEmail);
                isOtherUser = false;

            } else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(mProfileResp.getFirstName() + " " + mProfileResp.getLastName());
                etEmail.setText(mProfileResp.getEmail());
            }

            // An empty id triggers the other-user action, which hides the name and id and clears
            // the email field.
            if (mBigShotId != null && mBigShotId.length() > 0)
                tvBigShotId.setText(mBigShotId);
            else
                tvOtherUser.performClick();

        }
        dialog.show();
    }

    /**
     * Handles three cases in order. A known id opens the transfer confirmation with the two point
     * values and closes this dialog. Otherwise a well-formed typed email is flagged as typed and
     * looked up, and a malformed email or an empty field each show an alert and leave the dialog
     * open.
     */
    private void validateEmail(String api_keyword, String points, String airAsiaBig, Dialog dialog) {

        if (mBigShotId != null && mBigShotId.length() > 0) {
            mBigPoints = points;
            mAirAsiaPoints = airAsiaBig;
            // The two values are the item's point cost and its getBigPoint figure, as passed from
            // the row tap through getBigShotId.
            String txt = Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.big_point_transfer_message), points, airAsiaBig)).toString();

            AnalyticHelper.logEventButton(this, AnalyticHelper.btn_pop_up_big_loyalty);
            AnalyticHelper.logEventButtonFB(this, AnalyticHelper.btn_pop_up_big_loyalty_fb);

            // With a null type and item, showRedeemDialog logs no initiation event and, for the
            // "CONVERT BIG" keyword, continues to requestOTP.
            showRedeemDialog(txt, api_keyword, null, null);

            dialog.dismiss();
        } else if (etEmail.getText().toString().length() > 0) {

            if (Utils.IsValidEmail(etEmail.getText().toString())) {
                // Set before the lookup so that its empty-id branch shows the invalid-email alert
                // instead of reopening the dialog.
                isOtherUser = true;
                mEmail = etEmail.getText().toString();

                // The current dialog is passed on so a successful lookup can dismiss it before
                // opening the refreshed one.
                getBigShotId(etEmail.getText().toString(), api_keyword, points, airAsiaBig, dialog);

            } else
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.dialog_wrong_email_format_message))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.invalid_email_address))
                    .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })

                    .show();
        }
    }

    /**
     * GETs bigshot/reqPin/{fromNumber}. Code "00" opens VerificationPinActivity for a result,
     * passing the number, a caller tag, the stored point value, the version and the id, and any
     * other code shows the api_pin_five_mins message. A null body or failed call shows the
     * account-error crouton.
     */
    private void requestOTP() {
        // The try block is needed because JSONObject.put declares the checked JSONException; any
        // exception while building the request is only printed.
        try {
            Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

            Make.ProgressDialog.Show(this);

            new JSONObject().put("msisdn", fromNumber);

            Container container = new Container(Webservices.getHost(this, String.format("bigshot/reqPin/%s", fromNumber)))
                    .setHeaders(Webservices.getHeader(this))
                    .setOnResult((isSuccess, c, data, error) -> {
                        Utils.RemoveProgressDialog();
                        if (isSuccess) {
                            Make.ProgressDialog.Dismiss();

                            Logger.json(data.getResponse());
                            BaseResponse response = data.getClazz(BaseResponse.class);
                            if (response == null) {
                                // Inside this lambda, this is the activity itself, so it can be
                                // passed as the crouton's host.
                                Utils.CreateCrouton(this, R.string.account_error_text, Style.ALERT, R.id.crouton);
                                return;
                            }
                            if (response.getCode().equals("00")) {

                                Intent intent = new Intent(RedeemActivity.this, VerificationPinActivity.class);
                                intent.putExtra(VerificationPinActivity.MOBILE, fromNumber);
                                intent.putExtra("activity", "redeemActivity");
                                intent.putExtra("mPoints", mAirAsiaPoints);
                                intent.putExtra("mVersionName", mVersionName);
                                intent.putExtra("mBigShotId", mBigShotId);

                                // Request code 1 is the value onActivityResult checks for.
                                startActivityForResult(intent,1);
                            } else {
                                Make.ProgressDialog.Dismiss();
                                new AlertDialog.Builder(RedeemActivity.this)
                                        .setMessage(getString(R.string.api_pin_five_mins))
                                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            }


                        } else
                            Utils.CreateCrouton(this, R.string.account_error_text, Style.ALERT, R.id.crouton);
                    });

            new Geeksone("application/json")
                    .GET(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the PIN screen shows the completion dialog; a cancelled or other
        // result shows nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                View view = getLayoutInflater().inflate(R.layout.dialog_redeem_complete, null, false);

                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setView(view)
                        .show();

                view.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }

    }

    /**
     * Three-checkbox terms prompt for TTCUNV rewards on other plans. Confirm redeems only when all
     * three boxes are ticked and otherwise bounces the first unticked one; cancel just closes.
     */
    private void promptSubscribeFBIDialog(String api_keyword, RewardEntity.RewardItem rewardItem) {

        String title = getString(R.string.account_subscribe_free_internet_title);
        // UFormat fills the plan's basic-internet price description into the subscription message.
        String message = UFormat.format(getString(R.string.account_subscribe_free_internet_message), mLocalPlan.getBasicInternetPriceDesc());


        View layout = getLayoutInflater().inflate(R.layout.dialog_fbi, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(layout)
                .create();


        ((TextView) layout.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) layout.findViewById(R.id.tvMessage)).setText(message);

        ((TextView) layout.findViewById(R.id.tnc)).setText(getString(R.string.fbi_tnc_placeholder));

        final CheckBox mTncOne = (CheckBox) layout.findViewById(R.id.cbFbiTncOne);
        final CheckBox mTncTwo = (CheckBox) layout.findViewById(R.id.cbFbiTncTwo);
        final CheckBox mTncThree = (CheckBox) layout.findViewById(R.id.cbFbiTncThree);

        TextView tncOne = (TextView) layout.findViewById(R.id.tvFbiTncOne);
        TextView tncTwo = (TextView) layout.findViewById(R.id.tvFbiTncTwo);
        TextView tnc3 = (TextView) layout.findViewById(R.id.tnc3);


        tncOne.setText(Html.fromHtml(getString(R.string.fbi_tnc_one) + "<i>" + getString(R.string.fbi_tnc_italic) + "</i>"));
        tncTwo.setText(getString(R.string.fbi_tnc_three));

        // The third terms line gets its fbi_tnc_two text and PaleBlue styling through
        // HyperlinkUtils instead of a plain setText.
        HyperlinkUtils.setItemTextView(this, tnc3, R.color.PaleBlue, R.string.fbi_tnc_two);

        layout.findViewById(R.id.btnConfirm).setOnClickListener(view -> {
            // The checks run in order, so with boxes one and two ticked only box three bounces and
            // nothing is sent.
            if (!mTncOne.isChecked()) {
                animateBouncing(mTncOne);
                return;
            } else if (!mTncTwo.isChecked()) {
                animateBouncing(mTncTwo);
                return;
            } else if (!mTncThree.isChecked()) {
                animateBouncing(mTncThree);
                return;
            }

            // The redemption starts before the prompt closes, and the prompt is dismissed whatever
            // the request's outcome.
            getRedemption(api_keyword, rewardItem);
            alertDialog.dismiss();

        });

        layout.findViewById(R.id.tvCancel).setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Four-checkbox variant for Excel or Plus plans. It keeps the same title and message, uses the
     * Excel-specific texts, and makes llTnc4 visible so the fourth box can be ticked.
     */
    private void promptSubscribeFBIDialogForExcelPlus(String api_keyword, RewardEntity.RewardItem rewardItem) {

        String title = getString(R.string.account_subscribe_free_internet_title);
        String message = UFormat.format(getString(R.string.account_subscribe_free_internet_message), mLocalPlan.getBasicInternetPriceDesc());

        View layout = getLayoutInflater().inflate(R.layout.dialog_fbi, null, false);

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(layout)
                .create();

        ((TextView) layout.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) layout.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) layout.findViewById(R.id.tnc)).setText(getString(R.string.fbi_tnc_placeholder));


        LinearLayout tncFour = layout.findViewById(R.id.llTnc4);

        final CheckBox mTncOne = (CheckBox) layout.findViewById(R.id.cbFbiTncOne);
        final CheckBox mTncTwo = (CheckBox) layout.findViewById(R.id.cbFbiTncTwo);
        final CheckBox mTncThree = (CheckBox) layout.findViewById(R.id.cbFbiTncThree);
        final CheckBox mTncFour = (CheckBox) layout.findViewById(R.id.cbFbiTncFour);

        TextView tvTnc1 = (TextView) layout.findViewById(R.id.tvFbiTncOne);
        TextView tvTnc2 = (TextView) layout.findViewById(R.id.tvFbiTncTwo);
        TextView tvTnc3 = (TextView) layout.findViewById(R.id.tnc3);
        TextView tvTnc4 = (TextView) layout.findViewById(R.id.tnc4);

        //if excel or plus
        tncFour.setVisibility(View.VISIBLE);

        tvTnc1.setText(Html.fromHtml(getString(R.string.fbi_tnc_one_excel) + "<i>" + getString(R.string.fbi_tnc_italic_excel) + "</i>"));
        tvTnc2.setText(getString(R.string.fbi_tnc_three_excel));
        tvTnc3.setText(getString(R.string.fbi_tnc_four_excel));
        tvTnc4.setText(getString(R.string.fbi_tnc_five_excel));

        layout.findViewById(R.id.btnConfirm).setOnClickListener(view -> {
            if (!mTncOne.isChecked()) {
                animateBouncing(mTncOne);
                return;
            } else if (!mTncTwo.isChecked()) {
                animateBouncing(mTncTwo);
                return;
            } else if (!mTncThree.isChecked()) {
                animateBouncing(mTncThree);
                return;
            } else if (!mTncFour.isChecked()) {
                // The fourth box is required as well, so this variant redeems only when all four
                // are ticked.
                animateBouncing(mTncFour);
                return;
            }

            getRedemption(api_keyword, rewardItem);
            alertDialog.dismiss();

        });

        layout.findViewById(R.id.tvCancel).setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Shakes a view sideways: translationX goes from 0 to 65 and back to 0 pixels over 1000 ms
     * after a 100 ms delay, with the bounce interpolator making it settle in hops.
     */
    private void animateBouncing(View view) {
        ObjectAnimator bouncing = ObjectAnimator.ofFloat(view, "translationX", 0, 65, 0);
        bouncing.setInterpolator(new BounceInterpolator());
        bouncing.setStartDelay(100);
        bouncing.setDuration(1000);
        bouncing.start();
    }

    /**
     * Shows a failure-style CustomInfoDialog with the oops title, whose button only dismisses it;
     * a tap on a reward with the maximum keyword ends here.
     */
    public void error(String message) {
        final CustomInfoDialog info = new CustomInfoDialog(this);
        info.showDialog(getString(R.string.oops), message, CustomInfoDialog.DialogType.FAILED)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.dismiss();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the redeem screen on every resume, so returning from the PIN or webview screens is
        // counted again.
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_redeem);
    }

    @Override
    protected int getLayoutResource() {
        // The onCreate lookups for RecyclerView and tvBigPts expect those ids to be in this
        // layout.
        return R.layout.activity_redeem;
    }
}
