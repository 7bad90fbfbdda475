/*
 * Shows how a SIM replacement starts by scanning the SIM. The Okay button calls
 * setContainsMyTentera(true) and checks camera and storage permissions. It then starts
 * SimReplacementThreeActivity in scan mode under request 300. A result code of 1 from that screen,
 * set by its timeout, opens a dialog offering a retry or manual entry through
 * SimReplacementSimManualActivity. Close just finishes.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.utilities.Permissions;

/**
 * this activity is to intro the key action on how to use the sim replacement (scanning SIM)
 */
public class SimReplacementTwoActivity extends BaseActivity implements View.OnClickListener {

    ImageView btnClose;
    ImageView ivIntro;
    Button btnOkay;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sim_scan_intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnClose = findViewById(R.id.btnClose);
        ivIntro = findViewById(R.id.ivIntro);
        btnOkay = findViewById(R.id.btnOkay);

        btnClose.setOnClickListener(this);
        btnOkay.setOnClickListener(this);

        // Animates the intro image to full scale over 1000 ms.
        ivIntro.animate().scaleX(1.0f).scaleY(1.0f).setDuration(1000L).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked; if any permission is still missing, nothing happens and
        // the user can press Okay again.
        if (Permissions.hasPermission(SimReplacementTwoActivity.this
                , Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            scanSIM();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode 1 comes from SimReplacementThreeActivity's countdown runnable. Any other
        // result for request 300 is ignored and leaves this screen as it was.
        if (resultCode == 1 && requestCode == 300) {
            CustomInfoDialog dialog = new CustomInfoDialog(SimReplacementTwoActivity.this);
            View view = dialog.showDialog(getString(R.string.sim_reg_enter_manually)
                    , getString(R.string.sim_reg_manual_description)
                    , CustomInfoDialog.DialogType.CONFIRMATION);
            dialog.getDialog().setCancelable(true);
            ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_retry));
            ((TextView) view.findViewById(R.id.tvCancel)).setText(getString(R.string.sim_reg_enter_manual));

            // Retry starts a new scan under request 300, so a second timeout brings this dialog
            // back.
            view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scanSIM();
                    dialog.dismiss();
                }
            });

            ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Manual entry starts without a request code, so its outcome never comes back
                    // through onActivityResult.
                    startActivity(new Intent(getApplicationContext(), SimReplacementSimManualActivity.class));
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * IsSimScan true is what makes SimReplacementThreeActivity start the barcode scanner and its
     * timeout.
     */
    private void scanSIM() {
        Intent scanSIMIntent = new Intent(getApplicationContext(), SimReplacementThreeActivity.class);
        scanSIMIntent.putExtra("IsSimScan", true);
        startActivityForResult(scanSIMIntent, 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnOkay:
                // Called before the permission check, so it runs whether the scan starts now or
                // after a grant.
                setContainsMyTentera(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Permissions.hasPermission(SimReplacementTwoActivity.this
                            , Manifest.permission.CAMERA
                            , Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        scanSIM();
                    } else {
                        // The three permissions requested here are the same ones
                        // onRequestPermissionsResult checks before calling scanSIM.
                        requestPermissions(new String[]{Manifest.permission.CAMERA
                                , Manifest.permission.READ_EXTERNAL_STORAGE
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                    }
                } else {
                    scanSIM();
                }
                break;
        }
    }
}
