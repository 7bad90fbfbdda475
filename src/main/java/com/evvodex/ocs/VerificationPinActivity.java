/*
 * Collects a four-digit PIN in four single-character boxes, typed by hand or filled from an SMS
 * receiver callback, and posts it to the server either to confirm a login or to convert points,
 * depending on the "activity" extra. Typing moves focus forward, and a second watcher clicks
 * confirm 100 ms after all four boxes hold one character. The confirm click and the keyboard Done
 * action both run login, which joins the boxes into mReceivedPIN. A successful login stores the
 * session and profile values, then either links Facebook with the "JSON" extra or opens
 * MainActivity. A successful conversion returns RESULT_OK to the caller.
 */
package com.evvodex.ocs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.LoginEntity;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.IncomingSMSReceiver;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is its own click, text, key and editor-action listener for all four PIN boxes, so
 * each callback checks every box rather than only the view that fired.
 */
public class VerificationPinActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener, TextView.OnEditorActionListener {

    /**
     * Registered in onResume and unregistered in onPause, so it only feeds PINs into the boxes
     * while this screen is in the foreground.
     */
    IncomingSMSReceiver mReceiver;
    /**
     * Written both by the SMS callback and by login, which rebuilds it from the four boxes;
     * convertBigPoints reads the value login last stored.
     */
    String mReceivedPIN;
    /**
     * Selects where login sends the PIN: null or "loginactivity" goes to confirmPin,
     * "redeemactivity" goes to the points conversion, and any other value sends no request.
     */
    private String activity;
    /**
     * Parsed from the "JSON" extra; if the extra is missing or not valid JSON, the exception is
     * swallowed and this stays null.
     */
    JSONObject mFBLoginObject;
    EditText etPIN1, etPIN2, etPIN3, etPIN4;
    Button btnConfirm;
    TextView tvMobile, tvCancel, tvResendPIN;
    /**
     * Filled from intent extras only on the redeem route, just before convertBigPoints uses them.
     */
    String mBigShotId, mPoints, mVersionName;

    /**
     * Intent extra key; when true, a confirmed login links Facebook instead of opening
     * MainActivity directly.
     */
    public static String IS_FROM_FB_LOGIN = "IS_FROM_FB_LOGIN";
    /**
     * Intent extra key for the number shown in tvMobile, which resendPIN and the auto-login
     * preference later read back.
     */
    public static String MOBILE = "MobileNo";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_verification_pin;
    }

    FirebaseCrashlytics crashlytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics = FirebaseCrashlytics.getInstance();
        SetEmptyToolbar();
        SetStatusBarColor(R.color.StatusBar_Light);

        final String stringExtra = getIntent().getStringExtra(MOBILE);
        activity = getIntent().getStringExtra("activity");

        // A failed parse does not stop setup; only linkFacebook depends on this object.
        try {
            mFBLoginObject = new JSONObject(getIntent().getStringExtra("JSON"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        etPIN1 = findViewById(R.id.etPIN1);
        etPIN2 = findViewById(R.id.etPIN2);
        etPIN3 = findViewById(R.id.etPIN3);
        etPIN4 = findViewById(R.id.etPIN4);
        btnConfirm = findViewById(R.id.btnConfirm);
        tvMobile = findViewById(R.id.tvMobile);
        tvCancel = findViewById(R.id.tvCancel);
        tvResendPIN = findViewById(R.id.tvResendPIN);

        // The activity's own watcher handles focus moves and background colours; the anonymous
        // watcher added below handles auto-submit, so each box fires both.
        etPIN1.addTextChangedListener(this);
        etPIN2.addTextChangedListener(this);
        etPIN3.addTextChangedListener(this);
        etPIN4.addTextChangedListener(this);

        etPIN1.setOnEditorActionListener(this);
        etPIN2.setOnEditorActionListener(this);
        etPIN3.setOnEditorActionListener(this);
        etPIN4.setOnEditorActionListener(this);

        etPIN1.setOnKeyListener(this);
        etPIN2.setOnKeyListener(this);
        etPIN3.setOnKeyListener(this);
        etPIN4.setOnKeyListener(this);

        tvResendPIN.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Starts entry in the first box so typed digits flow 1→2→3→4 through onTextChanged.
        etPIN1.requestFocus();

        // The "%s" format turns a missing extra into the text "null" rather than throwing.
        tvMobile.setText(String.format(Locale.getDefault(), "%s", stringExtra));

        mReceiver = new IncomingSMSReceiver();
        mReceiver.addCallback(new IncomingSMSReceiver.IncomingSMSInterface() {
            @Override
            public void onReceivePIN(int pin) {

                // Any parse or index exception is printed and dropped, leaving the boxes as they
                // were before that write.
                try {
                    // The PIN arrives as an int, so leading zeros are already gone; for example
                    // pin 4821 becomes "4821" and fills the boxes 4, 8, 2, 1.
                    mReceivedPIN = String.valueOf(pin);

                    // Strip Any Non Digit
                    mReceivedPIN = mReceivedPIN.replaceAll("\\D+", "");

                    // Strip whitespace
                    mReceivedPIN = mReceivedPIN.trim();

                    // Fixed at four slots, one per box; a shorter string leaves the remaining
                    // slots at 0, and a longer one throws at the fifth index into the catch below.
                    int[] i = new int[4];

                    for (int j = 0; j < mReceivedPIN.length(); j++) {
                        i[j] = Integer.parseInt(String.valueOf(mReceivedPIN.charAt(j)));
                    }

                    // Each setText fires both text watchers, so after the fourth box is filled the
                    // auto-submit watcher clicks confirm without user input.
                    etPIN1.setText(String.valueOf(i[0]));
                    etPIN2.setText(String.valueOf(i[1]));
                    etPIN3.setText(String.valueOf(i[2]));
                    etPIN4.setText(String.valueOf(i[3]));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceive(String sender, String message) {

            }
        });


        // Auto-submit once all four PIN digits are filled
        // ---------------------------------------------------------------
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires exactly one character in every box, so a partially filled PIN never
                // submits.
                if (etPIN1.getText().length() == 1 && etPIN2.getText().length() == 1
                        && etPIN3.getText().length() == 1 && etPIN4.getText().length() == 1) {
                    // The 100 ms delay lets the focus and colour updates from the other watcher
                    // finish before login reads the boxes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Call the login button programmatically
                            btnConfirm.performClick();
                        }
                    }, 100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etPIN1.addTextChangedListener(watcher);
        etPIN2.addTextChangedListener(watcher);
        etPIN3.addTextChangedListener(watcher);
        etPIN4.addTextChangedListener(watcher);
        // ------------------------------------------------------------------

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerificationPinActivity.this.finish();
            }
        });

    }

    /**
     * Asks the server to send a new PIN to the number in tvMobile; a response code "00" shows a
     * success toast and logs analytics, and any other code shows the server message resolved as a
     * string-resource name.
     */
    private void resendPIN() {

        try {
            // Shown before the request and dismissed first thing in the result callback, on both
            // success and failure.
            Make.ProgressDialog.Show(this);

            Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            JSONObject Request = new JSONObject();
            Request.put("msisdn", tvMobile.getText().toString());
            // Sent with the OneSignal player id as the device id, the same value login sends with
            // the PIN.
            Request.put("deviceId", Webservices.getOneSignalPlayerId());

            Geeksone Request2 = new Geeksone("application/json");
            Request2.POST(new Container(Webservices.getHost(getApplicationContext()) + "reqPin").setRequestBody(Request).setOnResult(new OnResultListener() {
                @Override
                public void OnResult(Boolean Success, Container Request, Geeksone Response, Exception Error) {
                    Make.ProgressDialog.Dismiss();
                    if (Success) {
                        // Success here means the HTTP call completed; the business outcome is
                        // still read from the "00" code in the body.
                        BaseResponse baseResponse = Response.getClazz(BaseResponse.class);

                        if (baseResponse.getCode().equals("00")) {
                            Toast.makeText(VerificationPinActivity.this.getApplicationContext(), R.string.toast_request_pin_success, Toast.LENGTH_SHORT).show();
                            Utils.LOGGER.logEvent("Login with PIN");
                            AnalyticHelper.sendTrackerEvent(VerificationPinActivity.this, AnalyticHelper.TrackerName.GLOBAL_TRACKER,
                                    "Login", "", "Login with PIN");
                        } else {
                            Toast.makeText(VerificationPinActivity.this.getApplicationContext(), Utils.getStringResourceByName(VerificationPinActivity.this.getApplicationContext(), baseResponse.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(VerificationPinActivity.this.getApplicationContext(), R.string.toast_request_pin_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after a caller has checked that all four boxes are non-empty; exceptions from
     * building the request or from convertBigPoints, such as a non-numeric "mPoints" extra, end up
     * in the catch below.
     */
    private void login() {
        try {
            // Concatenates the boxes in order, so boxes holding 4, 8, 2, 1 give "4821".
            mReceivedPIN = etPIN1.getText().toString() + etPIN2.getText().toString() + etPIN3.getText().toString() + etPIN4.getText().toString();
            Make.ProgressDialog.Show(this);

            Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            JSONObject Request = new JSONObject();
            Request.put("pin", mReceivedPIN.trim());
            Request.put("deviceId", Webservices.getOneSignalPlayerId());
            Log.e("Debug", Webservices.getOneSignalPlayerId());

            // Login
            if (activity == null || activity.equalsIgnoreCase("loginactivity")) {
                loginAPI(Request);
            }
            // Bigshot Redeem
            else if (activity.equalsIgnoreCase("redeemactivity")) {
                // Read only here, so these fields stay null on the login route.
                mPoints = getIntent().getStringExtra("mPoints");
                mBigShotId = getIntent().getStringExtra("mBigShotId");
                mVersionName = getIntent().getStringExtra("mVersionName");
                convertBigPoints();
            }

        } catch (Exception e) {
            Utils.RemoveProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Posts the PIN to confirmPin and records a "success" or "failed" status for analytics based
     * on whether the call completed, before looking at the response code.
     */
    private void loginAPI(JSONObject request) {
        final Bundle loginPinBundle = new Bundle();
        Geeksone Request2 = new Geeksone("application/json");
        Request2.POST(new Container(Webservices.getHost(getApplicationContext()) + "confirmPin").setRequestBody(request).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean Success, Container Request, Geeksone Response, Exception Error) {
                Make.ProgressDialog.Dismiss();
                if (Success) {
                    loginPinBundle.putString("status", "success");
                    AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.mobile_number_login, loginPinBundle);
                    Logger.json(Response.getJSON());
                    LoginEntity baseResponse = Response.getClazz(LoginEntity.class);

                    if (baseResponse.getCode().equals("00")) {

                        Utils.Insert(VerificationPinActivity.this.getApplicationContext(), "IS_FIRST_TIME_COACH_SEEN", true);

                        // Stores the Session response header only when it is present and
                        // non-empty, so an empty header never overwrites a session saved earlier.
                        if (Response.getHeader("Session") != null && Response.getHeader("Session").length() > 0) {
                            Utils.Insert(VerificationPinActivity.this.getApplicationContext(), "session", Response.getHeader("Session"));
                        }

                        // Runs the settings call off the main thread with the device locale joined
                        // as language_country, for example "en_US".
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                String language = VerificationPinActivity.this.getResources().getConfiguration().locale.getLanguage()
                                        + "_" + VerificationPinActivity.this.getResources().getConfiguration().locale.getCountry();

                                Webservices.Setting(VerificationPinActivity.this.getApplicationContext(), language, "true");

                                return null;
                            }
                        }.execute();

                        // Flags MainActivity as logged in before it is started below.
                        MainActivity.isLogin = true;
                        Utils.Delete(VerificationPinActivity.this.getApplicationContext(), "password");
                        Utils.Insert(VerificationPinActivity.this.getApplicationContext(), "username", baseResponse.getEmail());
                        Utils.Insert(VerificationPinActivity.this.getApplicationContext(), "pushFlag", baseResponse.getPushFlag());
                        Utils.Insert(VerificationPinActivity.this.getApplicationContext(), "name", baseResponse.getUserFirstName());
                        Utils.Insert(VerificationPinActivity.this.getApplicationContext(), "email", baseResponse.getEmail());
                        Utils.Insert(VerificationPinActivity.this.getApplicationContext(), "contact", baseResponse.getContactNumber());

                        // Saves the number shown on this screen so it can be offered again for
                        // automatic login.
                        Utils.Insert(VerificationPinActivity.this.getApplicationContext(), "AUTO_LOGIN_SELECT_NUMBER", tvMobile.getText().toString());

                        // -- Link Facebook --
                        if (getIntent().getBooleanExtra(IS_FROM_FB_LOGIN,false)) {
                            linkFacebook();
                        } else {
                            Intent MainActivity = new Intent(VerificationPinActivity.this.getApplicationContext(), MainActivity.class);
                            // CLEAR_TOP returns to an existing MainActivity and clears the screens
                            // above it; "index" 1 is passed to MainActivity.
                            MainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MainActivity.putExtra("index", 1);
                            startActivity(MainActivity);
                        }

                    } else {
                        // A non-"00" code leaves the user on this screen with the boxes unchanged.
                        Toast.makeText(VerificationPinActivity.this.getApplicationContext(), Utils.getStringResourceByName(VerificationPinActivity.this.getApplicationContext(), baseResponse.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loginPinBundle.putString("status", "failed");
                    AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.mobile_number_login, loginPinBundle);
                    Toast.makeText(VerificationPinActivity.this.getApplicationContext(), R.string.account_error_text, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Called only after loginAPI has stored the session and profile values; it posts
     * mFBLoginObject with the headers from Webservices.getHeader and opens MainActivity with
     * "fbLogin" set when the server answers "00".
     */
    public void linkFacebook() {

        Make.ProgressDialog.Show(this);


        // ---------------------------------------------------------------------------------------------

        Geeksone OrderDetailsRequest = new Geeksone("application/json");
        OrderDetailsRequest.POST(new Container(Webservices.getHost(getApplicationContext(), "facebook/link")).setRequestBody(mFBLoginObject).setHeaders(Webservices.getHeader(this)).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean Success, Container Request, Geeksone Response, Exception Error) {
                Make.ProgressDialog.Dismiss();

                if(Success) {
                    Logger.json(Response.getJSON());
                    BaseResponse baseResponse = Response.getClazz(BaseResponse.class);

                    if (baseResponse.getCode().equals("00")) {
                        // Stored only on a "00" reply, so a failed link leaves the preference as
                        // it was.
                        Utils.Insert(getApplicationContext(), "FBLOGGEDIN", true);

                        Intent intent = new Intent(VerificationPinActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("fbLogin", true);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                    } else {
                        // The dialog has no click handler, so OK only closes it and the user stays
                        // on this screen.
                        new AlertDialog.Builder(VerificationPinActivity.this).setMessage(Utils.getStringResourceByName(getApplicationContext(), baseResponse.getMessage())).setPositiveButton(R.string.dialog_ok, null).show();
                    }
                } else {
                    // Shown when the call itself fails, as opposed to the server rejecting the
                    // link.
                    Utils.CreateCrouton(VerificationPinActivity.this, R.string.account_error_text, Style.ALERT, R.id.crouton);
                }

            }
        }));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnConfirm:
                // Guards against partial input; each box holds at most one character in normal
                // use, so the four checks together mean a full PIN.
                if (etPIN1.getText().length() > 0 && etPIN2.getText().length() > 0 && etPIN3.getText().length() > 0 && etPIN4.getText().length() > 0) {
                    login();
                }
                break;

            case R.id.tvCancel:
                finish();
                break;

            case R.id.tvResendPIN:
                resendPIN();
                break;

        }
    }

    /**
     * No-op; the activity's focus logic only needs onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Re-checks all four boxes on every edit in any of them, so focus lands on the box after the
     * last filled one and each box's colour matches whether it holds a digit.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        // length() of one means the box is filled: focus moves on and the darker grey marks it,
        // while an emptied box reverts to the paler grey.
        if (etPIN1.length() == 1) {
            etPIN2.requestFocus();
            etPIN1.setBackgroundColor(getResources().getColor(R.color.light_grey));
        } else {
            etPIN1.setBackgroundColor(getResources().getColor(R.color.semi_pale_light_grey));
        }

        if (etPIN2.length() == 1) {
            etPIN3.requestFocus();
            etPIN2.setBackgroundColor(getResources().getColor(R.color.light_grey));
        } else {
            etPIN2.setBackgroundColor(getResources().getColor(R.color.semi_pale_light_grey));
        }

        if (etPIN3.length() == 1) {
            etPIN4.requestFocus();
            etPIN3.setBackgroundColor(getResources().getColor(R.color.light_grey));
        } else {
            etPIN3.setBackgroundColor(getResources().getColor(R.color.semi_pale_light_grey));
        }

        // The last box has no box after it, so only its colour changes.
        if (etPIN4.length() == 1) {
            etPIN4.setBackgroundColor(getResources().getColor(R.color.light_grey));
        } else {
            etPIN4.setBackgroundColor(getResources().getColor(R.color.semi_pale_light_grey));
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Moves focus backwards on delete; the checks cascade, so with boxes 1 and 2 filled and 3 and
     * 4 empty, focus goes to 3 and then to 2, stopping at the first filled box.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // The key code alone is checked, so the cascade runs on both the press and the release of
        // the delete key.
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            if (etPIN4.getText().length() == 0)
                etPIN3.requestFocus();

            if (etPIN3.getText().length() == 0)
                etPIN2.requestFocus();

            if (etPIN2.getText().length() == 0)
                etPIN1.requestFocus();

            // Returns false so the delete key still reaches the EditText and removes the
            // character.
            return false;
        }

        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The keyboard Done action submits with the same full-PIN guard as the confirm button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            if (etPIN1.getText().length() > 0 && etPIN2.getText().length() > 0 && etPIN3.getText().length() > 0 && etPIN4.getText().length() > 0) {
                login();
            }
            // Returning false lets the system also apply its default Done handling.
            return false;
        }

        return false;

    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check matches the field; it is set in onCreate, which runs before the first
        // onPause.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and unregistered on every pause, so each registration is
        // paired with one unregister.
        registerReceiver(mReceiver, new IntentFilter());
    }

    /**
     * Sends the PIN with the stored points details to bigshot/convert; "00" returns RESULT_OK to
     * the caller and closes this screen, and "01" shows the server message in a dialog.
     */
    void convertBigPoints() {
        Make.ProgressDialog.Show(this);

        // parseInt throws for a null or non-numeric mPoints before any request is sent; that
        // exception propagates to the catch in login.
        final ConvertPointsRequest redeemRequest = new ConvertPointsRequest()
                .setMsisdn(fromNumber)
                .setBigshotId(mBigShotId)
                .setVersion(mVersionName)
                .setPin(mReceivedPIN)
                .setPoint(Integer.parseInt(mPoints));


        // Both timeout values are set to 60000, longer than the default Geeksone used for the
        // other calls.
        Geeksone redeemGetInfo = new Geeksone("application/json").setTimeout(60000, 60000);
        redeemGetInfo.POST(new Container(Webservices.getHost(getApplicationContext(), "bigshot/convert")).setHeaders(Webservices.getHeader(VerificationPinActivity.this)).setRequestBody(redeemRequest).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean Success, Container Request, Geeksone Response, Exception Error) {
                // Logs the raw body whenever a response object exists, even on failure.
                if (Response!=null)
                    Log.e("Debug", Response.getResponse());
                Make.ProgressDialog.Dismiss();
                if (Success) {
                    final BaseResponse redeemResponse = Response.getClazz(BaseResponse.class);

                    // A body that maps to null shows the no-internet crouton instead of a dialog.
                    if (redeemResponse != null) {

                        if (redeemResponse.getCode().equals("00")) {
                            Intent result = new Intent();
                            setResult(RESULT_OK, result);
                            finish();
                        } else if (redeemResponse.getCode().equals("01")) {
                            String message = redeemResponse.getMessage();
                            // A limit message carries the limit as its last dot-separated part,
                            // for example "api.redemption.max.500" gives "500", which is formatted
                            // into the localized max-redemption text.
                            if (message.contains("api.redemption.max")) {
                                String[] arrOfStr = message.split("\\.");
                                String maxValue = arrOfStr[arrOfStr.length - 1];
                                message = String.format(VerificationPinActivity.this.getString(R.string.api_redemption_max), maxValue);
                            }
                            // Non-cancelable, so the user must press OK to close it.
                            new AlertDialog.Builder(VerificationPinActivity.this)
                                    .setMessage(Utils.getStringResourceByName(VerificationPinActivity.this, message))
                                    .setCancelable(false)
                                    .setPositiveButton(VerificationPinActivity.this.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        Utils.CreateCrouton(VerificationPinActivity.this, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
                    }
                } else {
                    // Shown when the call itself fails, as distinct from a rejected conversion.
                    Utils.CreateCrouton(VerificationPinActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                    try {
                        Log.e("Crash", null);
                    } catch (Exception ee) {
                        // When this catch runs, it attaches the URL, the session header, the
                        // request serialized with Gson and the raw response, empty if there is
                        // none, as Crashlytics keys before recording the exception.
                        ee.printStackTrace();
                        crashlytics.setCustomKey("URL", Request.getURL());
                        crashlytics.setCustomKey("Session", (String) Request.getHeader().get("session"));
                        crashlytics.setCustomKey("Request Body", new GsonBuilder().create().toJson(redeemRequest));
                        crashlytics.setCustomKey("Response ", Response != null ? Response.getResponse() : "");
                        FirebaseCrashlytics.getInstance().recordException(ee);
                    }
                }
            }
        }));

    }

    /**
     * Fluent holder for the conversion body; each setter returns this so convertBigPoints can
     * build it in one chain, and Gson uses the field names as keys when it serializes it for the
     * crash report.
     */
    private class ConvertPointsRequest {
        String pin;
        String msisdn;
        String bigshotId;
        String version;
        /**
         * Primitive int, so an unset point serializes as 0 rather than being omitted.
         */
        int point;

        /**
         * @return the pin
         */
        public String getPin() {
            return pin;
        }

        /**
         * @param uuid the pin to set
         */
        public ConvertPointsRequest setPin(String uuid) {
            // Takes the PIN string despite the parameter name.
            this.pin = uuid;
            return this;
        }

        /**
         * @return the msisdn
         */
        public String getMsisdn() {
            return msisdn;
        }

        /**
         * @param msisdn the msisdn to set
         */
        public ConvertPointsRequest setMsisdn(String msisdn) {
            this.msisdn = msisdn;
            return this;
        }

        /**
         * @return the bigshot id
         */
        public String getBigshotId() {
            return bigshotId;
        }

        /**
         * @param bigshotId the bigshot id to set
         */
        public ConvertPointsRequest setBigshotId(String bigshotId) {
            this.bigshotId = bigshotId;
            return this;
        }

        /**
         * @return the version
         */
        public String getVersion() {
            return version;
        }

        /**
         * @param version the version to set
         */
        public ConvertPointsRequest setVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * @return the point
         */
        public int getPoint() {
            return point;
        }

        /**
         * @param point the point to set
         */
        public ConvertPointsRequest setPoint(int point) {
            this.point = point;
            return this;
        }
    }

}
