/*
 * Scans an identity document (MyKad, passport, iKad or MyTentera, chosen by the "Mode" extra)
 * through OCRHelper. It copies the name and ID number from a valid result into the SIM replacement
 * entity that arrived in the intent, then posts that entity with a mobile number to a SIM
 * replacement endpoint. onCreate starts the scan with request code 2000, a 30-second deadline and
 * a toast that repeats every 3.5 seconds. onActivityResult stops the toast, reads the recognizers
 * and writes the document and face images to the OCR folder; one second later it reads the
 * document image back, watermarks it and stores it Base64-encoded as image one. The proceed button
 * later submits the entity, and the response picks which dialog is shown.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.uisettings.DocumentUISettings;
import com.muddzdev.styleabletoast.StyleableToast;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.FaceDetectionEntity;
import com.evvodex.ocs.entity.OcrResultEntity;
import com.evvodex.ocs.entity.SIMReplacementEntity;
import com.evvodex.ocs.ocr.OCRHelper;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.utilities.Base64;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.FileUtils;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SimReplacementFourActivity extends BaseActivity {

    private static final int LIVE_DETECTION_CODE = 91;
    /**
     * Deadline in milliseconds (30000 ms is 30 seconds) for the scan to return a result. If it
     * passes, mCountDownRunnable closes both the scan screen and this one.
     */
    private static final int COUNT_DOWN_PERIOD = 30000;
    private static final int FACE_RECOGNITION_RESULT_CODE = 100;
    /**
     * Set in onCreate and returned by CREATOR. onDestroy clears it only while it still points at
     * the instance being destroyed.
     */
    private static SimReplacementFourActivity mInstance;
    /**
     * Same file that onActivityResult compresses the scanned document into as documentPath; the
     * delayed block reads it back from here.
     */
    private static String IDENTITY_PATH = FileUtils.ORC_DIR + "/identity.jpg";
    private static String FACE_PATH = FileUtils.ORC_DIR + "/face.jpg";

    /**
     * The parcel contents are never read. Unparcelling returns whatever instance the most recent
     * onCreate stored, or null if none has run or that instance has been destroyed.
     */
    public static final Parcelable.Creator<SimReplacementFourActivity> CREATOR = new Parcelable.Creator<SimReplacementFourActivity>() {
        @Override
        public SimReplacementFourActivity createFromParcel(Parcel in) {
            return mInstance;
        }

        @Override
        public SimReplacementFourActivity[] newArray(int size) {
            return new SimReplacementFourActivity[size];
        }
    };

    boolean isIkadHolder;
    boolean isMalaysian;
    boolean isManual;
    /**
     * Set when the detected card type does not match the requested mode. The delayed block checks
     * it so that its "unable to read" alert is not stacked on the validation dialog, which already
     * finishes the screen.
     */
    boolean showValidationDialog = false;
    private boolean isForeigner = false;
    /**
     * The "Mode" extra. The bundle choice in onCreate gives 0 MyKad (the default), 1 MRTD
     * passport, 2 iKad and 3 MyTentera. onActivityResult compares it with the detected BlinkID
     * card type.
     */
    int type;

    /**
     * Holds the "FaceBuffer" extra at first. The delayed block in onActivityResult replaces it
     * with the bytes of the face file written during the scan.
     */
    byte[] mFaceBuffer;
    byte[] mDocumentBuffer;
    boolean isDocumentScan;

    FaceDetectionEntity mFaceResultEntity;
    RecognizerBundle mRecognizerBundle;
    StyleableToast mToast;
    Timer mTimer;
    Handler mCountDownHandler;
    EditText etMobileNo;
    Button btnProceed;
    OcrResultEntity mResultEntity;
    /**
     * Taken from the "SimReplacement" extra. Every valid scan branch and the proceed button call
     * setters on it, so the caller must supply it.
     */
    SIMReplacementEntity mSimReplacement;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sim_replacement_mobile_number;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(" ");
        // Published before anything else can fail, so CREATOR can hand back this instance while it
        // is alive.
        mInstance = this;
        // Built once and shown again by the timer task below instead of creating a new toast on
        // each tick.
        mToast = StyleableToast.makeText(getApplicationContext(), getString(R.string.sim_reg_scan_document_toast), R.style.StyleToast);
        mFaceBuffer = getIntent().getByteArrayExtra("FaceBuffer");
        isMalaysian = getIntent().getBooleanExtra("IsMalaysian", false);
        type = getIntent().getIntExtra("Mode", 0);
        isDocumentScan = getIntent().getBooleanExtra("IsDocumentScan", false);
        mSimReplacement = (SIMReplacementEntity) getIntent().getSerializableExtra("SimReplacement");
        if (isDocumentScan) {
            // Same extra as type; it selects the recognizer bundle here.
            final int mode = getIntent().getIntExtra("Mode", 0);

            // Start Scanning Document
            mCountDownHandler = new Handler();
            // Apart from onDestroy, this deadline is removed only when a scan result comes back
            // with at least one recognizer.
            mCountDownHandler.postDelayed(mCountDownRunnable, COUNT_DOWN_PERIOD);
            mTimer = new Timer();
            TimerTask toastTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own background thread, so showing the toast is
                    // posted to the UI thread.
                    runOnUiThread(() -> mToast.show());
                }
            };
            // A delay of 0 and a period of 3500 ms show the toast at once and then every 3.5
            // seconds, until onActivityResult or onDestroy cancels the timer.
            mTimer.scheduleAtFixedRate(toastTask, 0, 3500);

            FileUtils.MakeOCRFolder();
            // MyKad is the fallback bundle. Modes 1 to 3 replace it, and any other mode value
            // keeps MyKad.
            mRecognizerBundle = OCRHelper.get().buildMyKadElement();
            if (mode == 1) {
                mRecognizerBundle = OCRHelper.get().buildMrtdElement();
            } else if (mode == 2) {
                mRecognizerBundle = OCRHelper.get().buildIKadElement();
                isIkadHolder = true;
            } else if (mode == 3) {
                mRecognizerBundle = OCRHelper.get().buildMyTenteraElement();
            }
            DocumentUISettings documentUISettings = new DocumentUISettings(mRecognizerBundle);
            // Request code 2000 must match the check in onActivityResult and the finishActivity
            // call in mCountDownRunnable.
            OCRHelper.get().scan(this, documentUISettings, 2000);
        }
        etMobileNo = findViewById(R.id.etMobileNo);
        // Runs the regex check after every edit. It only marks the field with an error and does
        // not block the proceed button.
        etMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateMobileNumber();
            }
        });
        btnProceed = findViewById(R.id.btnConfirm);
        // An empty field leaves whatever mobile number the entity already holds, and the API is
        // called whether or not the field shows an error.
        btnProceed.setOnClickListener(view -> {
            if (etMobileNo.getText().toString() != null && !etMobileNo.getText().toString().isEmpty()) {
                mSimReplacement.setMobileNumber(etMobileNo.getText().toString());
            }
            CallSimReplacementAPI();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // stop the repeating scan toast
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }

        // Results for any other request code are ignored here, apart from the timer being stopped
        // above.
        if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Same files as IDENTITY_PATH and FACE_PATH, which the delayed block reads
                    // back.
                    String documentPath = FileUtils.ORC_DIR + "/identity.jpg";
                    String facePath = FileUtils.ORC_DIR + "/face.jpg";

                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);

                    mResultEntity = new OcrResultEntity(this);
                    // Fills the recognizers of the same bundle that started the scan with their
                    // results. A different bundle would not match the returned data.
                    mRecognizerBundle.loadFromIntent(data);
                    Recognizer[] recognizers = mRecognizerBundle.getRecognizers();
                    for (Recognizer r : recognizers) {
                        mCountDownHandler.removeCallbacks(mCountDownRunnable);
                        if (r instanceof BlinkIdRecognizer) {
                            BlinkIdRecognizer.Result result = ((BlinkIdRecognizer) r).getResult();
                            if (result.getResultState() == Recognizer.Result.State.Valid) {
                                // Only the three card types handled below do anything. Any other
                                // valid BlinkID type leaves the entity unchanged.
                                if (result.getClassInfo().getType().equals(Type.MyKad)) {
                                    // The foreigner flag is set from the detected card type before
                                    // the mode check, so it is set even when the mismatch dialog
                                    // follows.
                                    mSimReplacement.setIsForeigner(false);
                                    if (type == 0) {
                                        try {
                                            // A failed write is only logged. The delayed block
                                            // then finds no document bytes and shows its alert.
                                            FileUtils.Compress(documentPath, result.getFullDocumentImage().convertToBitmap());
                                            FileUtils.Compress(facePath, result.getFaceImage().convertToBitmap());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (result.getFullName() != null && !result.getFullName().isEmpty()) {
                                                // "\r\n" is replaced first so that a CRLF break
                                                // turns into one space rather than two. For example,
                                                // "ALI\r\nBIN ABU" becomes "ALI BIN ABU" before
                                                // ProcessName.
                                                String name = Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " "));
                                                mResultEntity.setName(name);
                                                mSimReplacement.setFullName(mResultEntity.getName());

                                            }
                                            if (result.getDocumentNumber() != null && !result.getDocumentNumber().isEmpty()) {
                                                // Hyphens are dropped before validation, so
                                                // "123456-12-1234" is checked and stored as
                                                // "123456121234".
                                                String nric = result.getDocumentNumber().replaceAll("-", "");
                                                if (Utils.isValidNRIC(nric)) {
                                                    mResultEntity.setNric(nric);
                                                    mSimReplacement.setNIRC(nric);
                                                } else {
                                                    // This dialog finishes the screen on OK.
                                                    // showValidationDialog stays false here, so the
                                                    // delayed block still runs its own check.
                                                    showFailedValidationDialog(getString(R.string.invalid_mykad_title), getString(R.string.invalid_mykad));
                                                }

                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        // The flag is set before the dialog so the delayed block
                                        // one second later does not also show its alert.
                                        showValidationDialog = true;
                                        showFailedValidationDialog(getString(R.string.invalid_mykad_title), getString(R.string.invalid_mykad));

                                    }

                                } else if (result.getClassInfo().getType().equals(Type.iKAD)) {
                                    mSimReplacement.setIsForeigner(true);
                                    if (type == 2) {
                                        try {
                                            FileUtils.Compress(documentPath, result.getFullDocumentImage().convertToBitmap());
                                            FileUtils.Compress(facePath, result.getFaceImage().convertToBitmap());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (result.getFullName() != null && !result.getFullName().isEmpty()) {
                                                mResultEntity.setName(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));
                                            }
                                            // Filler "<" characters are removed, so "AB123456<<"
                                            // becomes "AB123456". If the number is null, the
                                            // exception is caught below and the passport is left
                                            // unset.
                                            String documentNumber = result.getDocumentNumber().replaceAll("<", "");
                                            // Set whether or not a name was read, from whatever
                                            // mResultEntity holds at this point.
                                            mSimReplacement.setFullName(mResultEntity.getName());
                                            if (Utils.isValidAlphaNumeric(documentNumber)) {
                                                mSimReplacement.setPassport(documentNumber);
                                            } else {
                                                showFailedValidationDialog(getString(R.string.invalid_ikad_title), getString(R.string.invalid_ikad));
                                            }


                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        showValidationDialog = true;
                                        showFailedValidationDialog(getString(R.string.invalid_ikad_title), getString(R.string.invalid_ikad));
                                    }

                                } else if (result.getClassInfo().getType().equals(Type.MyTentera)) {
                                    mSimReplacement.setIsForeigner(false);
                                    if (type == 3) {
                                        try {
                                            FileUtils.Compress(documentPath, (result.getFullDocumentImage().convertToBitmap()));
                                            FileUtils.Compress(facePath, (result.getFaceImage().convertToBitmap()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (result.getFullName() != null && !result.getFullName().isEmpty()) {
                                                String name = Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " "));
                                                mResultEntity.setName(name);
                                                mSimReplacement.setFullName(mResultEntity.getName());

                                            }
                                            // MyTentera uses the personal ID number instead of the
                                            // document number and is checked with
                                            // isValidMyTentera.
                                            if (result.getPersonalIdNumber() != null && !result.getPersonalIdNumber().isEmpty()) {
                                                String nric = result.getPersonalIdNumber().replaceAll("-", "");
                                                if (Utils.isValidMyTentera(nric)) {
                                                    mResultEntity.setNric(nric);
                                                    mSimReplacement.setNIRC(nric);
                                                } else {
                                                    showFailedValidationDialog(getString(R.string.invalid_army_id_title), getString(R.string.invalid_army_id));
                                                }

                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        showValidationDialog = true;
                                        showFailedValidationDialog(getString(R.string.invalid_army_id_title), getString(R.string.invalid_army_id));
                                    }

                                }
                            }
                        } else if (r instanceof MrtdRecognizer) {
                            MrtdRecognizer.Result result = ((MrtdRecognizer) r).getResult();
                            // Set for any MRTD result, before its state is checked.
                            mSimReplacement.setIsForeigner(true);
                            if (result.getResultState() == Recognizer.Result.State.Valid) {
                                MrzResult mrzResult = result.getMrzResult();
                                // Only a parsed MRZ is used. Otherwise nothing is written, and the
                                // delayed block reports an unreadable document unless an earlier
                                // dialog set the flag.
                                if (mrzResult.isMrzParsed()) {
                                    try {
                                        FileUtils.Compress(documentPath, result.getFullDocumentImage().convertToBitmap());
                                        // In this branch the face file is also written from the
                                        // full document image.
                                        FileUtils.Compress(facePath, result.getFullDocumentImage().convertToBitmap());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The name is built as secondary ID then primary ID, each
                                        // passed through replaceSpecialChar. For example,
                                        // secondary "JOHN" and primary "SMITH" give "JOHN SMITH".
                                        String name = Common.replaceSpecialChar(mrzResult.getSecondaryId()) + " " + Common.replaceSpecialChar(mrzResult.getPrimaryId());
                                        mResultEntity.setName(name);
                                        mSimReplacement.setFullName(mResultEntity.getName());

                                        String documentNumber = mrzResult.getDocumentNumber().replaceAll("<", "");
                                        if (Utils.isValidAlphaNumeric(documentNumber)) {
                                            mResultEntity.setPassport(documentNumber);
                                            mSimReplacement.setPassport(documentNumber);
                                        } else {
                                            showFailedValidationDialog(getString(R.string.invalid_passport_title), getString(R.string.invalid_passport));
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // Reads both files back one second later on the main thread, after all
                    // recognizers have been handled above.
                    new Handler().postDelayed(() -> {
                        mDocumentBuffer = FileUtils.getBytesFromFile(IDENTITY_PATH);
                        mFaceBuffer = FileUtils.getBytesFromFile(FACE_PATH);
                        // Missing or empty document bytes lead to an alert whose OK finishes the
                        // screen, unless a mismatch dialog is already up.
                        if (mDocumentBuffer == null || mDocumentBuffer.length == 0) {
                            if (!showValidationDialog) {
                                new AlertDialog.Builder(this)
                                        .setTitle("Opps...")
                                        .setMessage("Unable to read NRIC/iKad/Passport photo, please try again.")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", (di, i) -> {
                                            finish();
                                        }).show();
                            }

                        } else {
                            // The watermark is applied to the bytes before Base64 encoding. The
                            // OCR folder is cleared only after both buffers are held in memory.
                            mDocumentBuffer = FileUtils.AddWatermark(this, mDocumentBuffer, true);
                            mSimReplacement.setImageOne(Base64.encodeBytes(mDocumentBuffer));
                            FileUtils.ClearOCRFolder();

                        }
                    }, 1000);
                }
            } else {
                // A cancelled or failed scan closes this screen with RESULT_OK, the same result
                // that back navigation returns.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK on back navigation, as it does for a cancelled scan.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // close timer as the activity will be destroyed
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
        }
        // A newer instance may already have replaced mInstance, so only this instance's own
        // reference is cleared.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }


    /**
     * Posted by onCreate with COUNT_DOWN_PERIOD. RESULT_FIRST_USER lets the caller tell a timeout
     * apart from a back press. finishActivity(2000) closes the scan screen started with that code
     * before this one finishes.
     */
    Runnable mCountDownRunnable = () -> {
        setResult(Activity.RESULT_FIRST_USER);
        finishActivity(2000);
        finish();
    };

    public void showError() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.sim_reg_face_mismatch_message))
                .setPositiveButton(getString(R.string.btn_okay), null)
                .create()
                .show();
    }

    /**
     * Every branch calls showError, so any message produces the same face mismatch dialog. message
     * must be non-null because equals is called on it.
     */
    public void checkError(String message) {
        if (message.equals(getString(R.string.face_timing_failed))) {
            showError();
        } else if (message.equals(R.string.timeout_failed)) {
            showError();
        } else {
            showError();
        }
    }

    /**
     * Shows a progress dialog that the callback dismisses before handling either outcome, so it
     * does not stay on screen after a success or a failure.
     */
    public void CallSimReplacementAPI() {
        Make.ProgressDialog.Show(this);
        JSONObject jsonObject = mSimReplacement.getJSON("8960199900");

        new Geeksone("application/json")
                .setTimeout(Webservices.LONG_CONNECTION_TIMEOUT, Webservices.LONG_READ_TIMEOUT)
                .POST(new Container(Webservices.getDealerV2Host(this) + "selfReg/simReplacement").setHeaders(Webservices.getHeader(getApplicationContext())).setRequestBody(jsonObject).setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean aBoolean, Container container, Geeksone geeksone, Exception e) {
                        Make.ProgressDialog.Dismiss();
                        // True means the request completed and its body can be read. Success is
                        // then decided by the response code being the string "200", not by this
                        // flag.
                        if (aBoolean) {
                            Log.e("sim Replacement", geeksone.getJSON());
                            BaseResponse baseResponse = geeksone.getClazz(BaseResponse.class);
                            if (baseResponse.getCode() != null && baseResponse.getCode().equals("200")) {
                                showSuccessDialogBox(mSimReplacement.getMobileNumber());
                            } else if ("submitted.for.manual.process".equalsIgnoreCase(baseResponse.getMessage())) {
                                showFailedDialogBox(getString(R.string.sim_replacement_manual_desc), getString(R.string.sim_replacement_manual_title), new Intent(SimReplacementFourActivity.this, MainActivity.class));
                            } else if ("invalid.evvodex.msisdn".equalsIgnoreCase(baseResponse.getMessage())) {
                                showFailedDialogBox(getString(R.string.sim_replacement_invalid_number), getString(R.string.sim_replacement_error), null);
                            } else if ("api.sim.replacement.pending".equalsIgnoreCase(baseResponse.getMessage())) {
                                showFailedDialogBox(getString(R.string.sim_replacement_pending_verification), getString(R.string.sim_replacement_error), null);
                            } else {
                                (new AlertDialog.Builder(SimReplacementFourActivity.this)).setMessage(getString(R.string.error_unknown)).setPositiveButton(getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        } else {
                            // Failures to show the error dialog are caught and logged so the
                            // callback does not throw.
                            try {
                                (new AlertDialog.Builder(SimReplacementFourActivity.this)).setMessage(getString(R.string.error_unknown)).setPositiveButton(getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * With a null intent, OK only dismisses the dialog. Otherwise it dismisses and starts the
     * intent, and this screen stays open in both cases.
     */
    private void showFailedDialogBox(String message, String title, Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirmation, null, false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        ((TextView) dialogView.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setTextSize(25);
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialogView.findViewById(R.id.tvCancel)).setVisibility(View.GONE);
        ((Button) dialogView.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_okay));
        ((Button) dialogView.findViewById(R.id.btnConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent != null) {
                    dialog.dismiss();

                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which finishes the screen, is the only way
     * out of it.
     */
    private void showFailedValidationDialog(String title, String message) {
        CustomInfoDialog customAlertDialog = new CustomInfoDialog(this);
        View dialogView = customAlertDialog.showDialog(title, message, CustomInfoDialog.DialogType.CONFIRMATION);
        customAlertDialog.getDialog().setCancelable(false);
        dialogView.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        ((ImageView) dialogView.findViewById(R.id.ivImageView)).setImageDrawable(getResources().getDrawable(R.drawable.failed));
        ((Button) dialogView.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_okay));
        dialogView.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        dialogView.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            customAlertDialog.dismiss();
            finish();
        });
    }

    private void showSuccessDialogBox(String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The phone number is inserted into the resource string with String.format. The resource
        // string must contain a matching format specifier.
        String message = String.format(getString(R.string.sim_replacement_success), phone);
        ((TextView) dialogView.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setTextSize(25);
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setText(getString(R.string.awesome));
        ((TextView) dialogView.findViewById(R.id.tvCancel)).setVisibility(View.GONE);
        ((Button) dialogView.findViewById(R.id.btnOK)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens MainActivity. The dialog is not dismissed and this screen is not finished
                // here.
                Intent intent = new Intent(SimReplacementFourActivity.this, MainActivity.class);
                startActivity(intent);

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void validateMobileNumber() {
        // Needs "01" followed by 8 or 9 digits across the whole trimmed text. For example,
        // "0123456789" (10 digits) matches, and "012345678" (9 digits) fails.
        final String regex = "01\\d{8,9}";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(etMobileNo.getText().toString().trim());

        // An error is only set on a mismatch; this method never clears one when the text becomes
        // valid.
        if (!matcher.matches()) {
            etMobileNo.setError(getString(R.string.top_up_invalid_mobile_number));
        }
    }
}
