/*
 * Drives the second step of SIM registration. It can scan the SIM card's barcode, look the result
 * up on the dealer service, and then let the user pick an identity document to scan. When the
 * "IsSimScan" extra is set, the scanner runs under request 2000 alongside a 30-second countdown
 * and a repeating hint toast, and a valid scan cancels both. The document button checks camera and
 * storage permissions, shows a picker sheet, and starts UserEsimNsimActivity under request 301. A
 * failed document result offers retry or manual entry. Found SIM numbers are written into the
 * shared UserRegistrationManager state.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cheese.geeksone.core.Container;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.uisettings.BarcodeUISettings;
import com.muddzdev.styleabletoast.StyleableToast;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.customui.ScanCouchingSlider;
import com.evvodex.ocs.entity.RegisterSimNumberEntity;
import com.evvodex.ocs.entity.account.BalancePreReg;
import com.evvodex.ocs.fragment.bottomsheet.RegistrationBottomSheet;
import com.evvodex.ocs.ocr.OCRHelper;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.FileUtils;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SimRegStepTwoActivity extends BaseActivity {

    /**
     * Milliseconds the barcode scanner may stay open before the countdown gives up; 30000 ms is 30
     * seconds.
     */
    private static final int COUNT_DOWN_PERIOD = 30000;
    /**
     * Set in onCreate, and cleared in onDestroy only while it still points at this instance.
     */
    private static SimRegStepTwoActivity mInstance;

    Button btnSelect;
    RegistrationBottomSheet mSheet;
    /**
     * Eight-digit portion extracted from a valid scanned barcode.
     */
    String mReferenceSimNumber;
    RecognizerBundle mRecognizerBundle;
    Handler mCountDownHandler;
    Timer mTimer;
    StyleableToast mToast;
    /**
     * Runs when the scan countdown expires: it reports RESULT_FIRST_USER to the caller, closes the
     * scanner started with request code 2000, then closes this screen.
     */
    Runnable mCountDownRunnable = () -> {
        setResult(RESULT_FIRST_USER);
        finishActivity(2000);
        finish();
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mInstance = this;

        mToast = StyleableToast.makeText(getApplicationContext(), getString(R.string.sim_reg_scan_barcode_toast), R.style.StyleToast);

        btnSelect = findViewById(R.id.btnSelect);

        // Only a SIM scan request sets up the scanner, countdown and toast; without the extra
        // these fields stay null and the screen goes straight to document selection.
        if (getIntent().getBooleanExtra("IsSimScan", false)) {
            FileUtils.MakeOCRFolder();

            mRecognizerBundle = OCRHelper.get().buildBarCodeElement();

            BarcodeUISettings settings = new BarcodeUISettings(mRecognizerBundle);
            // The scanner's result comes back to onActivityResult under request code 2000, which
            // must match the code checked there and the code closed by the countdown.
            OCRHelper.get().scan(this, settings, 2000);

            mCountDownHandler = new Handler();
            mCountDownHandler.postDelayed(mCountDownRunnable, COUNT_DOWN_PERIOD);

            mTimer = new Timer();
            // A TimerTask runs on a background thread, so the toast is posted to the UI thread; it
            // shows at once, then every 3500 ms until the timer is cancelled.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> mToast.show());
                }
            }, 0, 3500);
        }

        btnSelect.setOnClickListener(view -> {

            AnalyticHelper.logEventButton(this, AnalyticHelper.btn_verify);
            AnalyticHelper.logEventButtonFB(this, AnalyticHelper.btn_verify_fb);

            // Runtime permission checks exist only from Android M; older versions grant these at
            // install, so the sheet opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Permissions.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDocumentPickerSheet();
                } else {
                    // The answer arrives in onRequestPermissionsResult, which clicks this button
                    // again once all three permissions are granted.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                }

            } else {
                showDocumentPickerSheet();
            }
        });

        setupSlider();

        try {
            // For a pre-registered SIM the stored ICCID is copied into both registration objects.
            // Any exception here, such as missing account data, is printed and ignored so the
            // screen still opens.
            BalancePreReg preRegData = AccountManager.getInstance().getAccountBalanceEntity().getPreRegData();

            if (preRegData != null && preRegData.isPreRegSim()) {
                UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(preRegData.getIccid());
                UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(preRegData.getIccid());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDocumentPickerSheet() {
        // A new sheet is built each time; the field keeps it so onActivityResult can read the
        // selected mode later.
        mSheet = new RegistrationBottomSheet();
        mSheet.setOnClickListener(view -> {
            mSheet.dismiss();
            startScan(mSheet.getSelectedMode());
        });

        mSheet.show(getSupportFragmentManager(), "");
    }

    private void setupSlider() {

        SliderLayout slider = findViewById(R.id.slider);
        slider.setCustomIndicator(findViewById(R.id.custom_indicator));

        // The step bundles feed analytics only: "Step 3" is logged for the port-in flow alone,
        // while "Step 4" is logged for self-registration every time.
        Bundle step3 = new Bundle();
        step3.putString("step", "Step 3");

        Bundle step4 = new Bundle();
        step4.putString("step", "Step 4");

        if (SIMPurchaseManager.isIsPortIn()) {
            AnalyticHelper.setInsiderLogEventRecord("portin_process", step3);
        }
        AnalyticHelper.setInsiderLogEventRecord("self_registration_process", step4);

        ScanCouchingSlider defaultSliderView = new ScanCouchingSlider(this);

        defaultSliderView.image(R.drawable.profile_protected);
        defaultSliderView.setText(getString(R.string.sim_reg_identity_verification), getString(R.string.sim_reg_protect_verify));

        // An empty transformer leaves pages untransformed during swipes.
        slider.setPagerTransformer(false, new BaseTransformer() {
            @Override
            protected void onTransform(View view, float v) {

            }
        });

        slider.addSlider(defaultSliderView);

    }

    private void startScan(int mode) {

        Intent intent = new Intent(getApplicationContext(), UserEsimNsimActivity.class);
        intent.putExtra("Mode", mode);
        // Modes 0 and 3 are flagged IsMalaysian; onActivityResult applies the same rule for manual
        // entry.
        intent.putExtra("IsMalaysian", mode == 0 || mode == 3);
        intent.putExtra("IsDocumentScan", true);
        startActivityForResult(intent, 301);
    }

    private void retrieveSimNumber(String sim) {
        // The host helper receives the path with its %s placeholder, and String.format then
        // substitutes the given sim value at the end of the path.
        String url = String.format(Locale.getDefault(), Webservices.getDealerV2Host(getApplicationContext(),"dealer/simNumber/%s"), sim);

        Make.ProgressDialog.Show(this);
        // The progress dialog is dismissed on every callback; a failed request or an unparsable
        // body does nothing else, leaving the user on this screen.
        mGeeksone.GET(new Container(url).setOnResult((success, container, geeksone, what) -> {
            Make.ProgressDialog.Dismiss();
            if (success) {

                Logger.json(geeksone.getJSON());

                RegisterSimNumberEntity entity = geeksone.getClazz(RegisterSimNumberEntity.class);

                if (entity != null) {
                    // Codes "00" and "200" both count as success. The request keeps the number as
                    // sent, while the SIM entity takes the number the server returned. Any other
                    // code shows the server message in a dialog that cannot be cancelled and
                    // closes this screen on OK.
                    if (entity.getCode().equals("00") || entity.getCode().equals("200")) {
                        UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(sim);
                        UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(entity.getSimNumber());
                    } else {
                        if (!isFinishing()) {
                            new AlertDialog.Builder(this)
                                    .setMessage(entity.getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.btn_okay), (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    }).show();
                        }
                    }
                }

            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning result stops the hint toast, whichever request it belongs to.
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }

        if (resultCode == RESULT_OK) {
            // A successful result without data is ignored entirely; with data, the phone vibrates
            // for 200 ms before the result is handled.
            if (data != null) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(200);
            } else {
                return;
            }

            if (requestCode == 2000) {
                // Stops the countdown so that a finished scan is not closed out when the 30
                // seconds run out.
                mCountDownHandler.removeCallbacks(mCountDownRunnable);

                // Loads the recognition output from the returned intent into the same bundle that
                // started the scan.
                mRecognizerBundle.loadFromIntent(data);
                Recognizer[] recognizerArray = mRecognizerBundle.getRecognizers();
                for (Recognizer r : recognizerArray) {
                    if (r instanceof BarcodeRecognizer) {
                        BarcodeRecognizer.Result result = ((BarcodeRecognizer) r).getResult();
                        if (result.getResultState() == Recognizer.Result.State.Valid) {
                            // result is valid, use it
                            if (result.getStringData() != null && !result.getStringData().isEmpty()) {
                                // Only a Valid result with non-empty text is used. The number
                                // looked up is "89", then the sim_reg_text_first_digit string,
                                // then the eight extracted digits.
                                mReferenceSimNumber = Utils.extract8DigitSIM(result.getStringData());
                                Log.e("Debug", mReferenceSimNumber);
                                retrieveSimNumber("89" + getString(R.string.sim_reg_text_first_digit) + mReferenceSimNumber);

                                Bundle eventBundle = new Bundle();
                                eventBundle.putString(AnalyticHelper.status, AnalyticHelper.success_scan);
                                AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_scan_sim, AnalyticHelper.event_scan_sim_fb, eventBundle);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 301 && resultCode == RESULT_FIRST_USER) {
            // Request 301 with RESULT_FIRST_USER means document scanning did not complete. An
            // UnderAge flag gets a plain notice, and anything else gets the retry or manual-entry
            // dialog.
            if (data != null && data.getBooleanExtra("UnderAge", false)) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.snackbar_less_than_12_years_old))
                        .setPositiveButton(getString(R.string.dialog_ok), null)
                        .show();
            } else {
                CustomInfoDialog dialog = new CustomInfoDialog(this);
                // The selected mode indexes the document-name array, so it must lie within that
                // array's bounds.
                String description = String.format(Locale.getDefault(), getString(R.string.sim_reg_manual_document_description), getResources().getStringArray(R.array.scan_document_array_mytentera)[mSheet.getSelectedMode()]);
                View view = dialog.showDialog(getString(R.string.sim_reg_enter_manually), description, CustomInfoDialog.DialogType.CONFIRMATION);

                dialog.getDialog().setCancelable(true);
                ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_retry));
                ((TextView) view.findViewById(R.id.tvCancel)).setText(getString(R.string.sim_reg_enter_manual));

                // Retry repeats the document scan with the same mode, again under request code
                // 301.
                view.findViewById(R.id.btnConfirm).setOnClickListener(view1 -> {
                    startScan(mSheet.getSelectedMode());
                    dialog.dismiss();
                });

                ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(view1 -> {
                    // Manual entry gets the same Mode and IsMalaysian rule as startScan, but it is
                    // not started for a result.
                    Intent intent = new Intent(getApplicationContext(), UserManualRegisterActivity.class);
                    intent.putExtra("IsMalaysian", (mSheet.getSelectedMode() == 0 || mSheet.getSelectedMode() == 3));
                    intent.putExtra("Mode", mSheet.getSelectedMode());
                    startActivity(intent);

                    dialog.dismiss();
                });
            }
        } else {
            // Every other non-OK result, including a cancelled or timed-out scan, closes this
            // screen.
            finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sim_registration;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks the granted state rather than grantResults, so every request code is handled the
        // same way.
        if (Permissions.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Running the button handler again now finds the permissions granted and opens the
            // document sheet.
            btnSelect.performClick();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.permission_msg)
                    .setPositiveButton(getString(R.string.btn_okay), null)
                    .show();
        }

    }

    @Override
    protected void onDestroy() {

        // Guards against a newer instance having already replaced the static reference.
        if (mInstance == this) {
            mInstance = null;
        }

        // Stops the toast timer and any pending countdown so neither fires after the activity is
        // gone.
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }

        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_be_true);
    }
}
