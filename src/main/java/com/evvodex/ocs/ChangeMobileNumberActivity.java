/*
 * Lets a non-traveller account pick one of its numbers from a spinner and a replacement number
 * from SearchNumberActivity, then asks the server to swap them after a confirmation dialog. The
 * old number is kept in oldMSISDN, set by the spinner. The new one is kept in newMSISDN, which is
 * set only in onActivityResult; that method also reveals the confirm button. Confirming sends a
 * GET with both numbers in the path and shows either a success dialog that closes the screen or an
 * unknown-error alert.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.cheese.geeksone.core.Container;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.webservices.Webservices;

public class ChangeMobileNumberActivity extends BaseActivity {

    Button btnConfirm;
    TextView tvNewMobileNumber;
    AppCompatSpinner spinnerNumberList;

    /**
     * Both stay null until filled; newMSISDN always carries the leading 0 added in
     * onActivityResult.
     */
    String newMSISDN,oldMSISDN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.change_mobile_number));

        // Without msisdnEntity nothing below runs, so no listeners are attached and the view
        // fields stay null; onActivityResult copes with that case.
        if (msisdnEntity == null)
            return;

        // Traveller accounts see the no-plan text instead of the change form. With no balance
        // entity, the visibility from the layout is kept.
        if (mAccountBalanceEntity != null) {
            if (mAccountBalanceEntity.isTraveller()) {
                findViewById(R.id.tvNoPlanText).setVisibility(View.VISIBLE);
                findViewById(R.id.llChangeNumber).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tvNoPlanText).setVisibility(View.GONE);
                findViewById(R.id.llChangeNumber).setVisibility(View.VISIBLE);
            }
        }

        tvNewMobileNumber = findViewById(R.id.tvNewMobileNumber);

        tvNewMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeMobileNumberActivity.this, SearchNumberActivity.class);
                // Opens the number search in self-registration mode and waits for its result under
                // REQUEST_CODE.
                intent.putExtra(SearchNumberActivity.IS_SELF_REGISTRATION, true);
                startActivityForResult(intent, SearchNumberActivity.REQUEST_CODE);
            }
        });


        spinnerNumberList = findViewById(R.id.spinnerNumberList);

        // Spinner positions index the same getMsisdn array that onItemSelected reads, so a
        // position maps to the number shown. A Spinner also reports its initial selection, so
        // oldMSISDN holds the first entry before any tap.
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, msisdnEntity.getMsisdn());
        spinnerNumberList.setAdapter(aa);
        spinnerNumberList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                oldMSISDN = msisdnEntity.getMsisdn()[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden until onActivityResult stores a new number, which is what
                // makes newMSISDN set by the time this check reads it.
                if (oldMSISDN == null || oldMSISDN.isEmpty() || newMSISDN.isEmpty()) return;

                final CustomInfoDialog cd = new CustomInfoDialog(ChangeMobileNumberActivity.this);
                View cdView = cd.showDialog("",
                        String.format(getString(R.string.change_number_msg),
                                oldMSISDN, newMSISDN), CustomInfoDialog.DialogType.CONFIRMATION);
                cd.getDialog().setCancelable(true);

                cdView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cd.dismiss();
                        Make.ProgressDialog.Show(ChangeMobileNumberActivity.this);
                        // Both numbers go into the path after the host; for example, old 0111 and
                        // new 0222 give v3/changeMsisdn/0111/0222.
                        mGeeksone.GET(new Container(Webservices.getHost(
                                getApplicationContext()) + "v3/changeMsisdn/"
                                + oldMSISDN + "/" + newMSISDN).setHeaders(Webservices.getHeader(ChangeMobileNumberActivity.this))
                                .setOnResult((status, container, geeksone, exception) -> {
                                    Make.ProgressDialog.Dismiss();
                                    // A failed request shows the unknown-error alert.
                                    if (status) {
                                        BaseResponse response = geeksone.getClazz(BaseResponse.class);
                                        // getCodeStatus decides between the success dialog and the
                                        // same unknown-error alert that a failed request gets.
                                        if (response.getCodeStatus()) {
                                            final CustomInfoDialog scd = new CustomInfoDialog(ChangeMobileNumberActivity.this);
                                            View scdView = scd.showDialog("",
                                                    String.format(getString(R.string.change_number_success), newMSISDN), CustomInfoDialog.DialogType.SUCCESSFUL);
                                            scdView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    scd.dismiss();
                                                    // Calls getMSISDN on the MainActivity instance
                                                    // before finish closes this screen.
                                                    MainActivity.getInstance().getMSISDN();
                                                    finish();
                                                }
                                            });
                                        } else
                                            new AlertDialog.Builder(ChangeMobileNumberActivity.this)
                                                    .setMessage(getResources().getString(R.string.error_unknown))
                                                    .setPositiveButton(R.string.btn_okay, null).create()
                                                    .show();
                                    } else
                                        new AlertDialog.Builder(ChangeMobileNumberActivity.this)
                                                .setMessage(getResources().getString(R.string.error_unknown))
                                                .setPositiveButton(R.string.btn_okay, null).create()
                                                .show();
                                }));
                    }
                });

                cdView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cd.dismiss();
                    }
                });
            }
        });

        // Starts hidden; onActivityResult shows it once a new number has been chosen.
        btnConfirm.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SearchNumberActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The selected number comes back without its leading 0
                String newMSISDN = "0" + data.getStringExtra(SearchNumberActivity.RESULT);
                // The local variable shadows the field, so the field is written through the outer
                // instance; for example, a result of 123456789 stores 0123456789.
                ChangeMobileNumberActivity.this.newMSISDN = newMSISDN;

                // tvNewMobileNumber is null when onCreate returned early, so the view is looked up
                // again here. btnConfirm is also null in that case, so the button stays hidden.
                if (tvNewMobileNumber != null) {
                    tvNewMobileNumber.setText(newMSISDN);
                } else {
                    TextView tvMobileNumber = findViewById(R.id.tvNewMobileNumber);
                    tvMobileNumber.setText(newMSISDN);
                }

                if (btnConfirm != null) {
                    btnConfirm.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_mobile_number;
    }
}
