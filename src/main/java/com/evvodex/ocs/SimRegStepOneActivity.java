/*
 * Intro screen that starts SIM scanning once camera and storage permissions are held. On creation
 * it records analytics steps and animates the intro image. The okay button checks or requests
 * permissions, and scanSIM opens the scanning step for a result. When that step returns result
 * code 1, a dialog offers either a retry of the scan or manual entry in SimManualActivity.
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
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.SIMPurchaseManager;

public class SimRegStepOneActivity extends BaseActivity implements View.OnClickListener {

    ImageView btnClose;

    ImageView ivIntro;

    Button btnOkay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnClose = (ImageView) findViewById(R.id.btnClose);

        ivIntro = (ImageView) findViewById(R.id.ivIntro);

        btnOkay = (Button) findViewById(R.id.btnOkay);

        btnClose.setOnClickListener(this);
        btnOkay.setOnClickListener(this);

        // Insider events: the port-in step is logged only when SIMPurchaseManager reports a
        // port-in, while the self-registration step is logged on every creation.
        Bundle portBundle = new Bundle();
        portBundle.putString("step", "Step 2");

        Bundle selfRegBundle = new Bundle();
        selfRegBundle.putString("step", "Step 3");

        if (SIMPurchaseManager.isIsPortIn()) {
            AnalyticHelper.setInsiderLogEventRecord("portin_process", portBundle);
        }
        AnalyticHelper.setInsiderLogEventRecord("self_registration_process", selfRegBundle);


        // Scales the intro image up to full size over one second.
        ivIntro.animate().scaleX(1.0f).scaleY(1.0f).setDuration(1000).start();
    }

    /**
     * The request code and grant results are not inspected; all three permissions are checked
     * again. Scanning starts only if every one is now held, and a denial leaves the user on this
     * screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Permissions.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            scanSIM();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 from scan request 300 opens the dialog. RESULT_OK (-1),
        // RESULT_CANCELED (0) and other request codes fall through with no action.
        if (resultCode == 1 && requestCode == 300) {
            final CustomInfoDialog dialog = new CustomInfoDialog(this);
            View v = dialog.showDialog(
                    getString(R.string.sim_reg_enter_manually),
                    getString(R.string.sim_reg_manual_description),
                    CustomInfoDialog.DialogType.CONFIRMATION);
            dialog.getDialog().setCancelable(true);

            ((Button) v.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_retry));
            ((TextView) v.findViewById(R.id.tvCancel)).setText(getString(R.string.sim_reg_enter_manual));

            // Retry logs the click and starts a fresh scan whose result returns here again, so a
            // repeated failure reopens this dialog.
            v.findViewById(R.id.btnConfirm)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticHelper.logEventButton(SimRegStepOneActivity.this, AnalyticHelper.btn_retry_analysis);
                            scanSIM();
                            dialog.dismiss();
                        }
                    });

            ((TextView) v.findViewById(R.id.tvCancel))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticHelper.logEventButton(SimRegStepOneActivity.this, AnalyticHelper.btn_manually);
                            // Manual entry is started without expecting a result, so its outcome
                            // never comes back to this screen.
                            startActivity(new Intent(getApplicationContext(), SimManualActivity.class));
                            dialog.dismiss();
                        }
                    });

        }

    }

    /**
     * IsSimScan true marks camera scanning, whereas SimManualActivity passes false. 300 is the
     * request code that onActivityResult matches.
     */
    private void scanSIM() {
        Intent intent = new Intent(getApplicationContext(), SimRegStepTwoActivity.class);
        intent.putExtra("IsSimScan", true);
        startActivityForResult(intent, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            finish();
        } else if (id == R.id.btnOkay) {
            AnalyticHelper.logEventButton(this, AnalyticHelper.btn_okay_analysis);
            // Runtime permission requests exist only from Android M on; older versions grant
            // permissions at install and go straight to scanning. The request uses code 99, which
            // onRequestPermissionsResult does not check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Permissions.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    scanSIM();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                }
            } else {
                scanSIM();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(this, null , AnalyticHelper.screen_guide);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sim_scan_intro;
    }
}
