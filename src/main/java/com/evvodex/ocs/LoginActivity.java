/*
 * Email-and-password login screen. After a circular reveal animation ends, setup wires the views
 * and listeners. Tapping login checks that both fields are non-empty, then tests connectivity by
 * fetching a fixed URL in the background. A true result starts the Login task, which calls
 * Webservices.Login. On code "00" it stores the profile, sends the locale setting, and either
 * opens MainActivity or returns RESULT_OK to the caller. The task and login fields hold the
 * running tasks, so repeated taps do not stack requests and onDestroy can cancel them. loginEntity
 * is written on the worker thread and read in onPostExecute.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.GsonBuilder;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.entity.LoginEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.listener.AsyncTaskCompleteListener;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.PushNotificationHelper;
import com.evvodex.ocs.utilities.Utils;
import com.github.kevinsawicki.http.HttpRequest;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.URL;
import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements AsyncTaskCompleteListener<Boolean>, View.OnClickListener {
    /**
     * Assigned in setup once the reveal ends, and used as the context by the click handlers and
     * the login result.
     */
    Activity mActivity;

    private LoginEntity loginEntity;
    /**
     * Created in the constructor so the status check in ValidateConnection never sees null. It is
     * replaced by a new instance for each probe, because an AsyncTask can run only once.
     */
    private URLExistAsyncTask task;
    private EditText usernameLabel, passwordLabel;
    private Button loginButton;
    private TextView loginFirstTextView, registerTextView, forgotTextView;
    /**
     * Stays null until the first probe succeeds.
     */
    private Login login;
    HashMap<String, String> mDeepLinkData;

    public LoginActivity() {
        task = new URLExistAsyncTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before the layout is inflated, so the views are built after it.
        Utils.setLanguage(getApplicationContext());
        setContentView(R.layout.activity_selfcare_login);

        RevealLayout revealLayout = (RevealLayout) findViewById(R.id.reveal_layout);
        // setup runs only when the reveal animation ends, so no view has a listener until then.
        Utils.CircularReveal(revealLayout, new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setup();
            }
        });

        // One second after creation, the push helper is asked for its player ID, and the ID is
        // stored as "ONE_SIGNAL_PLAYER_ID".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushNotificationHelper.idsAvailable(new PushNotificationHelper.PushNotificationIdsAvailableHandler() {
                    @Override
                    public void idsAvailable(String playerId) {
                        Utils.Insert(getApplicationContext(), "ONE_SIGNAL_PLAYER_ID", playerId);
                        Log.e("Debug", playerId);
                    }
                });
            }
        }, 1000);
    }

    void setup() {
        Toolbar toolbar = (Toolbar) findViewById(com.androids.ipay.R.id.toolbar);
        toolbar.setTitle(R.string.login_button_text);
        mActivity = this;
        mDeepLinkData = DeepLinkingManager.get().getDeepLinkData();

        // With a toolbar, it becomes the action bar, coloured with the theme, and its up arrow
        // finishes this screen. Otherwise any existing action bar gets the same colour and up
        // arrow.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.theme));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.theme)));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        usernameLabel = (EditText) findViewById(R.id.login_fl_username);
        passwordLabel = (EditText) findViewById(R.id.login_fl_password);
        loginButton = (Button) findViewById(R.id.login_btn_login);
        registerTextView = (TextView) findViewById(R.id.login_tv_register);
        forgotTextView = (TextView) findViewById(R.id.login_tv_forgot_pw);
        loginFirstTextView = (TextView) findViewById(R.id.login_tv_login_first);

        // Gives the login button and two links a white ripple at 40 % alpha, drawn over the view
        // and shown on hover.
        MaterialRippleLayout.on(loginButton).rippleColor(getResources().getColor(R.color.white)).rippleAlpha(0.4f).rippleHover(true).rippleOverlay(true).create();
        MaterialRippleLayout.on(forgotTextView).rippleColor(getResources().getColor(R.color.white)).rippleAlpha(0.4f).rippleHover(true).rippleOverlay(true).create();
        MaterialRippleLayout.on(loginFirstTextView).rippleColor(getResources().getColor(R.color.white)).rippleAlpha(0.4f).rippleHover(true).rippleOverlay(true).create();

        loginButton.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        forgotTextView.setOnClickListener(this);
        loginFirstTextView.setOnClickListener(this);

        // SendScreenName joins the activity class name and this name, giving for example
        // "LoginActivity - LoginActivity". It reads mActivity, so it must run after mActivity is
        // assigned above.
        SendScreenName(this.getClass().getSimpleName());

    }

    @Override
    public void onClick(View view) {

        // Register and forgot-password open their screens. The login-first link also opens
        // ForgotPasswordActivity and logs a first-login event. Any other id, which here means the
        // login button, goes to the default branch.
        switch (view.getId()) {
            case R.id.login_tv_register:
                startActivity(new Intent(mActivity, RegisterActivity.class));
                break;
            case R.id.login_tv_forgot_pw:
                startActivity(new Intent(mActivity, ForgotPasswordActivity.class));

                break;

            case R.id.login_tv_login_first:
                startActivity(new Intent(mActivity, ForgotPasswordActivity.class));
                Utils.LOGGER.logEvent("First Time Login");
                AnalyticHelper.sendTrackerEvent(LoginActivity.this, AnalyticHelper.TrackerName.GLOBAL_TRACKER, "Login", "First Time Login", "New User");
                break;


            default:
			/* Validation */

                if (usernameLabel.getText().toString().trim().length() > 0) {
                    if (passwordLabel.getText().toString().trim().length() > 0) {
                        ValidateConnection(mActivity, true);
                    } else {
                        Utils.CreateCrouton(mActivity, R.string.dialog_empty_password_message, Style.ALERT, R.id.crouton);

                    }
                } else {
                    Utils.CreateCrouton(mActivity, R.string.dialog_empty_username_message, Style.ALERT, R.id.crouton);
                }
                break;
        }

    }

    /**
     * The progress dialog is shown on every call unless a login is running. A new probe starts only
     * if none is running, so repeated taps do not stack requests.
     */
    protected void ValidateConnection(Activity activity, boolean createProgress) {
        if (login != null && login.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (createProgress) {
            Utils.CreateProgressDialog(activity);

        }
        if (task.getStatus() != AsyncTask.Status.RUNNING) {

            task = new URLExistAsyncTask(this);
            // The probe runs on the thread pool rather than the serial executor, so it does not
            // queue behind other AsyncTasks. The fetched page serves only as a reachability check.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://www.google.com.my");

        }
    }

    @SuppressWarnings("deprecation")
    protected void SendScreenName(String screenName) {
        AnalyticHelper.setCurrentScreen(this, AnalyticHelper.TrackerName.GLOBAL_TRACKER, mActivity.getClass().getSimpleName() + " - " + screenName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installs the font interceptor with a default font asset and the fontPath attribute. This
        // runs before onCreate, so every view inflated on this screen gets the font.
        ViewPump.init(
                ViewPump.builder()
                        .addInterceptor(
                                new CalligraphyInterceptor(
                                        new CalligraphyConfig.Builder()
                                                .setDefaultFontPath("fonts/GothamRnd-Medium.otf")
                                                .setFontAttrId(R.attr.fontPath)
                                                .build()
                                )
                        )
                        .build()
        );
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both tasks are cancelled. A cancelled AsyncTask calls onCancelled instead of
        // onPostExecute, so no dialog or message is handled after the activity is destroyed.
        CancelConnection();

        if (login != null && login.getStatus() == AsyncTask.Status.RUNNING) {
            login.cancel(true);
        }
    }

    protected void CancelConnection() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    @Override
    public void onTaskComplete(Boolean success) {
        if (success) {
            login = new Login();
            login.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            Utils.RemoveProgressDialog();
            Utils.CreateCrouton(mActivity, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }

    }

    private class Login extends AsyncTask<Void, Void, Void> {
        /**
         * The field values are read on the UI thread in onPreExecute, because doInBackground must
         * not touch views.
         */
        String username, password, deviceModel;

        @Override
        protected void onPreExecute() {

            username = usernameLabel.getText().toString().trim();
            password = passwordLabel.getText().toString().trim();

            deviceModel = Utils.getDeviceModel(getApplicationContext());

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On any exception loginEntity is cleared to null. A null entity is reported as
                // server down.
                loginEntity = Webservices.Login(getApplicationContext(), username, password, deviceModel);
                Log.e("Debug", "Login code: " + (loginEntity != null ? loginEntity.getCode() : null));

            } catch (Exception e) {
                e.printStackTrace();
                loginEntity = null;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Bundle bundle = new Bundle();
            loginButton.setEnabled(true);
            // A cancelled task skips removing the dialog and every message, while the button is
            // still re-enabled above.
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();

                if (loginEntity != null) {
                    if (loginEntity.getCode().equals("00")) {


                        // Sends the locale string with "true" to Webservices.Setting on a separate
                        // background task, and its result is not used.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // For example, a locale of English in Malaysia gives "en_MY".
                                String country_code = getResources().getConfiguration().locale.getLanguage() + "_" + getResources().getConfiguration().locale.getCountry();
                                Webservices.Setting(mActivity, country_code, "true");
                                return null;
                            }
                        }.execute();

                        MainActivity.isLogin = true;
                        bundle.putString("status", "success");
                        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.selfcare_login, bundle);

                        // ISSELFCARELOGIN goes to the default shared preferences, while the
                        // profile fields below go through Utils.
                        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("ISSELFCARELOGIN", true).apply();
                        Utils.Insert(mActivity, "IS_FIRST_TIME_COACH_SEEN", true);
                        // The username saved here is the trimmed text from the field, not a value
                        // from the response.
                        Utils.Insert(mActivity, "username", usernameLabel.getText().toString().trim());
                        Utils.Delete(mActivity, "password");
                        Utils.Insert(mActivity, "pushFlag", loginEntity.getPushFlag());
                        Utils.Insert(mActivity, "name", loginEntity.getUserFirstName());
                        Utils.Insert(mActivity, "email", loginEntity.getEmail());
                        Utils.Insert(mActivity, "contact", loginEntity.getContactNumber());

                        Intent intent = new Intent(mActivity, MainActivity.class);
                        // CLEAR_TOP makes an existing MainActivity in the task come forward and
                        // closes the activities above it, and "index" 1 is passed to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("index", 1);

                        Utils.LOGGER.logEvent("Login with Selfcare Account");
                        AnalyticHelper.sendTrackerEvent(LoginActivity.this, AnalyticHelper.TrackerName.GLOBAL_TRACKER, "Login", "Login with Selfcare Account", "Login Successfully");
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("type", "SELFCARE");
                        AnalyticHelper.setInsiderLogEventRecord("Login_success", bundle1);

                        // When started with "FB", this returns Activity.RESULT_OK to the caller
                        // instead of opening MainActivity.
                        if (getIntent().getBooleanExtra("FB", false)) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        bundle.putString("status", "failed");
                        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.selfcare_login, bundle);
                        // The server's message is treated as a string resource name and looked up
                        // with getStringResourceByName.
                        Utils.CreateCrouton(mActivity, Utils.getStringResourceByName(getApplicationContext(),loginEntity.getMessage()), Style.ALERT, R.id.crouton);

                    }
                } else {
                    // A null entity means Webservices.Login threw or returned nothing, and it is
                    // reported as the server being down.
                    bundle.putString("status", "failed");
                    AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.selfcare_login, bundle);
                    Utils.CreateCrouton(mActivity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);

                }
            }
        }
    }

    /**
     * Reachability probe that runs a GET with redirects enabled and a 5 s connect timeout, and
     * returns true only when the final status is 200. Any exception returns false, and the finally
     * block disconnects whichever request is current.
     */
    private class URLExistAsyncTask extends AsyncTask<String, Void, Boolean> {
        AsyncTaskCompleteListener<Boolean> callback;

        public URLExistAsyncTask(AsyncTaskCompleteListener<Boolean> callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpRequest request = null;
            try {
                request = HttpRequest.get(new URL(params[0]));
                request.followRedirects(true);
                request.connectTimeout(5000);
                int responseCode = request.code();
                // followRedirects covers the redirects the connection can follow itself. A 302
                // that still comes back gets one manual hop to its Location header. For example, a
                // 302 whose target answers 200 gives true, while a 301 that is still returned
                // gives false.
                if (responseCode == 302) {
                    String location = request.header("Location");
                    // The first connection is closed before the reference is replaced, because the
                    // finally block only reaches the second one.
                    request.disconnect();
                    request = HttpRequest.get(location);
                }
                return request.code() == 200;
            } catch (Exception e) {
                return false;
            } finally {
                if (request != null) {
                    request.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isCancelled()) {
                // callback is the activity passed to the constructor, and it receives the probe
                // result on the UI thread.
                callback.onTaskComplete(result);
            }
        }
    }
}
