/*
 * Runs the email one-time-code login screen: the user requests a code, enters it, and on success
 * the result listener gets a LoginInfo built from the returned AuthToken. launch hands the config
 * and listener over through static fields, and onCreate copies the listener into callback or
 * finishes if either is missing. The send button checks the address, starts a 60-second
 * CountdownTimer that blocks repeat sends and calls OtpApi.sendOtp. The login button uses
 * loginInProgress to allow one verifyOtp call at a time, and both server callbacks return early
 * once the activity is finishing or destroyed.
 */
package com.quavivel.android.sdk.platform.biz.account;

import com.evvodex.jmango.tunetalkimsi.R;

import app.result.Response;
import app.result.ResultCallback;

import login.LoginApi;
import login.AuthToken;

import app.locale.LanguageProvider;
import toast.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import util.ThemeUtil;

import app.auth.LoginConfig;
import app.auth.OtpApi;

import logging.JoliLogger;

public class JoliEmailLoginActivity extends Activity {

    /**
     * Epoch milliseconds of the last accepted launch; a rejected launch returns before updating
     * it, so the 500 ms window counts from the last launch that went through.
     */
    public static long lastLaunchTime = 0;

    /**
     * Static hand-off from launch to onCreate; it is not cleared after reading, so it holds the
     * values of the last accepted launch.
     */
    public static LoginConfig pendingConfig = null;

    public static LoginApi.LoadCallback pendingListener = null;

    /**
     * Declared volatile so a write from one thread is seen by reads on another.
     */
    public volatile boolean loginInProgress = false;

    public LoginApi.LoadCallback callback = null;

    public TextView countdownButton;

    /**
     * Each activity instance owns its own timer, so the 60-second wait starts over if the screen
     * is opened again.
     */
    public CountdownTimer countdownTimer = new CountdownTimer();

    public static void launch(Context context, LoginConfig config, LoginApi.LoadCallback listener) {
        long now = System.currentTimeMillis();
        // A second launch within 500 ms is logged with a stack trace and ignored.
        if (now - lastLaunchTime < 500) {
            JoliLogger.warn("JoliEmailLoginActivity", "open JoliEmailLoginActivity too fast, ignore.. " + Log.getStackTraceString(new Error("ignore")));
            return;
        }
        lastLaunchTime = System.currentTimeMillis();

        pendingConfig = config;
        pendingListener = listener;
        final Intent i = new Intent(context, JoliEmailLoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Bundle options = new Bundle();
        context.startActivity(i, options);
    }

    /**
     * The flags are ORed into the ones already set, so none of the current flags are removed.
     */
    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onBackPressed() {
        // callback stays null when onCreate ended early, so a back press then closes the screen
        // without reporting.
        if (callback != null) {
            callback.onResult(Response.fail("-1", "login cancel", null));
        }
        super.onBackPressed();
    }

    @Override
    public void onContentChanged() {
        JoliLogger.info("JoliEmailLoginActivity", "onContentChanged " + getRequestedOrientation());
        super.onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JoliLogger.debug("JoliEmailLoginActivity", "onCreate");
        hideSystemUi();

        final LoginConfig config = pendingConfig;
        final LoginApi.LoadCallback listener = pendingListener;

        // Without both values there is no listener to report to, so the screen ends before any
        // layout is inflated.
        if (config == null || listener == null) {
            JoliLogger.warn("JoliEmailLoginActivity", "config or listener or call is null, finish");
            super.finish();
            return;
        }
        callback = listener;

        JoliLogger.debug("JoliEmailLoginActivity", "onCreate, config: " + config);

        setContentView(R.layout.joli_activity_email_login);
        ThemeUtil.updateSafeAreaInsets(this);

        TextView headerTextView = findViewById(R.id.title);
        headerTextView.setText(LanguageProvider.getString(R.string.emailLoginTitle));

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here finishes without sending a cancel result, unlike a back press.
                finish();
            }
        });

        final TextView emailInput = findViewById(R.id.emailInput);
        emailInput.setHint(LanguageProvider.getString(R.string.emailHint));

        countdownButton = findViewById(R.id.sendCodeButton);
        countdownButton.setText(LanguageProvider.getString(R.string.sendCode));
        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                // Only an empty field and a string without "@" are rejected with a toast; anything
                // else is sent as typed.
                if (email.isEmpty()) {
                    ToastUtil.show(LanguageProvider.getString(R.string.emptyEmail));
                    return;
                }
                if (!email.contains("@")) {
                    ToastUtil.show(LanguageProvider.getString(R.string.invalidEmail));
                    return;
                }

                // A code was sent recently; wait for the countdown to end
                if (getCountdownTimer().isRunning()) {
                    return;
                }

                // The countdown starts before the request is made and runs whatever the result;
                // each tick shows the seconds left, for example "59s", and onFinish restores the
                // send label.
                getCountdownTimer().start(new CountdownTimer.TickListener() {
                    @Override
                    public void onTick(long seconds) {
                        getCountdownButton().setText(seconds + "s");
                    }

                    @Override
                    public void onFinish() {
                        getCountdownButton().setText(LanguageProvider.getString(R.string.sendCode));
                    }
                }, 60);

                // Email codes pass an empty region argument; the phone screen passes the selected
                // country's region code in that position.
                OtpApi.sendOtp("EMAIL", "", email, new ResultCallback() {
                    @Override
                    public void onResult(Response r) {
                        // The answer can arrive after the user has left; skipping it then keeps
                        // toasts from coming out of a closed screen.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        if (!r.isSuccess()) {
                            JoliLogger.error("JoliEmailLoginActivity", "sendOtp fail: " + r.getMessage());
                            ToastUtil.show(LanguageProvider.getString(R.string.requestFailed) + r.getMessage());
                        } else {
                            ToastUtil.show(LanguageProvider.getString(R.string.codeSent));
                        }
                    }
                });
            }
        });

        final EditText codeInput = findViewById(R.id.codeInput);
        codeInput.setHint(LanguageProvider.getString(R.string.codeHint));

        final TextView loginButton = findViewById(R.id.loginButton);
        loginButton.setText(LanguageProvider.getString(R.string.login));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while a verification is pending; the flag is cleared only in
                // the result callback below.
                if (isLoggingIn()) {
                    return;
                }
                setLoggingIn(true);

                // Email and code are sent unchecked here, so an empty code is still sent.
                String email = emailInput.getText().toString();
                String code = codeInput.getText().toString();
                loginButton.setText(LanguageProvider.getString(R.string.loggingIn));
                OtpApi.verifyOtp("EMAIL", "", email, code, new ResultCallback() {
                    @Override
                    public void onResult(Response r) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        loginButton.setText(LanguageProvider.getString(R.string.login));
                        if (r.isSuccess()) {
                            // The screen finishes before the listener is told. The listener read
                            // here is this screen's own callback, kept from onCreate.
                            finish();
                            // A successful response is expected to carry an AuthToken, and its token
                            // is passed on with it.
                            AuthToken ua = (AuthToken) r.getData();
                            // The LoginInfo pairs the token string from getJoliToken with the
                            // whole AuthToken object.
                            LoginApi.LoginInfo info = new LoginApi.LoginInfo(ua.getJoliToken(), ua);
                            callback.onResult(Response.success(info));
                        } else {
                            JoliLogger.error("JoliEmailLoginActivity", "login fail: " + r.getMessage());
                            ToastUtil.show(LanguageProvider.getString(R.string.requestFailed) + r.getMessage());
                        }

                        // Cleared on both success and failure, so another attempt can be made
                        // after a failed one.
                        setLoggingIn(false);
                    }
                });
            }
        });
    }

    private boolean isLoggingIn() {
        return loginInProgress;
    }

    private TextView getCountdownButton() {
        return countdownButton;
    }

    private CountdownTimer getCountdownTimer() {
        return countdownTimer;
    }

    private void setLoggingIn(boolean v) {
        loginInProgress = v;
    }

    static private LoginApi.LoadCallback getPendingListener() {
        return pendingListener;
    }
}
