/*
 * Validates a typed mobile number, posts it with a device id to the reqPin endpoint, and on a
 * reply coded "00" opens VerificationPinActivity with that number. Any other outcome shows an
 * alert crouton and leaves the user on this screen.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up from the login screen: the user's mobile number gets a PIN (reqPin), which
 * VerificationPinActivity takes to sign in with that number.
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle(R.string.title_register);
        EditText etMobileNumber = findViewById(R.id.etMobileNumber);
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            // Trimmed first, so spaces around the number neither fail the check nor reach the
            // server.
            String msisdn = etMobileNumber.getText().toString().trim();
            // An invalid number only shows an alert; no request is sent.
            if (!Common.IsMobileNumber(msisdn)) {
                Utils.CreateCrouton(this, R.string.top_up_invalid_mobile_number, Style.ALERT, R.id.crouton);
            } else {
                requestPin(msisdn);
            }
        });
    }

    private void requestPin(String msisdn) {
        JSONObject json = new JSONObject();
        try {
            json.put("msisdn", msisdn).put("deviceId", Webservices.getOneSignalPlayerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the POST and removed first thing in the callback, so every branch below
        // starts with it cleared.
        Utils.CreateProgressDialog(this);
        mGeeksone.POST(new Container(Webservices.getHost(this) + "reqPin").setRequestBody(json).setOnResult((success, container, geeksone, e) -> {
            Utils.RemoveProgressDialog();
            // A failed request skips parsing and leaves null, which the next check turns into the
            // server-down alert.
            BaseResponse response = success ? geeksone.getClazz(BaseResponse.class) : null;
            if (response == null) {
                Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            } else if ("00".equals(response.getCode())) {
                startActivity(new Intent(this, VerificationPinActivity.class).putExtra("activity", "loginActivity").putExtra(VerificationPinActivity.MOBILE, msisdn));
            } else {
                // The server's message is used as the name of a string resource, looked up through
                // Utils, not shown as it arrived.
                Utils.CreateCrouton(this, Utils.getStringResourceByName(this, response.getMessage()), Style.ALERT, R.id.crouton);
            }
        }));
    }
}
