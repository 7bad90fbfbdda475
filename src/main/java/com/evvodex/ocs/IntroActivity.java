/*
 * Shows a four-page coaching slider at launch and then sends the user on to registration, to the
 * main screen, or through an automatic login based on the SIM's subscriber ID. onCreate reads
 * whether a session is stored and then requests the SIM purchase history. The slider is built only
 * when that request returns, so the last page already knows the login state. The last page's
 * buttons either open the registration list or, for a user with no session, attempt the
 * subscriber-ID login, which needs the phone-state permission on Android 6 and later. A refused
 * permission, an empty subscriber ID, a failed request and a non-"00" code all end in next(),
 * which opens MainActivity and closes this screen.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.balysv.materialripple.R;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.orhanobut.logger.Logger;
import com.evvodex.ocs.customui.CustomIntroSlider;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.HistoryBean;
import com.evvodex.ocs.entity.LoginEntity;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Application;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import org.json.JSONObject;

public class IntroActivity extends BaseActivity implements CustomIntroSlider.OnSliderItemClickListener {

    /**
     * Assigned in setupCouchingScreen, so it stays null until the history request has returned.
     */
    SliderLayout sliderShow;
    /**
     * Only slider4 gets extra controls, the login state and the click listener; the other three
     * pages only show content.
     */
    CustomIntroSlider slider1, slider2, slider3, slider4;

    /**
     * True when a non-empty "session" value is stored. It is read once in onCreate and decides
     * whether skipping goes straight to MainActivity or tries a login first.
     */
    boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the history request starts, so the slider built in that request's callback
        // sees the final value.
        isLogin = !Utils.Get(getApplicationContext(), "session").isEmpty();

        // setStatusBarColor exists only from API 21, hence the version check; the translucent flag
        // lets the slider draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        // No views are set up here; getRegistrationHistoryList builds the slider once its request
        // completes, whether or not it passed.
        getRegistrationHistoryList();
    }

    /**
     * Receives the answer to the prompt that tryLogin raises with request code 666; any other code
     * is passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case 666: {

                // The live permission state is checked first, and then the arrays are scanned for
                // a granted READ_PHONE_STATE. For example, permissions {READ_PHONE_STATE} with
                // grantResults {PERMISSION_GRANTED} sets the flag, and checkIMSI(0) runs.
                if (Permissions.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {

                    // Records a granted prompt under "ASKEDPERMISSION" in the default shared
                    // preferences, separate from the Utils store.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ASKEDPERMISSION", true).apply();

                    boolean READ_PHONE_STATE = false;

                    for (int i = 0; i < grantResults.length; i++) {
                        if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            READ_PHONE_STATE = true;
                        }
                    }

                    if (READ_PHONE_STATE) {
                        checkIMSI(0);
                    }

                } else {
                    // On a denial the login is skipped and the user goes straight to the main
                    // screen.
                    next();
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only slider4 registers this listener. The free-SIM card leads to the registration list, and
     * the skip button leads to the main screen or to a login attempt.
     */
    @Override
    public void onSliderItemClickListener(View v) {
        if (v.getId() == com.evvodex.jmango.tunetalkimsi.R.id.cvGetFreeSim) {
            // The coach-seen flag is stored only for a logged-in user, while the intent extra
            // below is sent in both cases.
            if (isLogin) {
                Utils.Insert(this, "IS_FIRST_TIME_COACH_SEEN", true);
            }

            Intent intent = new Intent(new Intent(this, RegistrationListActivity.class));
            intent.putExtra("IS_FIRST_TIME_COACH_SEEN", true);

            AnalyticHelper.logEventButton(this, AnalyticHelper.btn_registerorder);
            startActivity(intent);
            // Finishing removes the intro from the back stack, so pressing back from the next
            // screen does not return here.
            finish();
        } else if (v.getId() == com.evvodex.jmango.tunetalkimsi.R.id.btnSkip) {
            AnalyticHelper.logEventButton(this, AnalyticHelper.btn_skip_tomy_account);
            // With a stored session, the user goes straight to MainActivity. Without one, tryLogin
            // attempts the SIM login, and its outcomes lead on to next().
            if (isLogin) {
                Utils.Insert(this, "IS_FIRST_TIME_COACH_SEEN", true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                tryLogin();
            }
        }
    }

    /**
     * Before Android 6 the permission is granted at install time, so checkIMSI runs directly. From
     * Android 6 on, a missing permission raises the system prompt, and the flow continues in
     * onRequestPermissionsResult. Any exception here falls back to next().
     */
    void tryLogin() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (Permissions.hasPermission(this, Manifest.permission.READ_PHONE_STATE))
                {
                    checkIMSI(0);
                } else {
                    Log.e("Debug", "Permission Denied, no login");
                    requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 666);
                }
            }
            else {
                checkIMSI(0);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("Debug", "Exception: " + e.getLocalizedMessage());

            next();
        }
    }

    /**
     * Reads the subscriber ID from TelephonyManager, and a null or empty value goes straight to
     * next(). Otherwise it POSTs a JSON body with imsi, the push player ID as deviceId, and
     * deviceModel to the host's "loginImsi" path. The response is handled later in OnResult, and
     * an exception while reading the ID or building the request falls back to next().
     */
    public void checkIMSI(int status){
        try{
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            final String THIS_IMSI = telephonyManager.getSubscriberId();

            if(THIS_IMSI != null && THIS_IMSI.length() != 0){
                Log.e("Debug", "IMSI Found");

                try {
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    JSONObject requestBody = new JSONObject();
                    requestBody.put("imsi", THIS_IMSI);
                    requestBody.put("deviceId", Webservices.getOneSignalPlayerId());
                    requestBody.put("deviceModel", Utils.getDeviceModel(getApplicationContext()));

                    // The dialog is dismissed as the first step of OnResult, whatever the outcome.
                    Make.ProgressDialog.Show(this);
                    new Geeksone("application/json").POST(new Container(Webservices.getHost(getApplicationContext()) + "loginImsi")

                            .setRequestBody(requestBody)

                            .setOnResult(new OnResultListener() {
                                @Override
                                public void OnResult(Boolean pass, Container container, Geeksone geeksone, Exception exception) {
                                    Make.ProgressDialog.Dismiss();

                                    // The response JSON is logged before pass is checked, so
                                    // failed responses are logged too.
                                    Logger.json(geeksone.getJSON());
                                    
                                    if (pass) {
                                        LoginEntity loginEntity = geeksone.getClazz(LoginEntity.class);
                                            
                                        // "00" is the success code, the same test LoginActivity
                                        // applies to its login response.
                                        if (loginEntity.getCode().equals("00")) {
                                            // The session is stored only when the Session header
                                            // is non-empty. A success without that header keeps
                                            // whatever session value was already stored.
                                            String sessionId = geeksone.getHeader("Session") ;
                                            if(sessionId != null && sessionId.length() > 0)
                                                Utils.Insert(getApplicationContext(), "session", geeksone.getHeader("Session"));
                                            
                                            MainActivity.isLogin = true;
                                            // Any stored password is removed and the profile
                                            // fields are copied from the response. The returned
                                            // msisdn is saved as AUTO_LOGIN_SELECT_NUMBER.
                                            Utils.Delete(getApplicationContext(), "password");
                                            Utils.Insert(getApplicationContext(), "username", loginEntity.getEmail());
                                            Utils.Insert(getApplicationContext(), "pushFlag", loginEntity.getPushFlag());
                                            Utils.Insert(getApplicationContext(), "name", loginEntity.getUserFirstName());
                                            Utils.Insert(getApplicationContext(), "email", loginEntity.getEmail());
                                            Utils.Insert(getApplicationContext(), "contact", loginEntity.getContactNumber());
                                            Utils.Insert(getApplicationContext(), "AUTO_LOGIN_SELECT_NUMBER", loginEntity.getMsisdn());
                                            Utils.Insert(getApplicationContext(), "IS_FIRST_TIME_COACH_SEEN", true);

                                            // Success and a non-"00" code both continue to the
                                            // main screen; they differ only in what has been
                                            // stored.
                                            next();

                                        } else {
                                            next();
                                        }

                                    } else {
                                        next();
                                    }

                                }
                            }));

                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("Debug", "Exception: " + e.getLocalizedMessage());

                    next();
                }

            }else{
                Log.e("Debug", "IMSI not found, no login");

                next();
            }

        }catch (Exception ex){
            ex.printStackTrace();

            next();
        }
    }

    /**
     * Opens MainActivity and forwards the "clickFromWidget" int extra, which is -1 when this
     * activity was started without it, then finishes this screen.
     */
    void next(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("clickFromWidget", getIntent().getIntExtra("clickFromWidget", -1));
        startActivity(intent);
        finish();
    }

    /**
     * A progress dialog shows while SIMPurchaseManager fetches the history. The callback dismisses
     * it and then calls setupCouchingScreen in every case, so the slider appears even when the
     * fetch fails.
     */
    private void getRegistrationHistoryList() {
        Make.ProgressDialog.Show(this);

        SIMPurchaseManager.i().getHistory((pass, container, geeksone, exception) -> {
            Make.ProgressDialog.Dismiss();
            if (pass) {
                // The confirmation list is reset before being refilled from the fetched history.
                SIMPurchaseManager.i().resetConfirmationList();

                for (HistoryBean item : SIMPurchaseManager.i().getHistoryList()) {
                    // An entry qualifies when it has an order status equal, ignoring case, to
                    // ORDER_CONFIRMED's string and has no register status. For example, a
                    // confirmed order with a null register status is added, while the same order
                    // with any register status is skipped.
                    if (item.getStatusOrder() != null && item.getStatusRegister() == null && item.getStatusOrder().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeOrder.ORDER_CONFIRMED.toString())) {
                        SIMPurchaseManager.i().setConfirmationList(item);
                    }
                }
            }
            setupCouchingScreen();
        });

    }

    /**
     * Builds the four pages from string and drawable resources. Page 1 has no image and three
     * texts, pages 2 and 3 each have an image, a title and a message, and page 4 has an image and
     * a title only.
     */
    private void setupCouchingScreen() {
        sliderShow = (SliderLayout) findViewById(com.evvodex.jmango.tunetalkimsi.R.id.slider);
        PagerIndicator pagerIndicator = (PagerIndicator) findViewById(com.evvodex.jmango.tunetalkimsi.R.id.custom_indicator);
        sliderShow.setCustomIndicator(pagerIndicator);

        slider1 = new CustomIntroSlider(IntroActivity.this);
        slider1.setText(getString(com.evvodex.jmango.tunetalkimsi.R.string.couch_intro_title_1), getString(com.evvodex.jmango.tunetalkimsi.R.string.couch_intro_message_1), getString(com.evvodex.jmango.tunetalkimsi.R.string.couch_intro_sub_message_1));

        slider2 = new CustomIntroSlider(IntroActivity.this);
        slider2.image(com.evvodex.jmango.tunetalkimsi.R.drawable.coach_intro_2);
        slider2.setText(getString(com.evvodex.jmango.tunetalkimsi.R.string.couch_intro_title_2), getString(com.evvodex.jmango.tunetalkimsi.R.string.couch_intro_message_2), null);

        slider3 = new CustomIntroSlider(IntroActivity.this);
        slider3.image(com.evvodex.jmango.tunetalkimsi.R.drawable.coach_intro_3);
        slider3.setText(getString(com.evvodex.jmango.tunetalkimsi.R.string.couch_intro_title_3), getString(com.evvodex.jmango.tunetalkimsi.R.string.couch_intro_message_3), null);

        slider4 = new CustomIntroSlider(IntroActivity.this);
        slider4.image(com.evvodex.jmango.tunetalkimsi.R.drawable.coach_intro_4);
        // The extra controls and the login state come only with the last page, and its listener
        // routes their clicks to onSliderItemClickListener.
        slider4.setShowExtra(true);
        slider4.setIsLogin(isLogin);
        slider4.setText(getString(com.evvodex.jmango.tunetalkimsi.R.string.couch_intro_title_4), null, null);
        slider4.setOnSliderItemClickListener(this);

        sliderShow.addSlider(slider1);
        sliderShow.addSlider(slider2);
        sliderShow.addSlider(slider3);
        sliderShow.addSlider(slider4);
        // startAutoCycle takes the delay before cycling begins, the time per page, and whether to
        // resume after the user touches it. One app ID uses 15 s for both, and every other app
        // waits 10 s and then turns a page every 5 s.
        if (Application.CURRENT_APP_ID == Application.APP_ID.Unicomm) {
             sliderShow.startAutoCycle(15 * 1000, 15 * 1000, true);
        } else {
        sliderShow.startAutoCycle(10 * 1000, 5 * 1000, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is reported on every resume, not only when the activity is created.
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_coaching);
    }

    /**
     * This layout holds the slider and indicator views that setupCouchingScreen looks up.
     */
    @Override
    protected int getLayoutResource() {
        return com.evvodex.jmango.tunetalkimsi.R.layout.activity_intro;
    }
}
