/*
 * Runs the phone one-time-code login screen: the user picks a country dial code, enters a number,
 * requests an SMS code and then logs in with it. launch passes the config and listener through
 * static fields; onCreate keeps the listener as callback, or finishes if either is missing, and
 * uses the first entry of CountryCodes as the starting country. The country picker dialog writes
 * the chosen Country into selectedCountry, whose region code goes with both sendOtp and verifyOtp.
 * A 60-second CountdownTimer blocks repeat code requests, and loginInProgress lets only one
 * verification run at a time; a successful one closes the screen and reports a LoginInfo.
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
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import util.ThemeUtil;

import app.auth.Country;
import app.auth.CountryCallback;
import app.auth.CountryCodes;
import app.auth.LoginConfig;
import app.auth.OtpApi;

import logging.JoliLogger;

import java.util.ArrayList;
import java.util.List;

public class JoliPhoneLoginActivity extends Activity {
    /**
     * Epoch milliseconds of the last accepted launch; a launch dropped by the 500 ms guard leaves
     * it unchanged.
     */
    public static long lastLaunchTime = 0;

    /**
     * Static hand-off read by onCreate; it stays set after reading, so it keeps the values of the
     * last accepted launch.
     */
    public static LoginConfig pendingConfig = null;

    public static LoginApi.LoadCallback pendingListener = null;

    /**
     * Country whose regionCode goes with each OTP request; set in onCreate and replaced by the
     * picker callback.
     */
    public Country selectedCountry;

    /**
     * True from a login tap until its result arrives; volatile so a write on one thread is seen on
     * others.
     */
    public volatile boolean loginInProgress = false;

    public LoginApi.LoadCallback callback = null;

    public TextView countdownButton;

    /**
     * One timer per activity instance, used both for the send button's running check and for its
     * tick listener.
     */
    public CountdownTimer countdownTimer = new CountdownTimer();

    public static void launch(Context context, LoginConfig config, LoginApi.LoadCallback listener) {
        long now = System.currentTimeMillis();
        // A second launch within 500 ms is logged with a stack trace and ignored.
        if (now - lastLaunchTime < 500) {
            JoliLogger.warn("JoliPhoneLoginActivity", "open JoliPhoneLoginActivity too fast, ignore.. " + Log.getStackTraceString(new Error("ignore")));
            return;
        }
        lastLaunchTime = System.currentTimeMillis();

        pendingConfig = config;
        pendingListener = listener;
        final Intent i = new Intent(context, JoliPhoneLoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Bundle options = new Bundle();
        context.startActivity(i, options);
    }

    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Looks up the tapped row by index. which is a position in the list shown, and the labels were
     * built from this same countries list in order, so row 2 maps to countries.get(2). A null
     * callback drops the choice.
     */
    public static void onCountryPicked(
            List<Country> countries,
            CountryCallback callback,
            DialogInterface dialog,
            int which
    ) {
        Country selected = countries.get(which);
        if (callback != null) {
            callback.onCountrySelected(selected);
        }
    }

    public void showCountryPicker(
            Context context,
            CountryCallback callback
    ) {
        // This one list supplies both the labels and the lookup in onCountryPicked, which keeps
        // row positions and countries aligned.
        List<Country> countries = CountryCodes.getCountryCodes();
        List<String> labels = buildCountryLabels(countries);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(
                        context,
                        android.R.layout.simple_list_item_1,
                        labels
                );

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);

        builder.setTitle(R.string.selectCountry);

        // The lambda captures this countries list, so a tap resolves against exactly the rows
        // shown.
        builder.setAdapter(adapter,
                (dialog, which) -> {
                    onCountryPicked(
                            countries,
                            callback,
                            dialog,
                            which
                    );
                });

        builder.show();
    }

    public final List<String> buildCountryLabels(
            List<Country> countries
    ) {
        List<String> labels = new ArrayList<>();

        // Each label is a plus sign, the dial code, two spaces and the region in brackets; a
        // country with dialCode 44 and regionCode GB shows as "+44  (GB)".
        for (Country c : countries) {
            labels.add(
                    "+"
                            + c.dialCode
                            + "  ("
                            + c.regionCode
                            + ")"
            );
        }

        return labels;
    }

    @Override
    public void onBackPressed() {
        // callback is null if onCreate ended early, and then a back press closes the screen
        // without a cancel result.
        if (callback != null) {
            callback.onResult(Response.fail("-1", "login cancel", null));
        }
        super.onBackPressed();
    }

    @Override
    public void onContentChanged() {
        JoliLogger.info("JoliPhoneLoginActivity", "onContentChanged " + getRequestedOrientation());
        super.onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JoliLogger.debug("JoliPhoneLoginActivity", "onCreate");
        hideSystemUi();

        LoginConfig config = JoliPhoneLoginActivity.pendingConfig;
        LoginApi.LoadCallback listener = JoliPhoneLoginActivity.pendingListener;
        // A missing config or listener ends the screen before any layout or country list is
        // loaded.
        if (config == null || listener == null) {
            JoliLogger.warn("JoliPhoneLoginActivity", "config or listener or call is null, finish");
            super.finish();
            return;
        }
        this.callback = listener;

        JoliLogger.debug("JoliPhoneLoginActivity", "onCreate, config: " + config);

        setContentView(R.layout.joli_activity_phone_login);
        ThemeUtil.updateSafeAreaInsets(this);

        TextView headerTextView = findViewById(R.id.title);
        headerTextView.setText(LanguageProvider.getString(R.string.phoneLoginTitle));

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without reporting a cancel, unlike the back press path.
                finish();
            }
        });

        TextView countryCodeView = findViewById(R.id.countryCode);
        TextView phoneInput = findViewById(R.id.phoneInput);
        phoneInput.setHint(LanguageProvider.getString(R.string.phoneHint));

        TextView codeInput = findViewById(R.id.codeInput);
        codeInput.setHint(LanguageProvider.getString(R.string.codeHint));

        // Default to the first country in the list
        selectedCountry = (Country) CountryCodes.getCountryCodes().get(0);
        // Only the dial code is shown; the region code stays in selectedCountry for the requests.
        countryCodeView.setText("+" + selectedCountry.dialCode);

        findViewById(R.id.countrySelector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPicker(
                        JoliPhoneLoginActivity.this,
                        new CountryCallback() {
                            @Override
                            public void onCountrySelected(Country country) {
                                // Both the send and login handlers read selectedCountry when
                                // tapped, so a change made after sending a code also changes the
                                // region used for login.
                                selectedCountry = country;
                                JoliLogger.debug("JoliPhoneLoginActivity", "onCountrySelected: " + country);

                                countryCodeView.setText(
                                        "+" + country.dialCode
                                );
                            }
                        }
                );
            }
        });

        countdownButton = findViewById(R.id.sendCodeButton);
        countdownButton.setText(LanguageProvider.getString(R.string.sendCode));
        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                // An empty number or one shorter than 6 characters is rejected with a toast; for
                // example "12345" fails and "123456" passes. No other format check is made.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(LanguageProvider.getString(R.string.emptyPhone));
                    return;
                }
                if (phone.length() < 6) {
                    ToastUtil.show(LanguageProvider.getString(R.string.invalidPhone));
                    return;
                }

                // A code was sent recently; wait for the countdown to end
                if (getCountdownTimer().isRunning()) {
                    return;
                }

                // The countdown starts before the request and runs whatever its result; ticks show
                // the seconds left, for example "59s", and onFinish restores the send label.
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

                // The number is read from the field again; both reads happen in the same click, so
                // they match phone.
                OtpApi.sendOtp("SMS", getSelectedCountry().regionCode, phoneInput.getText().toString(), new ResultCallback() {
                    @Override
                    public void onResult(Response r) {
                        // Results that arrive once the screen is closing or gone are dropped, so
                        // no toast appears from a closed screen.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        if (!r.isSuccess()) {
                            JoliLogger.error("JoliPhoneLoginActivity", "sendOtp fail: " + r.getMessage());
                            ToastUtil.show(LanguageProvider.getString(R.string.requestFailed) + r.getMessage());
                        } else {
                            ToastUtil.show(LanguageProvider.getString(R.string.codeSent));
                        }
                    }
                });
            }
        });
        final TextView loginButton = findViewById(R.id.loginButton);
        loginButton.setText(LanguageProvider.getString(R.string.login));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a pending verification are ignored; the flag is cleared only when
                // the result is handled.
                if (isLoggingIn()) {
                    return;
                }
                setLoggingIn(true);

                // Phone and code are sent as typed, with none of the send button's length checks.
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                loginButton.setText(LanguageProvider.getString(R.string.loggingIn));
                OtpApi.verifyOtp("SMS", getSelectedCountry().regionCode, phone, code, new ResultCallback() {
                    @Override
                    public void onResult(Response r) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        loginButton.setText(LanguageProvider.getString(R.string.login));
                        if (r.isSuccess()) {
                            // The screen finishes before the listener is told. The listener read
                            // here is the one this screen took in onCreate.
                            finish();
                            // A success response is cast to AuthToken; its token string and the
                            // object itself form the LoginInfo handed to callback.
                            AuthToken ua = (AuthToken) r.getData();
                            LoginApi.LoginInfo info = new LoginApi.LoginInfo(ua.getJoliToken(), ua);
                            callback.onResult(Response.success(info));
                        } else {
                            JoliLogger.error("JoliPhoneLoginActivity", "login fail: " + r.getMessage());
                            ToastUtil.show(LanguageProvider.getString(R.string.requestFailed) + r.getMessage());
                        }

                        // Reset on both outcomes so the user can retry after a failed code.
                        setLoggingIn(false);
                    }
                });
            }
        });
    }

    private TextView getCountdownButton() {
        return countdownButton;
    }

    private CountdownTimer getCountdownTimer() {
        return countdownTimer;
    }

    private boolean isLoggingIn() {
        return loginInProgress;
    }

    private void setLoggingIn(boolean v) {
        loginInProgress = v;
    }

    private Country getSelectedCountry() {
        return selectedCountry;
    }

    static private LoginApi.LoadCallback getPendingListener() {
        return pendingListener;
    }
}
