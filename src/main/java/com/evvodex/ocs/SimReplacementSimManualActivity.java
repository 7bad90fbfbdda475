/*
 * Lets the user type the last eight SIM digits instead of scanning a barcode. A TextWatcher keeps
 * is8digits in step with the field's length, and the confirm button reads that flag. A valid entry
 * is stored in a new SIMReplacementEntity, which is passed to SimReplacementThreeActivity with
 * IsSimScan false; this screen then closes.
 */
package com.evvodex.ocs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.SIMReplacementEntity;

public class SimReplacementSimManualActivity extends BaseActivity {

    EditText etLast8Digit;
    Button btnConfirm;
    TextInputLayout tilLast8Digit;
    SIMReplacementEntity mSimReplacement;
    /**
     * Starts false, so pressing confirm before typing anything shows the invalid-SIM dialog.
     */
    boolean is8digits;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sim_manual;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(getString(R.string.sim_replacement));

        // A fresh entity is made on every creation; nothing is read from the launching intent.
        mSimReplacement = new SIMReplacementEntity();

        tilLast8Digit = findViewById(R.id.tilLast8Digit);
        etLast8Digit = findViewById(R.id.etLast8Digit);
        btnConfirm = findViewById(R.id.btnConfirm);

        etLast8Digit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked, not whether the characters are digits. Example:
                // "1234567" (7 chars) sets the error and clears the flag; "12345678" sets it.
                if (editable.length() != 8) {
                    etLast8Digit.setError(getString(R.string.sim_reg_key_in_8_digits));
                    is8digits = false;
                } else {
                    is8digits = true;
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag reflects the most recent edit, so confirm needs no length check of its
                // own.
                if (is8digits) {
                    if (etLast8Digit.getText().toString() != null && !etLast8Digit.getText().toString().isEmpty()) {
                        mSimReplacement.setLast8Digit(etLast8Digit.getText().toString());
                        mSimReplacement.setManual(true);

                        // IsSimScan false makes SimReplacementThreeActivity skip its barcode
                        // scanner, countdown and toast timer.
                        Intent threeActivity = new Intent(getApplicationContext(), SimReplacementThreeActivity.class);
                        threeActivity.putExtra("IsSimScan", false);
                        threeActivity.putExtra("simReplacement", mSimReplacement);
                        startActivity(threeActivity);
                        // Finishing removes this screen from the back stack, so Back from the next
                        // step does not return here.
                        finish();
                    }
                } else {
                    // Shown whenever the last edit left the field at a length other than 8;
                    // dismissing it keeps the typed text.
                    new AlertDialog.Builder(SimReplacementSimManualActivity.this)
                            .setMessage(getString(R.string.sim_reg_not_valid_sim))
                            .setPositiveButton(getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                }
            }
        });
    }
}
