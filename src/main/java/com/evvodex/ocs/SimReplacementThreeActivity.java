/*
 * Runs the SIM barcode scan, then the choice of identity document for a SIM replacement. With
 * IsSimScan true, onCreate starts the barcode scanner under request 2000. It also arms a 30-second
 * timeout and a repeating toast reminder. A valid barcode's eight-digit SIM number is stored in
 * mSimReplacement. The button opens a bottom sheet; the chosen mode starts
 * SimReplacementFourActivity under request 301. A result code of 1 from that scan leads to a
 * retry-or-manual dialog or an under-age notice. mSheet keeps the chosen mode for those later
 * steps. The timer and handler are cancelled in both onActivityResult and onDestroy. onCreate also
 * copies a pre-registered SIM's ICCID into the registration singletons.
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

import androidx.appcompat.app.AlertDialog;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.uisettings.BarcodeUISettings;
import com.muddzdev.styleabletoast.StyleableToast;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.ScanCouchingSlider;
import com.evvodex.ocs.entity.SIMReplacementEntity;
import com.evvodex.ocs.entity.account.BalancePreReg;
import com.evvodex.ocs.fragment.bottomsheet.RegistrationBottomSheet;
import com.evvodex.ocs.ocr.OCRHelper;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.FileUtils;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.Utils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SimReplacementThreeActivity extends BaseActivity {

    Button btnSelect;

    StyleableToast mToast;

    /**
     * 30000 ms, so the scanner is closed after 30 seconds without a result.
     */
    private static final int COUNT_DOWN_PERIOD = 30000;
    Handler mCountDownHandler;

    SIMReplacementEntity mSimReplacement;

    String mReferenceSimNumber;

    Timer mTimer;
    RegistrationBottomSheet mSheet;
    /**
     * Built only in scan mode; the request-2000 branch of onActivityResult loads the scanner's
     * results into this same bundle.
     */
    RecognizerBundle mRecognizerBundle;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sim_registration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToast = StyleableToast.makeText(getApplicationContext(), getString(R.string.sim_reg_scan_barcode_toast), R.style.StyleToast);
        btnSelect = findViewById(R.id.btnSelect);

        // Defaults to false, so the scanner, countdown and toast timer run only when the caller
        // asks for them.
        boolean isSimScan = getIntent().getBooleanExtra("IsSimScan", false);

        // The entity from the previous screen is reused when present, so its last eight digits
        // carry forward; otherwise an empty one is used.
        if (getIntent().getSerializableExtra("simReplacement") != null) {
            mSimReplacement = (SIMReplacementEntity) getIntent().getSerializableExtra("simReplacement");
        } else {
            mSimReplacement = new SIMReplacementEntity();
        }

        if (isSimScan) {
            FileUtils.MakeOCRFolder(); //create new folder
            mRecognizerBundle = OCRHelper.get().buildBarCodeElement();
            BarcodeUISettings settings = new BarcodeUISettings(mRecognizerBundle);
            // Request code 2000 must match the check in onActivityResult and the finishActivity
            // call in mCountDownRunnable.
            OCRHelper.get().scan(this, settings, 2000);

            mCountDownHandler = new Handler();
            // The countdown starts when the scanner opens; a scanner result removes it before it
            // fires.
            mCountDownHandler.postDelayed(mCountDownRunnable, COUNT_DOWN_PERIOD);

            //every 3.5 seconds will cast a toast reminder.
            //note that Handler()and Timer() are running on different thread.
            mTimer = new Timer();
            // First run at delay 0, then every 3500 ms. TimerTask runs on the timer's own thread,
            // so showing the toast is moved onto the UI thread.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        mToast.show();
                    });
                }
            }, 0, 3500);
        }

        btnSelect.setOnClickListener(view -> {
            // Runtime permission prompts exist only from API 23; below that, the sheet opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Permissions.hasPermission(SimReplacementThreeActivity.this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDocumentPickerSheet();
                } else {
                    // Request code 99 is not checked later; onRequestPermissionsResult just
                    // rechecks the three permissions.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                }
            } else {
                showDocumentPickerSheet();
            }
        });

        setupSlider();

        //pre-reg account
        try {
            // Any exception from this lookup is printed and ignored, so the screen still opens.
            AccountManager mAccountManager = AccountManager.getInstance();
            BalancePreReg mPreRegData = mAccountManager.getAccountBalanceEntity().getPreRegData();
            if (mPreRegData != null && mPreRegData.isPreRegSim()) {

                // The same ICCID is written to both the registration request and the SIM number
                // entity, so the two stay consistent.
                UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(mPreRegData.getIccid());
                UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(mPreRegData.getIccid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDocumentPickerSheet() {
        //Now bring up the picker
        mSheet = new RegistrationBottomSheet();
        // The sheet is kept in a field because its selected mode is read again in onActivityResult
        // for the retry and manual paths.
        mSheet.setOnClickListener(view -> {
            mSheet.dismiss();
            startScan(mSheet.getSelectedMode());
        });
        mSheet.show(getSupportFragmentManager(), "");
    }

    /**
     * On timeout this sets result code 1, closes the scanner started with request 2000, and
     * finishes. SimReplacementTwoActivity treats resultCode 1 for its request 300 as the cue to
     * offer retry or manual entry.
     */
    Runnable mCountDownRunnable = () -> {
        setResult(1);
        finishActivity(2000);
        finish();
    };

    private void setupSlider() {
        SliderLayout slider = findViewById(R.id.slider);
        PagerIndicator customIndicator = findViewById(R.id.custom_indicator);
        slider.setCustomIndicator(customIndicator);
        ScanCouchingSlider couchingSlider = new ScanCouchingSlider(this);
        couchingSlider.image(R.drawable.profile_protected);
        couchingSlider.setText(getString(R.string.sim_reg_identity_verification), getString(R.string.sim_reg_protect_verify));
        // The transformer's onTransform is empty, so pages change with no per-page effect.
        slider.setPagerTransformer(false, new BaseTransformer() {
            @Override
            protected void onTransform(View view, float position) {

            }
        });
        slider.addSlider(couchingSlider);
    }

    private void startScan(int docIndex) {

        // Document indexes 0 and 3 count as Malaysian; e.g. index 1 sends IsMalaysian false.
        boolean isMalaysian = (docIndex == 0) || (docIndex == 3) ? true : false;
        Intent scanDocumentIntent = new Intent(getApplicationContext(), SimReplacementFourActivity.class);
        scanDocumentIntent.putExtra("SimReplacement", mSimReplacement);
        scanDocumentIntent.putExtra("Mode", docIndex);
        scanDocumentIntent.putExtra("IsMalaysian", isMalaysian);
        scanDocumentIntent.putExtra("IsDocumentScan", true);
        // Request code 301 is matched in onActivityResult to catch a failed document scan.
        startActivityForResult(scanDocumentIntent, 301);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The toast timer stops on any returning result, including the document scan.
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }

        // Any RESULT_OK with data vibrates, but only request 2000 is parsed. Results not matched
        // by either branch, such as a cancelled scanner or a 301 result other than 1, finish this
        // activity.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(200);   // Vibrate for 200 milliseconds

                if (requestCode == 2000) {

                    // The scanner answered in time, so the pending timeout must not close the
                    // screen.
                    mCountDownHandler.removeCallbacks(mCountDownRunnable);

                    mRecognizerBundle.loadFromIntent(data);
                    Recognizer<?>[] results = mRecognizerBundle.getRecognizers();

                    // If several barcode recognizers report valid data, the last one in the array
                    // sets the stored digits.
                    for (Recognizer<?> r : results) {
                        if (r instanceof BarcodeRecognizer) {

                            BarcodeRecognizer.Result result = ((BarcodeRecognizer) r).getResult();
                            if (result.getResultState() == Recognizer.Result.State.Valid && result.getStringData() != null && !result.getStringData().isEmpty()) {

                                // The eight digits are pulled out of the raw barcode string and
                                // stored as the entity's last eight digits.
                                mReferenceSimNumber = Utils.extract8DigitSIM(result.getStringData());
                                Log.e("Debug", mReferenceSimNumber);
                                mSimReplacement.setLast8Digit(mReferenceSimNumber);
                            }
                        }
                    }
                }
            }

        } else if (requestCode == 301 && resultCode == 1) {
            //if rescan is required here, handle it here
            //here user will be given 2 choice to rescan or proceed with manual
            if (data != null && data.getBooleanExtra("UnderAge", false)) {
                // An UnderAge flag in the failure result shows only a notice, with no retry or
                // manual option.
                new AlertDialog.Builder(SimReplacementThreeActivity.this)
                        .setMessage(getString(R.string.snackbar_less_than_12_years_old))
                        .setPositiveButton(getString(R.string.dialog_ok), null).show();
            } else {

                CustomInfoDialog dialog = new CustomInfoDialog(SimReplacementThreeActivity.this);

                // The sheet's selected mode indexes the document-name array, so mSheet must be
                // set; request 301 is only started after the sheet has been shown.
                String descriptionString = String.format(Locale.getDefault(), getString(R.string.sim_reg_manual_document_description),
                        getResources().getStringArray(R.array.scan_document_array_mytentera)[mSheet.getSelectedMode()]);

                View view = dialog.showDialog(getString(R.string.sim_reg_enter_manually)
                        , descriptionString
                        , CustomInfoDialog.DialogType.CONFIRMATION);
                // The dialog can be cancelled, which leaves the user on this screen.
                dialog.getDialog().setCancelable(true);
                ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_retry));
                ((TextView) view.findViewById(R.id.tvCancel)).setText(getString(R.string.sim_reg_enter_manual));

                // Retry reruns the document scan with the same selected mode.
                view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
                    startScan(mSheet.getSelectedMode());
                    dialog.dismiss();
                });

                ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(v -> {

                    // The manual screen gets the same Malaysian rule (mode 0 or 3), the mode, and
                    // the entity under the lowercase "simReplacement" key it reads.
                    Intent manualIntent = new Intent(getApplicationContext(), SimReplacementManualActivity.class);
                    manualIntent.putExtra("IsMalaysian", (mSheet.getSelectedMode() == 0 || mSheet.getSelectedMode() == 3) ? true : false);
                    manualIntent.putExtra("Mode", mSheet.getSelectedMode());
                    manualIntent.putExtra("simReplacement", mSimReplacement);
                    startActivity(manualIntent);
                    dialog.dismiss();
                });
            }

        } else {
            //other conditions. Default finish activity
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Whatever the request code, a full grant replays the button click so the sheet opens; any
        // denial shows an explanation instead.
        if (Permissions.hasPermission(SimReplacementThreeActivity.this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            btnSelect.performClick();
        } else {
            new AlertDialog.Builder(SimReplacementThreeActivity.this)
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.permission_msg)
                    .setPositiveButton(getString(R.string.btn_okay), null).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops toasts from firing and the timeout from calling finish after the
        // activity is gone.
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
        }
        super.onDestroy();
    }
}
