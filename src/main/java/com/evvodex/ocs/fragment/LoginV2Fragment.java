/*
 * Runs a login screen where the user types a mobile number, asks the server for a PIN, and
 * confirms that PIN in a modal dialog, with a Facebook login path beside it. onCreateView inflates
 * the layout and wires the views through FindViewById and then Setup. onActivityCreated builds an
 * SMS receiver whose PIN callback fills the dialog's field and presses its login button. onResume
 * marks the screen as in the foreground, caches the activity, publishes this instance for
 * getInstance and registers the receiver, and onPause reverses the flag and the registration.
 * Every server call is an asynchronous Geeksone JSON POST, and a response code of "00" leads to
 * storing the session and profile values and opening MainActivity.
 */
package com.evvodex.ocs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.balysv.materialripple.MaterialRippleLayout;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.FacebookLoginActivity;
import com.evvodex.ocs.LoginActivity;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.WebviewActivity;
import com.evvodex.ocs.entity.LoginEntity;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.IncomingSMSReceiver;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Supports login with msisdn and PIN code
 *
 */
public class LoginV2Fragment extends BaseFragment implements View.OnClickListener {

    public static int RECEIVE_SMS_CODE = 0xC8;

    /**
     * Set in onResume and returned by getInstance, so it holds whichever instance resumed most
     * recently and stays null until the first resume.
     */
    private static LoginV2Fragment THIS = null;

    Button btnGetPin;
    TextView btnGetFreeSim;
    TextView tvLogin;
    RelativeLayout btnSignInSelfcareAccount;
    FloatLabel etMobileNumber;
    /**
     * Created in onActivityCreated, registered in every onResume and unregistered in every
     * onPause, so registrations stay paired.
     */
    IncomingSMSReceiver mReceiver;
    /**
     * Cached in onResume and read by the Facebook and server callbacks, which run after this
     * method has returned.
     */
    Activity mActivity;

    /**
     * Replaced by each showEnterPINDialog call and exposed through getDialog, so callers only ever
     * see the latest PIN dialog.
     */
    AlertDialog mDialog;
    /**
     * Both flPIN and btnLogin stay null until showEnterPINDialog has run, yet the SMS PIN callback
     * dereferences them.
     */
    FloatLabel flPIN;
    Button btnLogin;

    LoginButton btnFBLogin;
    CallbackManager mCallBackManager;

    /**
     * Set true when the Facebook button is clicked and reset to false on every resume.
     */
    boolean isFBLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // FindViewById and Setup both read rootView, so the layout must be inflated first.
        rootView = inflater.inflate(R.layout.fragment_login_v2, container,
                false);

        // Order matters: Setup uses the view references that FindViewById assigns and would throw
        // a NullPointerException if run first.
        FindViewById();
        Setup();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs before onResume, so mReceiver already exists when onResume
        // registers it.
        mReceiver = new IncomingSMSReceiver();
        mReceiver.addCallback(new IncomingSMSReceiver.IncomingSMSInterface() {
            // The SMS sender and message text are ignored; only the parsed PIN is used.
            @Override
            public void onReceive(String msisdn, String message) {}

            @Override
            public void onReceivePIN(int pin) {
                // If a PIN arrives before the dialog has been shown, flPIN is still null, and the
                // resulting exception is caught and printed here.
                try {
                    flPIN.getEditText().setText(String.valueOf(pin));
                    // The Handler binds to the current thread's looper; 200 ms later the click
                    // starts the confirmPin request, which reads the text just written into the
                    // PIN field.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnLogin.performClick();
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stores the LOGIN_FOREGROUND flag as true while this screen is resumed; onPause writes
        // false, so other code can read whether the login screen is in front.
        Utils.Insert(getContext(), "LOGIN_FOREGROUND", true);

        mActivity = getActivity();
        // Publishes this instance so that getInstance can return it to other classes.
        THIS = this;

        isFBLogin = false;
        // Paired with the unregisterReceiver call in onPause, so the receiver is registered only
        // while the fragment is resumed.
        mActivity.registerReceiver(mReceiver, new IntentFilter());

        // Clears any Facebook session on every resume, so the Facebook button always starts from a
        // logged-out state.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onPause() {
        super.onPause();

        Utils.Insert(getContext(), "LOGIN_FOREGROUND", false);

        // Guards the case where onActivityCreated has not created the receiver yet.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);

        // This can be called before the fragment is attached, when getActivity is null; the casts
        // assume the host activity is MainActivity.
        if (getActivity() != null) {
            // Title index 1 and SetSelected(1) match the "index" extra of 1 that the login success
            // paths pass to MainActivity.
            if (menuVisibility) {
                ((MainActivity) getActivity()).SetTitle(getResources()
                        .getStringArray(R.array.main_title_default_array)[1]);
                ((MainActivity) getActivity()).SetSelected(1);
                MainActivity.hideFAM();
                SendScreenName(getClass().getSimpleName());
            } else {
                // The floating menu is hidden while this page is visible and shown again when
                // another page takes over.
                MainActivity.showFAM();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity in separate if blocks, and only one of them can match a
        // given click.
        if (v == btnGetFreeSim) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("link", getResources().getString(R.string.url_get_free_sim));
            intent.putExtra("title", getResources().getString(R.string.title_free_sim));
            startActivity(intent);
        }

        if (v == btnGetPin) {
            String msisdn = etMobileNumber.getEditText().getText().toString().trim();
            // The number is trimmed first; passing false means that a confirmed PIN opens
            // MainActivity instead of linking a Facebook account.
            requestPin(getActivity(), msisdn, false);
        }

        if (v == btnSignInSelfcareAccount) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

        if (v == btnFBLogin) {
            // The Facebook callback is attached only when the button itself is clicked, and each
            // click creates a fresh CallbackManager with the public_profile and email read
            // permissions.
            isFBLogin = true;

            mCallBackManager = CallbackManager.Factory.create();
            btnFBLogin.setReadPermissions(Arrays.asList("public_profile", "email"));
            final FacebookCallback<LoginResult> callBack = new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    // After the SDK login succeeds, a Graph "me" request fetches the profile; only
                    // its id and name are read below.
                    GraphRequest graphRequest = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, final GraphResponse response) {
                                    try {
                                        JSONObject json = response.getJSONObject();
                                        String fbtoken = loginResult.getAccessToken().getToken();

                                        // ANDROID_ID identifies the device to the server in this
                                        // request and in the PIN requests.
                                        String androidId = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                        JSONObject l_Json = new JSONObject();
                                        l_Json.put("facebookId", json.getString("id"));
                                        l_Json.put("facebookToken", fbtoken);
                                        l_Json.put("deviceId", androidId);
                                        l_Json.put("deviceModel", Utils.getDeviceModel(getActivity().getApplicationContext()));

                                        // The FB_PIC format is filled with the Facebook id, and
                                        // the resulting picture URL is stored under FBPIC.
                                        String picUrl = String.format(FacebookLoginActivity.FB_PIC, json.getString("id"));
                                        Utils.Insert(getActivity(), "FBPIC", picUrl);

                                        final String fbName = json.getString("name");
                                        Utils.CreateProgressDialog(getActivity());
                                        Geeksone geeksone = new Geeksone("application/json");
                                        // This host lookup takes the endpoint name as a second
                                        // argument, while the PIN endpoints are appended to the
                                        // bare host string.
                                        geeksone.POST(new Container(Webservices.getHost(getContext(), "loginFacebook")).setRequestBody(l_Json).setOnResult(new OnResultListener() {
                                            @Override
                                            public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception e) {
                                                Utils.RemoveProgressDialog();
                                                if (isSuccess) {
                                                    LoginEntity lsi_LoginEntity = geeksone.getClazz(LoginEntity.class);
                                                    // Code "00" completes the login here; any other code
                                                    // hands the prepared request JSON and the profile
                                                    // name to FacebookLoginActivity instead.
                                                    if (lsi_LoginEntity.getCode().equals("00")) {
                                                        Utils.Insert(mActivity, "FBLOGGEDIN", true);

                                                        // The session header is stored only when it is
                                                        // present and non-empty; otherwise any earlier
                                                        // stored session is kept.
                                                        if (geeksone.getHeader("Session") != null && geeksone.getHeader("Session").length() > 0)
                                                            Utils.Insert(mActivity, "session", geeksone.getHeader("Session"));

                                                        // Webservices.Setting runs on a background thread,
                                                        // and MainActivity is opened without waiting for it.
                                                        new AsyncTask<Void, Void, Void>() {
                                                            @Override
                                                            protected Void doInBackground(Void... voids) {
                                                                // The language code is used on both sides of the
                                                                // underscore, so a locale with language "en" yields
                                                                // "en_en".
                                                                String odr = getResources().getConfiguration().locale.getLanguage() + "_" + getResources().getConfiguration().locale.getLanguage();
                                                                Webservices.Setting(mActivity, odr, "true");
                                                                return null;
                                                            }
                                                        }.execute();

                                                        MainActivity.isLogin = true;
                                                        // The stored password is deleted, and the email is
                                                        // written under both username and email.
                                                        Utils.Delete(mActivity, "password");
                                                        Utils.Insert(mActivity, "username", lsi_LoginEntity.getEmail());
                                                        Utils.Insert(mActivity, "pushFlag", lsi_LoginEntity.getPushFlag());
                                                        Utils.Insert(mActivity, "name", lsi_LoginEntity.getUserFirstName());
                                                        Utils.Insert(mActivity, "email", lsi_LoginEntity.getEmail());
                                                        Utils.Insert(mActivity, "contact", lsi_LoginEntity.getContactNumber());
                                                        Intent mainPage = new Intent(mActivity, MainActivity.class);
                                                        // CLEAR_TOP removes activities that sit above an
                                                        // existing MainActivity, and index 1 selects the
                                                        // same page that setMenuVisibility marks.
                                                        mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        mainPage.putExtra("index", 1);
                                                        startActivity(mainPage);

                                                    } else {
                                                        Intent it = new Intent(mActivity, FacebookLoginActivity.class);
                                                        it.putExtra("JSON", l_Json.toString());
                                                        it.putExtra("Name", fbName);
                                                        startActivity(it);
                                                    }
                                                } else {
                                                    // This branch handles a failed request rather than a
                                                    // server error code, so it shows the generic account
                                                    // error.
                                                    Utils.CreateCrouton(getActivity(), R.string.account_error_text, Style.ALERT, R.id.crouton);
                                                }
                                            }
                                        }));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // Several fields are requested, but this callback only reads id and name.
                    parameters.putString("fields", "id,name,link,email, likes , birthday, location");
                    graphRequest.setParameters(parameters);
                    graphRequest.executeAsync();
                }

                // Cancelling the Facebook dialog leaves the screen unchanged.
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    // SDK login errors are shown with the SDK's own message.
                    new AlertDialog.Builder(mActivity)
                            .setTitle("Opps...")
                            .setMessage(error.getMessage())
                            .setPositiveButton(R.string.dialog_ok, null)
                            .show();
                }
            };
            // Registration happens inside this click handler, so the callback belongs to the
            // CallbackManager created just above.
            btnFBLogin.registerCallback(mCallBackManager, callBack);
        }
    }

    /**
     * Public, so it can be called with another activity; passing isForFacebook as true makes a
     * confirmed PIN call linkFacebook instead of opening MainActivity.
     */
    public void requestPin(final Activity mActivity, final String msisdn, final boolean isForFacebook) {
        // An empty number is rejected before any network call; the input field's filter already
        // limits entry to 11 digits.
        if (msisdn.length() == 0) {
            Utils.CreateCrouton(mActivity, R.string.dialog_empty_mobile_number, Style.ALERT, R.id.crouton);
            return;
        }

        try {
            String androidId = Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            Utils.CreateProgressDialog(mActivity);
            JSONObject l_Json = new JSONObject();
            l_Json.put("msisdn", msisdn);
            l_Json.put("deviceId",androidId);

            Geeksone geeksone = new Geeksone("application/json");
            // The endpoint URL is the host string with "reqPin" appended, and the body holds only
            // the number and the device id.
            geeksone.POST(new Container(Webservices.getHost(getContext()) + "reqPin").setRequestBody(l_Json).setOnResult(new OnResultListener() {
                @Override
                public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception e) {
                    Utils.RemoveProgressDialog();
                    if (isSuccess) {
                        BaseResponse baseResponse = geeksone.getClazz(BaseResponse.class);
                        if (baseResponse.getCode().equals("00")) {
                            // The PIN dialog opens only after the server accepts the request, and
                            // it carries isForFacebook through to the confirm step.
                            showEnterPINDialog(mActivity, msisdn, isForFacebook);
                        } else {
                            // The server's message is used as a string resource name to find the
                            // localized text to show.
                            Utils.CreateCrouton(mActivity, Utils.getStringResourceByName(mActivity.getApplicationContext(), baseResponse.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    } else {
                        Utils.CreateCrouton(mActivity, R.string.account_error_text, Style.ALERT, R.id.crouton);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    /**
     * Builds a non-cancelable PIN dialog and wires its controls; findViewById only works after
     * show(), once the layout is inflated into the dialog.
     */
    void showEnterPINDialog(final Activity mActivity, final String number, final boolean isForFacebook) {
        mDialog = new AlertDialog.Builder(mActivity)
                .setView(R.layout.dialog_enter_pin)
                .setCancelable(false)
                .create();
        mDialog.show();

        // ADJUST_RESIZE makes the dialog window resize when the soft keyboard opens, keeping the
        // login button reachable.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        try {
            flPIN = (FloatLabel)mDialog.findViewById(R.id.etPIN);
            final TextView tvResend = (TextView)mDialog.findViewById(R.id.tvResendPIN);
            final TextView tvBack = (TextView)mDialog.findViewById(R.id.tvBack);
            btnLogin = (Button)mDialog.findViewById(R.id.btnLogin);
            TextView tvDesc1 = (TextView)mDialog.findViewById(R.id.tvDesc1);

            // The description shows the text currently in the main number field, not the number
            // parameter.
            tvDesc1.setText(String.format(getResources().getString(R.string.login_ask_for_pin), etMobileNumber.getEditText().getText().toString()));

            // The PIN field accepts at most 4 characters, and only the digits 0 to 9.
            flPIN.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            flPIN.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            flPIN.getEditText().setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            flPIN.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

            // Pressing Done on the keyboard runs the same path as tapping the login button.
            flPIN.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        btnLogin.performClick();
                        return true;
                    }
                    return false;
                }
            });

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back only dismisses the dialog and sends no request.
                    if (v == tvBack)
                        mDialog.dismiss();

                    // Resend repeats the reqPin request for the same number, and its results are
                    // shown as toasts while the dialog stays open.
                    if (v == tvResend) {
                        try {
                            String androidId = Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                            Utils.CreateProgressDialog(mActivity);
                            JSONObject l_Json = new JSONObject();
                            l_Json.put("msisdn", number);
                            l_Json.put("deviceId",androidId);

                            Geeksone geeksone = new Geeksone("application/json");
                            geeksone.POST(new Container(Webservices.getHost(getContext()) + "reqPin").setRequestBody(l_Json).setOnResult(new OnResultListener() {
                                @Override
                                public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception e) {
                                    Utils.RemoveProgressDialog();
                                    if (isSuccess) {
                                        BaseResponse baseResponse = geeksone.getClazz(BaseResponse.class);
                                        if (baseResponse.getCode().equals("00")) {
                                            Toast.makeText(mActivity, R.string.toast_request_pin_success, Toast.LENGTH_SHORT).show();

                                            // A successful resend also logs the "Login with PIN"
                                            // analytics event.
                                            Utils.LOGGER.logEvent("Login with PIN");
                                            AnalyticHelper.sendTrackerEvent(getContext(), AnalyticHelper.TrackerName.GLOBAL_TRACKER,"Login", "", "Login with PIN");
                                        } else {
                                            Toast.makeText(mActivity, Utils.getStringResourceByName(mActivity.getApplicationContext(),baseResponse.getMessage()), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mActivity, R.string.toast_request_pin_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (v == btnLogin) {
                        // Ignore repeated clicks while a request is pending
                        if (!btnLogin.isEnabled())
                            return;
                        // The button stays disabled until the confirmPin callback enables it
                        // again, so a double tap or an SMS auto-click cannot send two requests.
                        btnLogin.setEnabled(false);

                        try {
                            String androidId = Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                            Utils.CreateProgressDialog(mActivity);
                            JSONObject l_Json = new JSONObject();
                            // The confirm request sends the trimmed PIN with the device id and
                            // model, but not the number.
                            l_Json.put("pin", flPIN.getEditText().getText().toString().trim());
                            l_Json.put("deviceId", androidId);
                            l_Json.put("deviceModel", Utils.getDeviceModel(getActivity().getApplicationContext()));

                            Geeksone geeksone = new Geeksone("application/json");
                            geeksone.POST(new Container(Webservices.getHost(getContext()) + "confirmPin").setRequestBody(l_Json).setOnResult(new OnResultListener() {
                                @Override
                                public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception e) {
                                    Utils.RemoveProgressDialog();
                                    // Enabled again before the result is checked, so the user can
                                    // retry after any outcome.
                                    btnLogin.setEnabled(true);

                                    if (isSuccess) {
                                        LoginEntity login = geeksone.getClazz(LoginEntity.class);
                                        if (login.getCode().equals("00")) {
                                            if (geeksone.getHeader("Session") != null && geeksone.getHeader("Session").length() > 0)
                                                Utils.Insert(mActivity, "session", geeksone.getHeader("Session"));

                                            new AsyncTask<Void, Void, Void>() {
                                                @Override
                                                protected Void doInBackground(Void... voids) {
                                                    String odr = getResources().getConfiguration().locale.getLanguage() + "_" + getResources().getConfiguration().locale.getLanguage();
                                                    Webservices.Setting(mActivity, odr, "true");
                                                    return null;
                                                }
                                            }.execute();

                                            MainActivity.isLogin = true;
                                            Utils.Delete(mActivity, "password");
                                            Utils.Insert(mActivity, "username", login.getEmail());
                                            Utils.Insert(mActivity, "pushFlag", login.getPushFlag());
                                            Utils.Insert(mActivity, "name", login.getUserFirstName());
                                            Utils.Insert(mActivity, "email", login.getEmail());
                                            Utils.Insert(mActivity, "contact", login.getContactNumber());
                                            // Only the PIN path stores the confirmed number under
                                            // AUTO_LOGIN_SELECT_NUMBER.
                                            Utils.Insert(mActivity, "AUTO_LOGIN_SELECT_NUMBER", number);

                                            if (isForFacebook) {
                                                // Uses FacebookLoginActivity's static instance to
                                                // finish linking instead of opening MainActivity.
                                                FacebookLoginActivity.getInstance().linkFacebook();
                                            } else {
                                                Intent intent = new Intent(mActivity, MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("index", 1);
                                                startActivity(intent);
                                            }
                                        } else {
                                            Toast.makeText(mActivity, Utils.getStringResourceByName(mActivity.getApplicationContext(), login.getMessage()), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mActivity, R.string.account_error_text, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));

                            // The keyboard is hidden right after the request is sent, without
                            // waiting for the response.
                            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (mActivity.getCurrentFocus() != null)
                                inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            tvBack.setOnClickListener(onClickListener);
            tvResend.setOnClickListener(onClickListener);
            btnLogin.setOnClickListener(onClickListener);

            // The ripple is applied after the click listener has been set.
            MaterialRippleLayout.on(btnLogin)
                    .rippleColor(getResources().getColor(R.color.white))
                    .rippleAlpha(0.4f)
                    .rippleHover(true)
                    .rippleOverlay(true)
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void FindViewById() {
        // The number field accepts only the digits 0 to 9, up to 11 of them, so a typed "+" is
        // rejected.
        etMobileNumber = (FloatLabel)rootView.findViewById(R.id.etMobileNumber);
        etMobileNumber.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        etMobileNumber.getEditText().setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        etMobileNumber.getEditText().setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11) });

        btnGetPin = (Button) rootView.findViewById(R.id.btnGetPin);
        btnGetFreeSim = (TextView) rootView.findViewById(R.id.btnGetFreeSim);
        // Html.fromHtml renders the markup in the string resource as styled text.
        btnGetFreeSim.setText(Html.fromHtml(getResources().getString(R.string.login_get_free_sim)));
        btnSignInSelfcareAccount = (RelativeLayout) rootView.findViewById(R.id.btnSignInSelfcareAccount);

        tvLogin = (TextView)rootView.findViewById(R.id.tvLogin);

        btnFBLogin = (LoginButton) rootView.findViewById(R.id.btnFBLogin);
        // Clicks on the Facebook button go to onClick, which attaches the login callback.
        btnFBLogin.setOnClickListener(this);
    }

    /**
     * Applies the same white ripple at 0.4 alpha to three controls, then routes their clicks to
     * onClick.
     */
    private void Setup() {
        MaterialRippleLayout.on(btnGetFreeSim)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        MaterialRippleLayout.on(btnGetPin)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        MaterialRippleLayout.on(btnSignInSelfcareAccount)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        btnGetFreeSim.setOnClickListener(this);
        btnGetPin.setOnClickListener(this);

        // Renders the markup in the sign-in label's string resource.
        tvLogin.setText(Html.fromHtml(getString(R.string.login_sign_in_selfcare)));

        btnSignInSelfcareAccount.setOnClickListener(this);

        // Clears any progress dialog still shown from earlier work when this view is created.
        Utils.RemoveProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates to the superclass; this fragment adds no permission handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Get LoginV2Fragment
     * @return LoginV2Fragment
     */
    public static LoginV2Fragment getInstance() {
        // Returns null until some instance has passed through onResume.
        return THIS;
    }
}
