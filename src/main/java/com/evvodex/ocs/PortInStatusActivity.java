/*
 * Asks the server for the port-in status of a typed mobile number and shows the outcome in a
 * dialog. A click checks the number with Common.IsMobileNumber, shows a progress dialog, and sends
 * a GET through Geeksone. The callback dismisses the progress dialog before it reads the JSON
 * reply. A code of "200" leads to a CustomInfoDialog whose type, title, text and button depend on
 * statusResp. Any other code passes the server message through Utils.getStringResourceByName and
 * shows it in a plain AlertDialog. For rejected or failed ports the OK button opens a help chat
 * page in a custom tab, and falls back to WebviewActivity when no activity can handle the tab.
 */
package com.evvodex.ocs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import org.json.JSONObject;

/**
 * Keeps no state beyond the input field and button looked up in onCreate; each check builds its
 * own request and dialogs.
 */
public class PortInStatusActivity extends BaseActivity{
    EditText etMobileNumber;
    Button btnCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetTitle(R.string.check_port_in_status);

        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        btnCheck = (Button) findViewById(R.id.btnCheck);

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs on the raw, untrimmed text. An invalid number only shows a
                // toast, and no request is sent.
                if (!Common.IsMobileNumber(etMobileNumber.getText().toString())) {
                    Toast.makeText(PortInStatusActivity.this, getResources().getString(R.string.login_invalid_number), Toast.LENGTH_LONG).show();
                } else {
                    // The progress dialog shown here is dismissed first thing in the callback,
                    // whether the request succeeded or failed.
                    Make.ProgressDialog.Show(PortInStatusActivity.this);

                    // The typed number is passed with the "app/portInStatus/%s" template to build
                    // the request address on the SDK host, and the SDK headers are attached.
                    new Geeksone().GET(new Container(Webservices.getSDKHost(PortInStatusActivity.this,"app/portInStatus/%s",etMobileNumber.getText().toString()))
                            .setHeaders(Webservices.getSDKHeader(PortInStatusActivity.this))
                            .setOnResult(new OnResultListener() {
                                @Override
                                public void OnResult(Boolean isSuccess, Container container, Geeksone resps, Exception e) {
                                    Make.ProgressDialog.Dismiss();

                                    // When isSuccess is false, the user sees nothing beyond the
                                    // progress dialog closing.
                                    if (isSuccess) {
                                        Logger.json(resps.getJSON());
                                        try {
                                            JSONObject jsonObject = new JSONObject(resps.getJSON());
                                            // getString throws if any of code, statusResp or
                                            // message is absent, which drops to the catch below
                                            // and shows an error dialog.
                                            String code = jsonObject.getString("code");
                                            String statusResp = jsonObject.getString("statusResp");
                                            String message = jsonObject.getString("message");

                                            // Only the exact string "200" counts as success. Any
                                            // other code, including an empty one, goes to the
                                            // plain message dialog below.
                                            if (code.equals("200")) {
                                                CustomInfoDialog.DialogType type;
                                                // Both status words are compared case-insensitively,
                                                // so "REJECTED" or "failed" also mark the port as
                                                // failed.
                                                Boolean isFailed = statusResp.equalsIgnoreCase("rejected") || statusResp.equalsIgnoreCase("Failed");

                                                if (isFailed) {
                                                    // the server message is shown as is
                                                    type = CustomInfoDialog.DialogType.INFO;

                                                } else if (statusResp.equalsIgnoreCase("pending")) {
                                                    // A pending status replaces the server message with
                                                    // the local in-progress text.
                                                    type = CustomInfoDialog.DialogType.CONFIRMATION;
                                                    message = getString(R.string.port_in_in_progress);

                                                } else {
                                                    // Any other status, unknown ones included, is shown
                                                    // as a success with the status text itself as the
                                                    // message; for example, statusResp "Completed" shows
                                                    // "Completed".
                                                    type = CustomInfoDialog.DialogType.SUCCESSFUL;
                                                    message = statusResp;
                                                }


                                                CustomInfoDialog dialog = new CustomInfoDialog(PortInStatusActivity.this);
                                                // Failed ports get the error title and every other
                                                // case gets the normal status title. showDialog
                                                // returns the dialog's view so that its buttons can
                                                // be adjusted afterwards.
                                                View view = dialog.showDialog(isFailed ? getString(R.string.status_error_dialog_title): getString(R.string.status_dialog_title), message, type);

                                                if(isFailed){
                                                    // btnOK is made visible and relabelled only for
                                                    // failed ports, which turns it into a
                                                    // contact-customer-service button.
                                                    view.findViewById(R.id.btnOK).setVisibility(View.VISIBLE);
                                                    ((Button)view.findViewById(R.id.btnOK)).setText(R.string.contact_customer_service);
                                                }

                                                // One listener serves both cases. For failed ports
                                                // it opens the help chat and leaves the dialog open;
                                                // in all other cases it only dismisses the dialog.
                                                view.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if(isFailed){
                                                            try {

                                                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                                                // The custom tab toolbar takes the app theme colour,
                                                                // and the page title is shown.
                                                                builder.setToolbarColor(getResources().getColor(R.color.theme));
                                                                builder.setShowTitle(true);
                                                                CustomTabsIntent customTabsIntent =  builder.build();
                                                                customTabsIntent.launchUrl(PortInStatusActivity.this, Uri.parse("https://www.telcoone.example/help/livechat.html"));

                                                            }catch (ActivityNotFoundException ex){
                                                                ex.printStackTrace();
                                                                // When no app can handle the custom tab, the same
                                                                // page opens inside WebviewActivity, passed through
                                                                // the "url" extra.
                                                                Intent i = new Intent(getApplicationContext(), WebviewActivity.class);
                                                                i.putExtra("url","https://www.telcoone.example/help/livechat.html");
                                                                // REORDER_TO_FRONT brings an already running
                                                                // WebviewActivity forward instead of stacking a new
                                                                // one.
                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                                startActivity(i);
                                                            }
                                                        }else{
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });



                                            } else {
                                                // Non-200 codes show the message after it goes
                                                // through Utils.getStringResourceByName, in a dialog
                                                // whose single OK button only closes it.
                                                new AlertDialog.Builder(PortInStatusActivity.this)
                                                        .setMessage(Utils.getStringResourceByName(PortInStatusActivity.this, message))
                                                        .setPositiveButton(getString(R.string.dialog_ok), null)
                                                        .show();
                                            }
                                        } catch (Exception error) {
                                            // Parse errors are logged and the user sees an error
                                            // dialog.
                                            error.printStackTrace();
                                            // This fallback dialog carries only the error title
                                            // and no message body.
                                            new AlertDialog.Builder(PortInStatusActivity.this)
                                                    .setTitle(getString(R.string.status_error_dialog_title))
                                                    .setPositiveButton(getString(R.string.dialog_ok), null)
                                                    .show();
                                        }
                                    }
                                }
                            }));
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        // This layout must hold the etMobileNumber and btnCheck views that onCreate looks up.
        return R.layout.activity_port_in_status;
    }
}
