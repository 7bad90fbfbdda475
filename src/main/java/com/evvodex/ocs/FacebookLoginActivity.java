/*
 * Shows a welcome screen after a Facebook sign-in and offers two ways to link that Facebook
 * account to a mobile account. The JSON string in the "JSON" extra is parsed into mObject, which
 * is later forwarded or posted. One path sends the user to LoginActivity and, when it returns
 * RESULT_OK, posts mObject to "facebook/link" and opens MainActivity. The other path requests a
 * PIN for a typed mobile number via "reqPin" and continues in VerificationPinActivity. An SMS
 * receiver is registered in onResume and unregistered in onPause; when it reports a PIN, it fills
 * the PIN field of LoginV2Fragment's dialog.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.GsonBuilder;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.orhanobut.logger.Logger;
import com.pkmmte.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.fragment.LoginV2Fragment;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.IncomingSMSReceiver;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONObject;

public class FacebookLoginActivity extends AppCompatActivity {

    /**
     * Format pattern whose %s receives the account's facebookId, giving a 500 by 500 profile
     * picture address; for an id of 123 the path becomes /123/picture.
     */
    public static String FB_PIC = "https://graph.facebook.com/%s/picture?type=large&redirect=true&width=500&height=500";

    /**
     * Set to the newest instance in onCreate and returned by getInstance, so it refers to
     * whichever instance was created last.
     */
    static FacebookLoginActivity ME;

    /**
     * Parsed from the "JSON" extra in onCreate; it is both the request body for linkFacebook and
     * the "JSON" extra passed on to VerificationPinActivity.
     */
    JSONObject mObject;

    TextView tvName, tvMessage;

    Activity mActivity;

    FloatLabel etMobileNumber;

    IncomingSMSReceiver mReceiver;

    public static FacebookLoginActivity getInstance () { return ME; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ME = this;

        setContentView(R.layout.activity_new_fb_login);
        mActivity = this;

        mReceiver = new IncomingSMSReceiver();
        // onReceive ignores general messages; onReceivePIN expects LoginV2Fragment's instance and
        // dialog to exist when a PIN arrives, because it looks up etPin and btnLogin there.
        mReceiver.addCallback(new IncomingSMSReceiver.IncomingSMSInterface() {
            @Override
            public void onReceive (String from, String body) {
            }

            @Override
            public void onReceivePIN (int pinNo) {
                EditText etPin = (EditText) LoginV2Fragment.getInstance().getDialog().findViewById(R.id.etPin);
                etPin.setText(pinNo + "");

                // The 500 ms delay lets the PIN text appear in the field before the dialog's login
                // button is clicked for the user.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run () {
                         LoginV2Fragment.getInstance().getDialog().findViewById(R.id.btnLogin).performClick();
                    }
                }, 500);
            }
        });

        tvName = (TextView) findViewById(R.id.tvName);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        etMobileNumber = (FloatLabel) findViewById(R.id.etMobileNumber);

        _SetToolbarTitle(getString(R.string.title_fb_login));

        // If parsing or the facebookId lookup throws, the error is printed and onCreate continues,
        // leaving the name, message and picture unset, and mObject null if parsing itself failed.
        try {
            mObject = new JSONObject(getIntent().getStringExtra("JSON"));

            String pictureUrl = String.format(FB_PIC, mObject.get("facebookId"));
            Utils.Insert(FacebookLoginActivity.this, "FBPIC", pictureUrl);

            tvName.setText(String.format(getString(R.string.fb_welcome), getIntent().getStringExtra("Name")));
            tvMessage.setText(getString(R.string.fb_login_message));

            // Facebook Profile picture
            Picasso.with(getApplicationContext()).load(pictureUrl).into((CircularImageView) findViewById(R.id.ivProfile));
        } catch (Exception e) { e.printStackTrace(); }

        // Starts LoginActivity with FB set to true under request code 7777, which onActivityResult
        // matches before linking.
        findViewById(R.id.btnSignInSelfcareAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent(FacebookLoginActivity.this, LoginActivity.class);
                intent.putExtra("FB", true);

                startActivityForResult(intent, 7777);
            }
        });

        ((TextView) findViewById(R.id.tvLogin)).setText(Html.fromHtml(getString(R.string.login_sign_in_selfcare)));

        findViewById(R.id.btnGetPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The PIN request is sent only if Common.IsMobileNumber accepts the text;
                // otherwise a toast reports an invalid number.
                if (Common.IsMobileNumber(etMobileNumber.getEditText().getText().toString())) {
                    getLoginPIN(etMobileNumber.getEditText().getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_invalid_number), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends {"msisdn": number, "deviceId": ...} to the host's "reqPin" endpoint while a progress
     * dialog is shown. On code "00" it opens VerificationPinActivity with mObject, the
     * from-Facebook flag and the number read again from the field, not mobile_no.
     */
    private void getLoginPIN (final String mobile_no) {
        try {
            Settings.Secure.getString(getContentResolver(), "android_id");
            final JSONObject jo = new JSONObject();
            jo.put("msisdn", mobile_no);
            jo.put("deviceId", Webservices.getOneSignalPlayerId());

            Logger.json(new GsonBuilder().create().toJson(jo));

            Make.ProgressDialog.Show(FacebookLoginActivity.this);
            Geeksone geeksone = new Geeksone("application/json");
            geeksone.POST(new Container(Webservices.getHost(getApplicationContext()) + "reqPin").setRequestBody(jo).setOnResult(new OnResultListener() {
                @Override
                public void OnResult (Boolean status, Container container, Geeksone geeksone, Exception error) {
                    Make.ProgressDialog.Dismiss();
                    if (status) {
                        BaseResponse baseResponse = geeksone.getClazz(BaseResponse.class);

                        // A message of "api.topup.msisdn.invalid" shows the invalid-number toast;
                        // any other non-"00" response shows the api_pin_five_mins text instead.
                        if (baseResponse.getCode().equals("00")) {
                            Intent intent = new Intent(getApplicationContext(), VerificationPinActivity.class);
                            intent.putExtra("JSON", mObject.toString());
                            intent.putExtra(VerificationPinActivity.IS_FROM_FB_LOGIN, true);

                            intent.putExtra(VerificationPinActivity.MOBILE, etMobileNumber.getEditText().getText().toString());
                            startActivity(intent);
                        } else if (baseResponse.getMessage().equalsIgnoreCase("api.topup.msisdn.invalid")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.api_pin_five_mins), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Reached when the request itself failed rather than returning an error
                        // code.
                        Utils.CreateCrouton(FacebookLoginActivity.this, R.string.account_error_text, Style.ALERT, R.id.crouton);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause () {
        super.onPause();

        // Pairs with the registration in onResume, so the receiver only listens while the screen
        // is in the foreground.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume () {
        super.onResume();

        registerReceiver(mReceiver, new IntentFilter());
    }

    /**
     * Posts mObject with the headers from Webservices.getHeader to "facebook/link". On code "00"
     * it stores FBLOGGEDIN as true, logs Login_Success with type FACEBOOK, and opens MainActivity
     * with CLEAR_TOP, fbLogin true and index 1.
     */
    public void linkFacebook () {
        Utils.CreateProgressDialog(this);
        Geeksone geeksone = new Geeksone("application/json");
        geeksone.POST(new Container(Webservices.getHost(getApplicationContext(), "facebook/link")).setRequestBody(mObject).setHeaders(Webservices.getHeader(this)).setOnResult(new OnResultListener() {
            @Override
            public void OnResult (Boolean status, Container container, Geeksone geeksone, Exception error) {
                Utils.RemoveProgressDialog();
                if (status) {
                    BaseResponse baseResponse = geeksone.getClazz(BaseResponse.class);
                    if (baseResponse.getCode().equals("00")) {
                        Utils.Insert(mActivity, "FBLOGGEDIN", true);

                        Bundle params = new Bundle();
                        params.putString("type", "FACEBOOK");
                        AnalyticHelper.setInsiderLogEventRecord("Login_Success", params);

                        Intent intent = new Intent(FacebookLoginActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("fbLogin", true);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                    } else {
                        // The server message is used as a string resource name, so the dialog
                        // shows the localized text for that key.
                        new AlertDialog.Builder(FacebookLoginActivity.this).
                                setMessage(Utils.getStringResourceByName(getApplicationContext(), baseResponse.getMessage())).setPositiveButton(R.string.dialog_ok, null).show();
                    }
                } else {
                    Utils.CreateCrouton(FacebookLoginActivity.this, R.string.account_error_text, Style.ALERT, R.id.crouton);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Linking only starts after the selfcare sign-in launched with code 7777 reports
        // RESULT_OK; cancelled or other results do nothing.
        if (requestCode == 7777 && resultCode == RESULT_OK) {
            linkFacebook();
        }
    }

    public void _SetToolbarTitle (String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ui_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbar.setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The toolbar's up arrow closes this screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    FacebookLoginActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result re-sends the PIN request for the number currently in the field,
        // whatever the request code or grant outcome.
        getLoginPIN(etMobileNumber.getEditText().getText().toString());
    }
}
