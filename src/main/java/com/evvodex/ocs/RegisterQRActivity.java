/*
 * Lets the user either go straight to SIM registration or hand in a QR code. The code can be
 * picked from a gallery image or scanned with the camera. A tap on Yes opens showImportQRMethod.
 * The gallery path returns through onActivityResult, which decodes the image with scanQRImage. The
 * camera path goes through scanQRCamera, with a permission round-trip via
 * onRequestPermissionsResult. Each path ends in sendQR, which posts the code with the device id.
 * When the server accepts it, a summary dialog lets the user save the code in the shared
 * registration request and continue to SimRegStepOneActivity.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cheese.geeksone.core.Container;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.request.UpdateDeviceIdRequest;
import com.evvodex.ocs.response.UpdateDeviceResponse;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterQRActivity extends BaseActivity implements View.OnClickListener {

    Button btnYes;
    Button btnNo;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
     * scan (400) from a gallery pick (500).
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

        findViewById(R.id.btnClose).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_register_qr;
    }

    @Override
    public void onClick(View v) {
        // Yes starts QR import. No skips the QR step and opens step one without setting any
        // transaction id in the registration request.
        if (v.getId() == R.id.btnYes) {
            showImportQRMethod();
        }

        if (v.getId() == R.id.btnNo) {
            startActivity(new Intent(RegisterQRActivity.this, SimRegStepOneActivity.class));
        }
    }

    public void showImportQRMethod() {
        // The tapped item is identified by comparing its localized label to the gallery string,
        // ignoring case; every other item, which is the camera entry, goes to scanQRCamera.
        final String[] text = {getString(R.string.gallery), getString(R.string.camera)};
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.subscription_action_select)).setItems(text, (dialog1, which) -> {
            if (text[which].equalsIgnoreCase(getString(R.string.gallery))) {
                // ACTION_PICK with an image MIME type lets a gallery app return the chosen image's
                // content Uri in data.getData(), which onActivityResult reads.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result shows the not-picked toast, whichever request code it belongs to, so a
        // cancelled camera scan shows it too.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_CAMERA) {
                // QRCodeActivity returns the scanned text under the "Code" extra; when that is
                // null nothing is sent.
                if (data.getStringExtra("Code") != null) {
                    sendQR(data.getStringExtra("Code"));
                }
            } else if (requestCode == RESULT_LOAD_IMG) {
                try {
                    Uri imageUri = data.getData();
                    // The content Uri is opened through the ContentResolver; the finally block
                    // closes the stream even if decoding throws.
                    InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    Bitmap selectedImage;
                    try {
                        selectedImage = BitmapFactory.decodeStream(imageStream);
                    } finally {
                        imageStream.close();
                    }
                    String qr = scanQRImage(selectedImage);
                    // scanQRImage returns null after already showing its own toast, so a picture
                    // with no readable code sends nothing.
                    if (qr != null) {
                        sendQR(qr);
                    }
                } catch (IOException e) {
                    // An IOException from opening or closing the stream ends with a generic error
                    // toast and nothing is sent.
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // camera permission request
            case 99:
                // 99 matches the request code used in scanQRCamera. A granted CAMERA entry calls
                // scanQRCamera again, which now passes its permission check and opens the scanner;
                // any denied entry shows an explanation dialog instead.
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        scanQRCamera();
                    } else {
                        new AlertDialog.Builder(RegisterQRActivity.this)
                                .setTitle(getString(R.string.permission_title))
                                .setMessage(getString(R.string.permission_denied_camera))
                                .setPositiveButton(getString(R.string.dialog_ok), null)
                                .show();
                    }
                }
                break;
        }
    }

    private void scanQRCamera() {
        // Runtime permission checks apply only from API 23 (M). Below that, the camera permission
        // is granted at install, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Permissions.hasPermission(this, Manifest.permission.CAMERA)) {
                Intent in = new Intent(this, QRCodeActivity.class);
                in.putExtra("description", getString(R.string.scan_qr_code_msg));
                startActivityForResult(in, RESULT_LOAD_CAMERA);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 99);
            }
        } else {
            Intent in = new Intent(this, QRCodeActivity.class);
            in.putExtra("description", getString(R.string.scan_qr_code_msg));
            startActivityForResult(in, RESULT_LOAD_CAMERA);
        }
    }

    /**
     * Copies every pixel into an ARGB int array of width × height entries (a 1080×1920 bitmap
     * gives 2,073,600 ints). It wraps the array as an RGBLuminanceSource, binarizes it with
     * HybridBinarizer, and lets MultiFormatReader try each format it supports. Returns the decoded
     * text, or null after an "Invalid QR" toast.
     */
    public String scanQRImage(Bitmap bMap) {
        String contents = null;
        int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];
        //copy pixel data from the Bitmap into the 'intArray' array
        bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

        LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Reader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(bitmap);
            contents = result.getText();
        } catch (Exception e) {
            Toast.makeText(this, "Invalid QR", Toast.LENGTH_LONG).show();
        }
        return contents;
    }

    /**
     * Shows a progress dialog, then builds a request that pairs the device id from Webservices
     * with the scanned code as transaction id. It POSTs this to selfReg/deviceIdUpdate on the
     * dealer host with the standard headers; the callback's first argument reports whether the
     * call itself succeeded.
     */
    private void sendQR(String qrCode) {
        Make.ProgressDialog.Show(this);
        UpdateDeviceIdRequest request = new UpdateDeviceIdRequest()
                .setDeviceId(Webservices.getOneSignalPlayerId())
                .setTransId(qrCode);

        mGeeksone.POST(new Container(Webservices.getDealerV2Host(getApplicationContext(), "selfReg/deviceIdUpdate"))
                .setHeaders(Webservices.getHeader(getApplication()))
                .setRequestBody(request)
                .setOnResult((b, container, geeksone, e) -> {
                    // The progress dialog is dismissed first so that every outcome below clears
                    // it.
                    Make.ProgressDialog.Dismiss();
                    Logger.json(geeksone.getResponse());
                    if (b) {
                        UpdateDeviceResponse responseJson = geeksone.getClazz(UpdateDeviceResponse.class);
                        // getCodeStatus true means the server accepted the code; only then is the
                        // summary dialog built.
                        if (responseJson.getCodeStatus()) {
                            Dialog dialog = new Dialog(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_MinWidth));
                            dialog.setContentView(R.layout.dialog_qr_detected);
                            dialog.show();

                            // Each optional field is appended only when non-null, so the text can
                            // be just the introductory string.
                            String description = "";
                            description = getString(R.string.puchase_sim_from_app);

                            if (responseJson.getDateCreated() != null) {
                                // getDateCreated is passed to new Date, so it is treated as epoch
                                // milliseconds and shown as two-digit day, short month name and
                                // four-digit year.
                                description += "\n" + new SimpleDateFormat("dd MMM yyyy").format(new Date(responseJson.getDateCreated())) + "\n";
                            }
                            if (responseJson.getTopupAmount() != null) {
                                // The amount follows a fixed currency prefix and precedes the
                                // top-up title; the plan name below is followed by the
                                // subscription title.
                                description += "\n" + "RM " + responseJson.getTopupAmount() + getString(R.string.top_up_title);
                            }
                            if (responseJson.getPlanName() != null) {
                                description += "\n" + responseJson.getPlanName() + getString(R.string.subscription_title);
                            }

                            ((TextView) dialog.findViewById(R.id.tvDescription)).setText(description);

                            // No only closes the dialog and leaves the registration request
                            // untouched.
                            dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Logs a successful-scan analytics event, then stores the code
                                    // as the transaction id in the singleton registration request
                                    // so later steps carry it, then opens step one.
                                    Bundle params = new Bundle();
                                    params.putString(AnalyticHelper.status, AnalyticHelper.success_scan);
                                    AnalyticHelper.setLogEventRecord(RegisterQRActivity.this, AnalyticHelper.event_scan_referrer, AnalyticHelper.event_scan_referrer_fb, params);
                                    UserRegistrationManager.getInstance().getRegistrationReq().setTransId(qrCode);
                                    Intent intent = new Intent(RegisterQRActivity.this, SimRegStepOneActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                        } else {
                            // The server's message is used as the name of a string resource, and
                            // the localized text is shown in a crouton inside R.id.crouton.
                            Utils.CreateCrouton(RegisterQRActivity.this,
                                    Utils.getStringResourceByName(getApplicationContext(), responseJson.getMessage()),
                                    Style.ALERT,
                                    R.id.crouton);
                        }
                    } else {
                        // A failed call, as opposed to a rejected code, shows the generic
                        // server-down crouton.
                        Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                    }
                }));
    }
}
