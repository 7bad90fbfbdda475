/*
 * Lets the user type the trailing digits of a SIM number and checks the full number with the
 * server. On success it stores the number in the shared registration state and moves to the next
 * registration step. The confirm button assembles the number and calls retrieveSimNumber, which
 * shows a progress dialog, issues a GET and branches on the response code.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.google.android.material.textfield.TextInputLayout;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.RegisterSimNumberEntity;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Locale;

public class SimManualActivity extends BaseActivity {

    TextInputLayout tilLast8Digit;

    EditText etLast8Digit;

    Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle(getString(R.string.activity_sim_registration));

        tilLast8Digit = (TextInputLayout) findViewById(R.id.tilLast8Digit);

        etLast8Digit = (EditText) findViewById(R.id.etLast8Digit);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries shorter than eight characters are ignored with no feedback, and longer
                // ones are used as typed. The full number is "89", then the
                // sim_reg_text_first_digit string, then the typed digits.
                if (etLast8Digit.getText().toString().length() >= 8) {
                    retrieveSimNumber("89" + getString(R.string.sim_reg_text_first_digit) + etLast8Digit.getText().toString());
                }
            }
        });
    }

    private void retrieveSimNumber(final String sim) {
        String url = Webservices.getDealerV2Host(getApplicationContext(), "dealer/simNumber/%s");
        url = String.format(Locale.getDefault(), url, sim);
        Make.ProgressDialog.Show(this);
        mGeeksone.GET(new Container(url).setOnResult((isSuccess, container, geeksone, e) -> {
            // Dismissed before any branching so that every outcome closes the dialog, including a
            // null entity, where nothing else happens.
            Make.ProgressDialog.Dismiss();
            if (isSuccess) {
                Logger.json(geeksone.getJSON());
                RegisterSimNumberEntity entity = geeksone.getClazz(RegisterSimNumberEntity.class);
                if (entity != null) {
                    // Either "00" or "200" counts as a valid SIM. Any other code shows an alert
                    // whose button only dismisses it, leaving the user on this screen to correct
                    // the entry.
                    if (entity.getCode().equals("00") || entity.getCode().equals("200")) {
                        Bundle params = new Bundle();
                        params.putString(AnalyticHelper.status, AnalyticHelper.success_entry_manual);

                        AnalyticHelper.setLogEventRecord(SimManualActivity.this,
                                AnalyticHelper.event_sim_entry_manual,
                                AnalyticHelper.event_sim_entry_manual_fb, params);

                        // manually entered SIM
                        UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(sim);
                        // The registration request keeps the number built from the typed digits,
                        // while the SIM entity takes the number the server returned.
                        UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(entity.getSimNumber());
                        Intent intent = new Intent(getApplicationContext(), SimRegStepTwoActivity.class);
                        // IsSimScan false tells the next step that the number was typed rather
                        // than scanned. The step is started without expecting a result, and this
                        // screen does not finish.
                        intent.putExtra("IsSimScan", false);
                        startActivity(intent);
                    } else {
                        new AlertDialog.Builder(SimManualActivity.this)
                                .setMessage(getString(R.string.sim_reg_not_valid_sim))
                                .setPositiveButton(getString(R.string.btn_okay), new SimManualDismissListener(SimManualActivity.this))
                                .show();
                    }
                }
            } else {
                // Inside the lambda, this still refers to the activity, which CreateCrouton
                // receives when the request itself fails.
                Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sim_manual;
    }
}
