/*
 * Serves the login screen, which offers several ways in: type a mobile number and request a PIN,
 * scan a SIM barcode to look up its number and then request a PIN, sign in through Facebook, or
 * open the selfcare login screen. A card also leads to the registration list and shows a badge
 * counting unfinished registrations. All taps reach the single onClick, which dispatches by view
 * id. Barcode scans and the Facebook login both return through onActivityResult: request code 2000
 * is the scan, and every other code goes to the Facebook callback manager. The scan path feeds
 * loginWithIccid, which chains into getLoginPIN. Each resume resets SIMPurchaseManager, logs out
 * of the Facebook SDK and recounts the pending registrations; that count sets both the badge and
 * the card tag that onClick reads later.
 */
package com.evvodex.ocs.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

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
import com.google.android.material.textfield.TextInputEditText;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.uisettings.BarcodeUISettings;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.FacebookLoginActivity;
import com.evvodex.ocs.LoginActivity;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.PortInActivity;
import com.evvodex.ocs.RegistrationListActivity;
import com.evvodex.ocs.RegistrationSummaryActivity;
import com.evvodex.ocs.VerificationPinActivity;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.GetMsisdnWithIccidEntity;
import com.evvodex.ocs.entity.HistoryBean;
import com.evvodex.ocs.entity.LoginEntity;
import com.evvodex.ocs.holder.GenericInfoViewHolder;
import com.evvodex.ocs.ocr.OCRHelper;
import com.evvodex.ocs.ocr.TimerToastHelper;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * The view is stored in rootView, which is inherited rather than declared here. Several fields are
 * shared between the click handler, asynchronous callbacks and onActivityResult, so the order in
 * which they are set matters.
 */
public class LoginV3Fragment extends BaseFragment implements View.OnClickListener {

    TextInputEditText etMobileNumber;
    TextView tvScanSim, tvGetFreeSim, tvPendingCount;
    Button btnGetFreeSim, btnGetPIN, btnSignInSelfcareAccount, btnSignInFacebook;
    LoginButton btnFBLogin;
    ImageView ivGetSim;
    LinearLayout llPendingCount;
    CardView cvGetFreeSim;
    /**
     * Static, so one manager is shared by every instance. A new one is created on each Facebook
     * button tap, and it is set to null in onDestroy. onActivityResult forwards non-scan results
     * to it only while it is non-null.
     */
    private static CallbackManager mCallBackManager;
    /**
     * Built in onViewCreated and read twice: before launching the scanner, and again in
     * onRequestPermissionsResult to recheck after the system dialog.
     */
    String[] mScanPermissionArr;
    /**
     * Created in scanSIM and read back in onActivityResult for request code 2000. loadFromIntent
     * fills the recognizers of this same instance, so the scan result can only be read after
     * scanSIM has run.
     */
    RecognizerBundle mRecognizerBundle;
    /**
     * Written by checkHistoryList and read by the invalid-number dialog in getLoginPIN to choose
     * between the registration list and port-in. It stays 0 until a count has run.
     */
    int pendingCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the inherited rootView as well as returned.
        rootView = inflater.inflate(R.layout.fragment_login_v3, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up once per view creation; every handler below uses these references.
        etMobileNumber = view.findViewById(R.id.etMobileNumber);
        tvScanSim = view.findViewById(R.id.tvScanSim);
        btnGetFreeSim = view.findViewById(R.id.btnGetFreeSim);
        btnGetPIN = view.findViewById(R.id.btnGetPIN);
        btnSignInSelfcareAccount = view.findViewById(R.id.btnSignInSelfcareAccount);
        btnSignInFacebook = view.findViewById(R.id.btnSignInFacebook);
        btnFBLogin = view.findViewById(R.id.btnFBLogin);
        cvGetFreeSim = view.findViewById(R.id.cvGetFreeSim);
        ivGetSim = view.findViewById(R.id.ivGetSim);
        tvGetFreeSim = view.findViewById(R.id.tvGetFreeSim);
        llPendingCount = view.findViewById(R.id.llPendingCount);
        tvPendingCount = view.findViewById(R.id.tvPendingCount);

        // The string resource holds HTML markup, so it is rendered through Html.fromHtml instead
        // of being set as plain text.
        tvScanSim.setText(Html.fromHtml(getString(R.string.login_scan_sim)));

        // All listeners point at this fragment, so onClick must tell the views apart by id.
        tvScanSim.setOnClickListener(this);
        cvGetFreeSim.setOnClickListener(this);
        btnGetPIN.setOnClickListener(this);
        btnSignInSelfcareAccount.setOnClickListener(this);
        btnSignInFacebook.setOnClickListener(this);
        btnFBLogin.setOnClickListener(this);

        // Request code 99 from onClick pairs with the branch in onRequestPermissionsResult that
        // rechecks this same array.
        mScanPermissionArr = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        ((TextView) view.findViewById(R.id.tvGetFreeSim)).setText(getString(R.string.self_btn_new_reg));

        // Records the page view with the insider analytics helper, with no extra parameters.
        AnalyticHelper.setInsiderLogEventRecord("login_page", null);
    }

    /**
     * Counts registrations that have not reached a final state. Each entry's status is taken from
     * the first non-null of port-in, register, then order, and falls back to an empty string. An
     * empty status matches no final code, so it counts as pending. Example: one entry with port-in
     * COMPLETED, one with a register status that is not final, and one with all three null gives
     * pendingCount = 2. If the manager's list was never initialised, nothing is counted and a
     * fetch is started instead.
     */
    void checkHistoryList() {
        if (SIMPurchaseManager.i().isHistoryListInit()) {
            if (SIMPurchaseManager.i().getHistoryList().size() > 0) {
                pendingCount = 0;
                String regStatus;
                for (HistoryBean bean : SIMPurchaseManager.i().getHistoryList()) {
                    if (bean.getStatusPortIn() != null) {
                        regStatus = bean.getStatusPortIn();
                    } else if (bean.getStatusRegister() != null) {
                        regStatus = bean.getStatusRegister();
                    } else if (bean.getStatusOrder() != null) {
                        regStatus = bean.getStatusOrder();
                    } else {
                        regStatus = "";
                    }

                    // Count only registrations that have not reached a final state
                    if (!regStatus.equals(RegistrationSummaryActivity.StatusCodeOrder.ORDER_FAILED.toString()) && !regStatus.equals(RegistrationSummaryActivity.StatusCodeRegister.REGISTER_SUCCESS.toString()) && !regStatus.equals(RegistrationSummaryActivity.StatusCodeRegister.REGISTER_FAILED.toString()) && !regStatus.equals(RegistrationSummaryActivity.StatusCodePortIn.COMPLETED.toString()) && !regStatus.equals(RegistrationSummaryActivity.StatusCodePortIn.REJECTED.toString()) && !regStatus.equals(RegistrationSummaryActivity.StatusCodePortIn.FAILED.toString())) {
                        pendingCount += 1;
                    }
                }

                // The badge text is capped at three characters: a count of 120 shows "99+", while
                // 7 shows "7".
                if (pendingCount > 0) {
                    llPendingCount.setVisibility(View.VISIBLE);
                    tvPendingCount.setText(pendingCount > 99 ? "99+" : String.valueOf(pendingCount));
                } else {
                    // With no pending items the SIM image is shown and the badge is hidden.
                    ivGetSim.setVisibility(View.VISIBLE);
                    llPendingCount.setVisibility(View.GONE);
                }

            } else
                llPendingCount.setVisibility(View.GONE);
            // The tag becomes Boolean true for a non-empty list and false for an empty one.
            // onClick only checks whether the tag is null, so either value opens the registration
            // list; only an untagged card triggers a refetch.
            cvGetFreeSim.setTag(!(SIMPurchaseManager.i().getHistoryList().size() <= 0));
        } else {
            // With no initialised list, the badge is left as it is, and only the tag is set once
            // the fetch returns.
            initHistoryListAgain();
        }
    }

    /**
     * Asks SIMPurchaseManager to fetch the history again. The callback ignores isSuccess and sets
     * the card tag from whatever size the list then has, without updating the badge or
     * pendingCount.
     */
    void initHistoryListAgain() {
        SIMPurchaseManager.i().getHistory(new OnResultListener() {
            @Override
            public void OnResult(Boolean isSuccess, Container http, Geeksone root, Exception e) {
                cvGetFreeSim.setTag(SIMPurchaseManager.i().getHistoryList().size() > 0);
            }
        });
    }

    /**
     * Builds a fresh barcode recognizer bundle, opens the scanner with request code 2000 and shows
     * a timed toast. onActivityResult dismisses that toast when the scanner returns.
     */
    private void scanSIM() {
        mRecognizerBundle = OCRHelper.get().buildBarCodeElement();
        BarcodeUISettings settings = new BarcodeUISettings(mRecognizerBundle);
        OCRHelper.get().scan(getActivity(), settings, 2000);

        TimerToastHelper.get().getBuilder(getActivity()).setMessage(getString(R.string.sim_reg_scan_barcode_toast)).show();
    }

    /**
     * Dispatches every registered view by id. Several branches start asynchronous work whose
     * results come back through callbacks or onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvScanSim) {
            // The else belongs to the inner if. With the permissions granted the scan starts at
            // once; otherwise they are requested with code 99, and scanning resumes in
            // onRequestPermissionsResult if they are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (Permissions.hasPermission(getActivity(), mScanPermissionArr))
                    scanSIM();
                else
                    requestPermissions(mScanPermissionArr, 99);
        } else if (v.getId() == R.id.cvGetFreeSim) {
            // The tag is only present once checkHistoryList or initHistoryListAgain has set it;
            // until then a tap refetches the history.
            if (v.getTag() != null) {
                startActivity(new Intent(getActivity(), RegistrationListActivity.class));
            } else
                initHistoryListAgain();
        } else if (v.getId() == R.id.btnGetPIN) {
            // The number must pass Common.IsMobileNumber. The PIN request is asynchronous, so the
            // analytics event below is logged before its result arrives; invalid input only shows
            // a toast.
            if (Common.IsMobileNumber(etMobileNumber.getText().toString())) {
                getLoginPIN(etMobileNumber.getText().toString());

                Bundle bundle = new Bundle();
                bundle.putString(AnalyticHelper.status, AnalyticHelper.login_to_app);
                AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_login_request_pin, AnalyticHelper.btn_event_login_request_pin_fb, bundle);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.login_invalid_number), Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btnSignInSelfcareAccount) {
            // Logs the selfcare sign-in event, then opens the separate LoginActivity.
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticHelper.status, AnalyticHelper.login_to_app);
            AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_login_selfcare, AnalyticHelper.btn_event_login_selfcare_fb, bundle);
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else if (v.getId() == R.id.btnSignInFacebook) {
            // The visible Facebook button only forwards a tap to the SDK LoginButton. That tap
            // runs the btnFBLogin branch below and the SDK's own login flow.
            btnFBLogin.performClick();
        } else if (v.getId() == R.id.btnFBLogin) {

            Bundle bundle = new Bundle();
            bundle.putString(AnalyticHelper.status, AnalyticHelper.first_time_login);
            AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_login_fb, AnalyticHelper.btn_event_login_fb_fb, bundle);

            // Permissions, a new static CallbackManager and a new callback are set up on every
            // tap. The previous manager is replaced, so only the latest one receives the forwarded
            // activity result.
            btnFBLogin.setReadPermissions(Arrays.asList("public_profile", "email"));
            mCallBackManager = CallbackManager.Factory.create();

            btnFBLogin.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // The "me" request runs after the SDK login succeeds. Its "id" and "name"
                    // fields are required: getString throws if either is missing, and the catch
                    // block below ends the flow with an error message.
                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                Bundle loginBundle = new Bundle();
                                // The user fields are read from the GraphResponse JSON, not from
                                // the object parameter.
                                JSONObject json = response.getJSONObject();

                                // The SDK access token from the login result is sent to the
                                // backend together with the Facebook id.
                                String token = loginResult.getAccessToken().getToken();
                                Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                // The body holds the Facebook id, the token, the player id from
                                // Webservices and the device model. It is declared final because
                                // the result callback below reuses it as the JSON extra for
                                // FacebookLoginActivity.
                                final JSONObject request = new JSONObject();
                                request.put("facebookId", json.getString("id"));
                                request.put("facebookToken", token);
                                request.put("deviceId", Webservices.getOneSignalPlayerId());
                                request.put("deviceModel", Utils.getDeviceModel(getActivity().getApplicationContext()));

                                // FB_PIC is used as a format string with the Facebook id
                                // substituted, and the resulting URL is saved under the key
                                // "FBPIC".
                                String fbpic_url = String.format(FacebookLoginActivity.FB_PIC, json.getString("id"));
                                Utils.Insert(getActivity(), "FBPIC", fbpic_url);

                                String username = json.getString("name");

                                // The progress dialog opened here is removed first thing in the
                                // result callback, whether the call succeeds or fails.
                                Utils.CreateProgressDialog(getActivity());
                                Geeksone geeksone = new Geeksone("application/json");
                                geeksone.POST(new Container(Webservices.getHost(getContext(), "loginFacebook"))
                                        .setRequestBody(request)
                                        .setOnResult(new OnResultListener() {
                                            @Override
                                            public void OnResult(Boolean isSuccess, Container http, Geeksone root, Exception e) {
                                                Utils.RemoveProgressDialog();

                                                // isSuccess reflects the HTTP call only; the outcome
                                                // of the login itself is decided by the entity code
                                                // below.
                                                if (isSuccess) {
                                                    loginBundle.putString("Status", "success");
                                                    AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.facebook_login, loginBundle);

                                                    LoginEntity entity = root.getClazz(LoginEntity.class);

                                                    // Only code "00" logs the user in. Any other code
                                                    // goes to FacebookLoginActivity with the same
                                                    // request body and name.
                                                    if (entity.getCode().equals("00")) {
                                                        Utils.Insert(getContext(), "FBLOGGEDIN", true);
                                                        Utils.Insert(getContext(), "IS_FIRST_TIME_COACH_SEEN", true);

                                                        // The Session header is saved only when it is
                                                        // present and non-empty, so a missing header never
                                                        // overwrites a stored session with an empty one.
                                                        if (root.getHeader("Session") != null && root.getHeader("Session").length() > 0) {
                                                            Utils.Insert(getContext(), "session", root.getHeader("Session"));
                                                        }
                                                        // Sends the settings call on a background thread
                                                        // with a language code and "true". The code joins
                                                        // the locale's language to itself, so an English
                                                        // locale gives "en_en".
                                                        new AsyncTask<Void, Void, Void>() {
                                                            @Override
                                                            protected Void doInBackground(Void... params) {
                                                                String languageCode = getResources().getConfiguration().locale.getLanguage() + "_" + getResources().getConfiguration().locale.getLanguage();
                                                                Webservices.Setting(getActivity(),
                                                                        languageCode,
                                                                        "true");
                                                                return null;
                                                            }
                                                        }.execute();

                                                        // Marks the app as logged in, drops any stored
                                                        // password and saves the profile fields from the
                                                        // response before MainActivity opens.
                                                        MainActivity.isLogin = true;
                                                        Utils.Delete(getContext(), "password");
                                                        Utils.Insert(getContext(), "username", entity.getEmail());
                                                        Utils.Insert(getContext(), "pushFlag", entity.getPushFlag());
                                                        Utils.Insert(getContext(), "name", entity.getUserFirstName());
                                                        Utils.Insert(getContext(), "email", entity.getEmail());
                                                        Utils.Insert(getContext(), "contact", entity.getContactNumber());
                                                        // CLEAR_TOP removes activities above an existing
                                                        // MainActivity, and index 1 is passed as an extra to
                                                        // MainActivity.
                                                        Intent i = new Intent(getActivity(), MainActivity.class);
                                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        i.putExtra("index", 1);
                                                        startActivity(i);
                                                    } else {
                                                        // A failed backend code is logged as "fail" to
                                                        // analytics. FacebookLoginActivity then receives the
                                                        // request JSON and display name so it can continue
                                                        // from there.
                                                        loginBundle.putString("Status", "fail");
                                                        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.facebook_login, loginBundle);

                                                        Intent i = new Intent(getActivity(), FacebookLoginActivity.class);
                                                        i.putExtra("JSON", request.toString());
                                                        i.putExtra("Name", username);
                                                        startActivity(i);
                                                    }
                                                } else
                                                    Utils.CreateCrouton(getActivity(), R.string.account_error_text, Style.ALERT, R.id.crouton);
                                            }
                                        }));

                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.CreateCrouton(getActivity(), R.string.account_error_text, Style.ALERT, R.id.crouton);
                            }
                        }
                    });
                    // The requested field list goes with the me request; only id and name are read
                    // in the callback above.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,link,email, likes , birthday, location");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                // A cancelled login does nothing; the screen stays as it is.
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                    // SDK errors are shown in a dialog with the exception message and a single OK
                    // button.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Opps...")
                            .setMessage(exception.getMessage())
                            .setPositiveButton(R.string.dialog_ok, null)
                            .show();
                }
            });
        }
    }

    /**
     * Posts the number and the player id to the host plus "reqPin". Code "00" opens
     * VerificationPinActivity with the number. The message "api.topup.msisdn.invalid" opens a
     * dialog offering registration, and any other reply shows a toast. A failed call shows an
     * error crouton, and exceptions thrown while building the request are only printed.
     * loginWithIccid also reaches this method, with the number returned by its lookup.
     */
    private void getLoginPIN(String msisdn) {
        try {
            Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            Utils.CreateProgressDialog(getActivity());

            final JSONObject json = new JSONObject();
            json.put("msisdn", msisdn);
            json.put("deviceId", Webservices.getOneSignalPlayerId());

            // Logs the request body as formatted JSON.
            Logger.json(json.toString());

            Geeksone geeksone = new Geeksone("application/json");
            geeksone.POST(new Container(Webservices.getHost(getContext()) + "reqPin")
                    .setRequestBody(json)
                    .setOnResult(new OnResultListener() {
                        @Override
                        public void OnResult(Boolean isSuccess, Container http, Geeksone root, Exception e) {
                            Utils.RemoveProgressDialog();

                            if (isSuccess) {
                                Logger.json(root.getResponse());

                                // The reply is parsed as BaseResponse. The code is checked first,
                                // and the message is compared only when the code is not "00".
                                BaseResponse entity = root.getClazz(BaseResponse.class);

                                if (entity.getCode().equals("00")) {
                                    // The "activity" extra tells VerificationPinActivity that it
                                    // was opened from the login flow.
                                    Intent intent = new Intent(getActivity(), VerificationPinActivity.class);
                                    intent.putExtra("activity", "loginActivity");
                                    intent.putExtra(VerificationPinActivity.MOBILE, msisdn);
                                    startActivity(intent);
                                } else if (entity.getMessage().equalsIgnoreCase("api.topup.msisdn.invalid")) {
                                    // Both buttons share one info layout, and its image view is
                                    // hidden just after the dialog is created.
                                    GenericInfoViewHolder holder = new GenericInfoViewHolder(getActivity()).setInfo(null, getString(R.string.pin_new_sim_title), getString(R.string.pin_new_sim_msg), getString(R.string.pin_new_sim_reg_now), getString(R.string.pin_new_sim_reg_later));
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(holder.getView());
                                    AlertDialog dialog = builder.create();
                                    holder.ivImage.setVisibility(View.GONE);
                                    // One listener serves both buttons and tells them apart by id.
                                    // Either button dismisses the dialog. The colored one then
                                    // opens the registration list when pendingCount is above 0,
                                    // and PortInActivity otherwise.
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (v.getId() == R.id.btnFlat) {
                                                dialog.dismiss();
                                            }
                                            if (v.getId() == R.id.btnColored) {
                                                dialog.dismiss();
                                                if (pendingCount > 0) {
                                                    startActivity(new Intent(getContext(), RegistrationListActivity.class));
                                                } else {
                                                    startActivity(new Intent(getContext(), PortInActivity.class));
                                                }
                                            }
                                        }
                                    };
                                    // The same listener is passed for both buttons, so the id
                                    // checks inside it do all the routing.
                                    holder.setButtonClickListener(listener, listener);

                                    dialog.show();
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.api_pin_five_mins), Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Utils.CreateCrouton(getActivity(), R.string.account_error_text, Style.ALERT, R.id.crouton);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the number for a scanned ICCID with a GET to getMsisdnByIccid, with the ICCID
     * substituted by UFormat. A true codeResult chains into getLoginPIN, which opens its own
     * progress dialog. A false one shows a dialog whose text is the string resource named by the
     * server message. A null entity shows the server-down crouton, and a failed call only
     * dismisses the progress dialog.
     */
    private void loginWithIccid(String iccid) {
        Make.ProgressDialog.Show(getActivity());
        String url = UFormat.format(Webservices.getHost(getContext(), "getMsisdnByIccid/%s"), iccid);
        Geeksone geeksone = new Geeksone("application/json");
        // The lambda implements the same OnResultListener used elsewhere, so its arguments match
        // the anonymous classes above.
        geeksone.GET(new Container(url).setOnResult((isSuccess, http, root, e) -> {
            Make.ProgressDialog.Dismiss();

            Logger.json(root.getResponse());

            if (isSuccess) {
                GetMsisdnWithIccidEntity entity = root.getClazz(GetMsisdnWithIccidEntity.class);

                if (entity != null) {
                    if (entity.getCodeResult()) {
                        getLoginPIN(entity.getMsisdn());
                    } else {
                        CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
                        View view = dialog.showDialog(getString(R.string.pin_new_sim_title),
                                Utils.getStringResourceByName(getContext(), entity.getMessage()),
                                CustomInfoDialog.DialogType.CONFIRMATION);
                        ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.dialog_ok));
                        view.findViewById(R.id.btnConfirm).setOnClickListener(view1 -> {
                            dialog.getDialog().dismiss();
                            // Clicking the card runs the cvGetFreeSim branch of onClick: a tagged
                            // card opens the registration list, and an untagged one refetches the
                            // history.
                            cvGetFreeSim.performClick();
                        });
                    }
                } else {
                    Utils.CreateCrouton(getActivity(), R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 is the request code scanSIM passed to the scanner.
        if (requestCode == 2000) {
            // The timed toast is dismissed for every scanner result, including a cancelled scan.
            TimerToastHelper.get().getBuilder(getActivity()).dismiss();

            if (resultCode == Activity.RESULT_OK && data != null) {
                // Results are loaded into the bundle built in scanSIM. Only barcode recognizers in
                // the Valid state are used, and each valid one starts its own lookup.
                mRecognizerBundle.loadFromIntent(data);
                Recognizer[] recognizers = mRecognizerBundle.getRecognizers();
                for (Recognizer recognizer : recognizers) {
                    if (recognizer instanceof BarcodeRecognizer) {
                        BarcodeRecognizer.Result result = ((BarcodeRecognizer) recognizer).getResult();
                        if (result.getResultState() == Recognizer.Result.State.Valid) {
                            // Every occurrence of the digit sequence is removed, not only a
                            // leading one; it has no regex metacharacters, so replaceAll matches
                            // it literally. The remainder is then prefixed with "89" and the
                            // resource string. For example, scanned data "60199900" followed by
                            // "1234" becomes "89", then the resource string, then "1234".
                            String iccid = result.getStringData().replaceAll("60199900", "");
                            iccid = "89" + getString(R.string.sim_reg_text_first_digit) + iccid;
                            loginWithIccid(iccid);
                        }
                    }
                }
            }
        } else {
            // Every other request code is treated as the Facebook login. bConnected is only
            // logged, and the result is forwarded to the manager created at the last Facebook tap.
            boolean bConnected = resultCode == Activity.RESULT_OK;
            Log.e("Debug", "LoginV3Fragment.onActivityResult: " + requestCode + " | " + bConnected);
            if (mCallBackManager != null)
                mCallBackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 99) {
            if (Permissions.hasPermission(getActivity(), mScanPermissionArr)) scanSIM();
            else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_denied_camera)
                        .setPositiveButton("OK", null)
                        .show();
            }
        } else if (requestCode == 101) {
            getLoginPIN(etMobileNumber.getText().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the purchase manager, signs the Facebook SDK out and records the screen for
        // analytics on every resume. The pending count then runs again, so the badge and the card
        // tag reflect the current history.
        SIMPurchaseManager.i().reset();
        LoginManager.getInstance().logOut();
        AnalyticHelper.setCurrentScreen(getContext(), null, AnalyticHelper.screen_login_page);

        checkHistoryList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static manager makes onActivityResult skip forwarding for any result that
        // arrives after this fragment is destroyed.
        mCallBackManager = null;
    }

}
