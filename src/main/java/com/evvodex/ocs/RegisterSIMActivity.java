/*
 * Entry screen of self-registration. It first clears the shared registration state, then offers
 * two paths. Yes opens a promo code dialog where a code is typed, scanned by camera or read from a
 * gallery image. Each of those goes through validatePromoCode, or is skipped, and then
 * proceedToPortIn opens PortInActivity. No either opens an external page or starts the purchase
 * wizard for a result; an OK result closes this screen. validatePromoCode, showInvalidCodeDialog
 * and proceedToPortIn use etPromoCode and promoCodeDialog, which only showPromoCodeDialog assigns,
 * so they run only after that dialog has been shown.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cheese.geeksone.core.Container;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.response.PromoCodeResponse;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Application;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.QRScanner;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class RegisterSIMActivity extends BaseActivity implements View.OnClickListener {

    Button btnYes;
    Button btnNo;
    /**
     * Assigned each time showPromoCodeDialog runs; the validation callback writes the accepted
     * code back into it and showInvalidCodeDialog clears it.
     */
    EditText etPromoCode;
    /**
     * Replaced with a new dialog on every Yes tap; proceedToPortIn closes it before leaving.
     */
    AlertDialog promoCodeDialog;
    /**
     * Request codes for the camera scanner (400) and the gallery pick (500), matched in
     * onActivityResult.
     */
    static int RESULT_LOAD_CAMERA = 400;
    static int RESULT_LOAD_IMG = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnYes = (Button) findViewById(R.id.btnYes);
        btnNo = (Button) findViewById(R.id.btnNo);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        SetStatusBarColor(R.color.StatusBar_Light);
        // Clears the port-in flag and resets the registration singleton, so no promo code or
        // choice from an earlier attempt carries over; it also logs the step-one analytics event.
        SIMPurchaseManager.setIsPortIn(false);
        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.self_register_step_one, null);
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        UserRegistrationManager.reset();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_register_sim;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnYes) {
            // Marks this as the registration path; the purchase path below sets false, and
            // proceedToPortIn logs the flag.
            UserRegistrationManager.getInstance().setRegister(true);
            showPromoCodeDialog();
        }

        if (v.getId() == R.id.btnNo) {
            AnalyticHelper.logEventButton(this, AnalyticHelper.btn_no_getme);
            // When the app id is APP_ID.Unicomm, No opens an external product page in a browser
            // instead of the in-app purchase wizard.
            if (Application.CURRENT_APP_ID == Application.APP_ID.Unicomm) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://emall.example/index.php/en/product/10004773-sim-card")));
            } else {
                Bundle params = new Bundle();
                params.putString("step", "Step 1");
                AnalyticHelper.setInsiderLogEventRecord("sim_purchase", params);
                UserRegistrationManager.getInstance().setRegister(false);
                // Started for a result with the wizard code; onActivityResult finishes this screen
                // on RESULT_OK.
                startActivityForResult(new Intent(RegisterSIMActivity.this, PortInActivity.class), SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_register_sim);
    }

    void showPromoCodeDialog(){
        // Inflated with a null root because the AlertDialog supplies the parent through setView.
        View view = getLayoutInflater().inflate(R.layout.dialog_promo_code, null,  false);
        Button btnNext = view.findViewById(R.id.btnNext);
        Button btnSkip = view.findViewById(R.id.btnSkip);
        ImageView ivQR = view.findViewById(R.id.ivQR);
        etPromoCode = view.findViewById(R.id.etPromoCode);
        promoCodeDialog = new AlertDialog.Builder(this)
                .setView(view).create();

        btnNext.setOnClickListener(v -> {
            // Trimmed input that is empty shows a toast and leaves the dialog open; anything else
            // still faces the format check in validatePromoCode.
            String promoCode = etPromoCode.getText().toString().trim();
            if(promoCode.isEmpty()){
                Toast.makeText(this, getString(R.string.fill_in_promo_code), Toast.LENGTH_LONG).show();
            }else{
                validatePromoCode(promoCode);
            }
        });

        btnSkip.setOnClickListener(v -> {
            // Skip clears any promo code stored earlier before moving on without one.
            UserRegistrationManager.getInstance().getRegistrationReq().setAaPromoCode(null);
            proceedToPortIn();
        });

        ivQR.setOnClickListener(v -> showImportQRMethod());

        promoCodeDialog.show();
    }

    public void showImportQRMethod() {
        final String[] text = {getString(R.string.gallery), getString(R.string.camera)};
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.subscription_action_select)).setItems(text, (dialog1, which) -> {
            if (text[which].equalsIgnoreCase(getString(R.string.gallery))) {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, RESULT_LOAD_IMG);
            } else {
                scanQRCamera();
            }
            dialog1.dismiss();
        }).create();
        dialog.show();
    }

    private void scanQRCamera() {
        // Asks for permission only on API 23+ when CAMERA is not yet granted; after a grant,
        // onRequestPermissionsResult calls this method again, which then opens the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Permissions.hasPermission(this, Manifest.permission.CAMERA)){
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 99);
        } else {
            Intent in = new Intent(this, QRCodeActivity.class);
            in.putExtra("description", getString(R.string.scan_qr_code_msg));
            startActivityForResult(in, RESULT_LOAD_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE) {
                finish();
            } else if (requestCode == RESULT_LOAD_CAMERA) {
                // The "Code" extra may be null; validatePromoCode treats null as an invalid code
                // and shows the invalid-code dialog.
                validatePromoCode(data.getStringExtra("Code"));
            } else if (requestCode == RESULT_LOAD_IMG) {
                try {
                    Uri imageUri = data.getData();
                    // try-with-resources closes the stream; the scanner's result, null included,
                    // goes straight to validatePromoCode.
                    try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                        Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        String qrCode = QRScanner.scanQRImage(selectedImage, this);
                        validatePromoCode(qrCode);
                    }
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Non-OK results toast only for the two QR request codes, so a cancelled purchase
            // wizard returns silently and leaves this screen open.
            if(requestCode == RESULT_LOAD_CAMERA || requestCode == RESULT_LOAD_IMG){
                Toast.makeText(this, "Unable to scan QR Code", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // camera permission request
            case 99:
                // Each granted CAMERA entry retries the scan; each denied entry shows an
                // explanation dialog.
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        scanQRCamera();
                    } else {
                        new android.app.AlertDialog.Builder(RegisterSIMActivity.this)
                                .setTitle(getString(R.string.permission_title))
                                .setMessage(getString(R.string.permission_denied_camera))
                                .setPositiveButton(getString(R.string.dialog_ok), null)
                                .show();
                    }
                }
                break;
        }
    }

    private void validatePromoCode(String promoCode){
        if(promoCode != null) {
            // Allows 1 to 20 ASCII letters or digits: "ABC123" passes, while "ABC-123" or a
            // 21-character code is rejected before any request. The limited character set also
            // lets the code go into the URL path through String.format without escaping.
            if (promoCode.matches("[a-zA-Z0-9]{1,20}")) {
                Make.ProgressDialog.Show(this);
                String url = Webservices.getDealerV2Host(getApplicationContext(),
                        String.format("selfReg/aaPromoCode/validate/%s", promoCode));
                Log.d("Debug", url);
                mGeeksone.GET(new Container(url)
                        .setOnResult((isSuccess, container1, geeksone, exception) -> {
                            Make.ProgressDialog.Dismiss();
                            Logger.json(geeksone.getResponse());
                            // On acceptance the code and the port-in-only flag go into the
                            // singleton. The field shows the code, which matters when it came from
                            // a QR, and the flow moves on.
                            if (isSuccess) {
                                PromoCodeResponse response = geeksone.getClazz(PromoCodeResponse.class);
                                if (response.getCodeStatus()) {
                                    UserRegistrationManager.getInstance().getRegistrationReq().setAaPromoCode(promoCode);
                                    UserRegistrationManager.getInstance().setPortInOnly(response.isPortInOnly());
                                    etPromoCode.setText(promoCode);
                                    proceedToPortIn();
                                } else {
                                    // A code the server rejects gets the same dialog as a
                                    // malformed or null one.
                                    showInvalidCodeDialog();
                                }
                            } else {
                                // A failed call shows the server-down crouton and keeps the promo
                                // dialog open for another try.
                                Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                            }
                        }));
            } else {
                showInvalidCodeDialog();
            }
        }else{
            showInvalidCodeDialog();
        }
    }

    /**
     * Shown over the promo dialog with its field cleared. Skip clears the stored code and
     * continues without one; Retry only dismisses, returning to the promo dialog.
     */
    void showInvalidCodeDialog(){
        etPromoCode.setText("");
        String title = getString(R.string.invalid_code);
        String message = getString(R.string.please_enter_a_valid_promo_code);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_confirmation, null,  false);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);

        tvTitle.setTextSize(25f);
        tvTitle.setText(title);

        tvCancel.setText(getString(R.string.couch_skip));
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            UserRegistrationManager.getInstance().getRegistrationReq().setAaPromoCode(null);
            proceedToPortIn();
        });
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);

        btnConfirm.setText(getString(R.string.btn_retry));
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    void proceedToPortIn(){
        // Closes the promo dialog if it is still on screen before leaving this screen.
        if(promoCodeDialog.isShowing())
            promoCodeDialog.dismiss();
        Bundle params = new Bundle();
        params.putString("step", "Step 1");
        AnalyticHelper.setInsiderLogEventRecord("self_registration_process", params);
        Log.d("Debug", "proceedToPortIn isRegister: " + UserRegistrationManager.getInstance().getRegister());
        // Started without a result, unlike the purchase path, so this screen stays in the back
        // stack behind PortInActivity.
        startActivity(new Intent(this, PortInActivity.class));
    }
}
