/*
 * Introduces eSIM registration and reads the eSIM's QR code either from the camera or from a
 * gallery image. Each of three step panels opens an explanatory dialog. Next opens
 * ESimScanBottomSheet, and its selected mode chooses between two paths: the camera path checks
 * permissions and starts QRCodeActivity for a result, and the other opens the gallery picker.
 * onActivityResult routes the scanned text or the decoded image to sendQR. sendQR asks the dealer
 * service whether the number is valid and, when it is, stores it in the UserRegistrationManager
 * singleton and moves to SimRegStepTwoActivity.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cheese.geeksone.core.Container;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.RegisterSimNumberEntity;
import com.evvodex.ocs.fragment.bottomsheet.ESimScanBottomSheet;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.QRScanner;
import com.evvodex.ocs.webservices.Webservices;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ESimRegStepOneActivity extends BaseActivity {
    private Button btnNext;
    private ImageView btnClose;
    private TextView step1RegisterEsim, step2RegisterEsim, step3RegisterEsim;
    private LinearLayout llstep1RegisterEsim, llstep2RegisterEsim, llstep3RegisterEsim;
    /**
     * Kept as a field so the sheet's click listener can dismiss it and read the chosen mode after
     * it has been shown.
     */
    ESimScanBottomSheet mSheet;
    /**
     * onActivityResult uses these request codes to tell a gallery pick (500) from a camera scan
     * (400).
     */
    static int RESULT_LOAD_IMG = 500;
    static int RESULT_LOAD_CAMERA = 400;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_esim_scan_intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnNext = findViewById(R.id.btnNext);
        btnClose = findViewById(R.id.btnClose);

        llstep1RegisterEsim = findViewById(R.id.llstep1RegisterEsim);
        llstep2RegisterEsim = findViewById(R.id.llstep2RegisterEsim);
        llstep3RegisterEsim = findViewById(R.id.llstep3RegisterEsim);
        step1RegisterEsim = findViewById(R.id.step1RegisterEsim);
        step2RegisterEsim = findViewById(R.id.step2RegisterEsim);
        step3RegisterEsim = findViewById(R.id.step3RegisterEsim);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocumentPickerSheet();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each panel opens the same dialog layout with a title built from the step label plus its
        // number, e.g. "<label> 1", and its own message and description strings.
        llstep1RegisterEsim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                showSuccessDialogBox(getString(R.string.esim_title_step)+" 1",
                        getString(R.string.esim_step1_message),
                        getString(R.string.esim_step1_description));
            }
        });

        llstep2RegisterEsim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                showSuccessDialogBox(getString(R.string.esim_title_step)+" 2",
                        getString(R.string.esim_step2_message),
                        getString(R.string.esim_step2_description));
            }
        });

        llstep3RegisterEsim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                showSuccessDialogBox(getString(R.string.esim_title_step)+" 3",
                        getString(R.string.esim_step3_message),
                        getString(R.string.esim_step3_description));
            }
        });
    }

    private void showDocumentPickerSheet() {
        mSheet = new ESimScanBottomSheet();
        // The sheet is dismissed before scanning starts, and the mode is read at click time, so it
        // reflects the user's last choice.
        mSheet.setOnClickListener(view -> {
                    mSheet.dismiss();
                    startScan(mSheet.getSelectedMode());
                }
        );
        mSheet.show(getSupportFragmentManager(), "");
    }

    /**
     * Mode 0 scans with the camera and mode 1 picks an image; any other value does nothing.
     */
    private void startScan(int selectedID) {
        if (selectedID == 0) {
            // From Android 6, runtime permissions apply: if camera and both storage permissions
            // are already granted the scan starts, otherwise all three are requested under code 99
            // and no scan starts in this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (Permissions.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    scanQRCamera();
                else
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            else
                scanQRCamera();
        }
        if (selectedID == 1) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, RESULT_LOAD_IMG);
        }
    }

    private void scanQRCamera() {
        // The retry button also reaches this method directly, so it repeats the camera permission
        // check itself; below Android 6 the install-time grant is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Permissions.hasPermission(this, Manifest.permission.CAMERA)) {
                Intent intent = new Intent(this, QRCodeActivity.class);
                // onActivityResult reads the scanned text from the Code extra of this activity's
                // result.
                intent.putExtra("description", getString(R.string.scan_qr_code_msg));
                startActivityForResult(intent, RESULT_LOAD_CAMERA);
            } else
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 99);
        } else {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("description", getString(R.string.scan_qr_code_msg));
            startActivityForResult(intent, RESULT_LOAD_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is checked on the result code alone, before any request code, so a result of 300
        // from either request opens the retry-or-manual dialog, and the request-code branches
        // below can still run for the same result.
        if (resultCode == 300) {
            // Offer to retry the scan or enter the SIM number manually
            CustomInfoDialog dialog = new CustomInfoDialog(this);
            View view = dialog.showDialog(getString(R.string.sim_reg_enter_manually),
                    getString(R.string.sim_reg_manual_description), CustomInfoDialog.DialogType.CONFIRMATION);
            dialog.getDialog().setCancelable(true);
            ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_retry));
            ((TextView) view.findViewById(R.id.tvCancel)).setText(getString(R.string.sim_reg_enter_manual));
            view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticHelper.logEventButton(ESimRegStepOneActivity.this, AnalyticHelper.btn_retry_analysis);
                    // Retry goes straight back to the camera scan, repeating the permission check.
                    scanQRCamera();
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticHelper.logEventButton(ESimRegStepOneActivity.this, AnalyticHelper.btn_manually);
                    // Manual entry opens SimManualActivity on top of this screen, which stays in
                    // the back stack.
                    startActivity(new Intent(getApplicationContext(), SimManualActivity.class));
                    dialog.dismiss();
                }
            });
        }
        // The null checks skip any result that carries no intent.
        if (requestCode == RESULT_LOAD_IMG && null != data) {
            //get the image data
            galleryQR(data);
        }
        if (requestCode == RESULT_LOAD_CAMERA && null != data) {
            // Only a non-null Code extra is sent; a camera result without one is ignored silently.
            if (data.getStringExtra("Code") != null)
                sendQR(data.getStringExtra("Code"));
        }
    }

    /**
     * Decodes the picked image into a bitmap, closes the stream and hands the bitmap to QRScanner;
     * text that is found goes to sendQR, and a null result opens an alert instead.
     */
    private void galleryQR(Intent data) {
        //Decode the image (QR or BarCode)
        //We want to pull off the image uri then place it on a bitmap
        Uri pickedImage = data.getData();
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(pickedImage);
        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
        if (imageStream != null) {
            try {
                // The stream can be closed right after decoding because the bitmap has already
                // been built from it.
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String qrContent = QRScanner.scanQRImage(bitmap, this);
        try {
            //---------------------------------------------------
            // FOR QR CODE
            if (qrContent != null)
                sendQR(qrContent);
            else {
                // Shown when QRScanner returns null; touching outside cannot close it, and Done
                // starts MainActivity on top of the current stack without clearing it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Scan Result");
                alertDialog.setIcon(R.drawable.add_port);
                alertDialog.setMessage("Nothing found try a different image or try again");
                AlertDialog alert = alertDialog.create();
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                    }
                });
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        } catch (Exception e) {
            // Any exception raised while starting sendQR or building the dialog ends up here and
            // is reported only by this toast.
            Toast.makeText(getApplicationContext(), "Something weird happen, i was probably tired to solve this issue", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }
    private void sendQR(String qrContent) {
        // The path dealer/simNumber/%s goes through getDealerV2Host, then the %s in the returned
        // string is replaced by the scanned text, so content ABC fills it as dealer/simNumber/ABC.
        String url = String.format(Locale.getDefault(), Webservices.getDealerV2Host(getApplicationContext(), "dealer/simNumber/%s"), qrContent);
        // The progress dialog stays up until the callback dismisses it, which happens on success
        // and failure alike.
        Make.ProgressDialog.Show(this);
        mGeeksone.GET(new Container(url)
                .setOnResult((success, container, result, exception) -> {
                    Make.ProgressDialog.Dismiss();
                    // A failed request or a null entity only closes the progress dialog, leaving
                    // the user on this screen with no message.
                    if (success) {
                        Logger.json(result.getJSON());
                        RegisterSimNumberEntity entity = result.getClazz(RegisterSimNumberEntity.class);
                        if (entity != null) {
                            // Both "00" and "200" count as acceptance; getCode() is expected to be
                            // non-null here because it is dereferenced.
                            if (entity.getCode().equals("00") || entity.getCode().equals("200")) {
                                // Scanned QR Code is a valid E-SIM
                                Intent intent = new Intent(getApplicationContext(), SimRegStepTwoActivity.class);
                                startActivity(intent);
                                // The scanned text is written to both the registration request and
                                // the stored SIM entity held by the singleton, for later steps to
                                // read; the new screen is created only after this callback
                                // returns, so it already sees these values.
                                UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(qrContent);
                                UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(qrContent);
                            } else {
                                // Scanned QR Code is not a valid E-SIM
                                new AlertDialog.Builder(this)
                                        .setMessage("Invalid ESIM")
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.btn_okay), (d, w) -> {
                                            d.dismiss();
                                            finish();
                                        }).show();
                            }
                        }
                    }
                }));
    }

    /**
     * Shows one step's explanation in a custom layout; the title view is made visible and enlarged
     * to 25 sp, and the OK button is the only control inside the layout that closes it.
     */
    private void showSuccessDialogBox(String setTitle, String setMessage, String setDescription) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_esim_steps_message, null, false);
        builder.setView(view);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        ((TextView) view.findViewById(R.id.tvMessage)).setText(setMessage);
        ((TextView) view.findViewById(R.id.tvTitle)).setTextSize(25);
        ((TextView) view.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(setTitle);
        ((TextView) view.findViewById(R.id.tvDescription)).setText(setDescription);
        view.findViewById(R.id.btnOK).setOnClickListener((View v) -> {
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
