/*
 * Gathers a registrant's identity details for SIM registration, either by scanning an identity
 * document or by letting the user complete the form. With "IsDocumentScan" set, onCreate picks a
 * recognizer from the "Mode" extra, starts the scanner, shows a repeating hint toast and arms a
 * 30-second timeout. onActivityResult copies the scanned fields into mResultEntity and the form,
 * writes the document and face images to the OCR folder, and reads them back as byte buffers one
 * second later. Pressing Next runs validateRegistrationInfo; only if every check passes does
 * checkSimRegistrationCount ask the server, fill the shared registration request and open the next
 * step with both buffers.
 */
package com.evvodex.ocs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.uisettings.DocumentUISettings;
import com.muddzdev.styleabletoast.StyleableToast;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.OcrResultEntity;
import com.evvodex.ocs.entity.PostcodeRootEntity;
import com.evvodex.ocs.entity.SelfRegistrationRequest;
import com.evvodex.ocs.entity.SimRegistrationCountEntity;
import com.evvodex.ocs.ocr.OCRHelper;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Animation;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.FileUtils;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewUtils;
import com.evvodex.ocs.webservices.Webservices;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields such as type, isMalaysian, mResultEntity, mDOB and mDOBYear are written while the scan
 * result is handled and read later by DobAuto, validateRegistrationInfo and
 * checkSimRegistrationCount.
 */
public class UserEsimNsimActivity extends BaseActivity{

    private static final int CAMERA_CAPTURE_CODE = 92;
    /**
     * Time in milliseconds after which mCountDownRunnable closes the scanner and this activity if
     * no scan result has arrived.
     */
    private static final int COUNT_DOWN_PERIOD = 30000;
    /**
     * Request code for the nationality picker; onActivityResult writes the picked value into
     * btnNationality.
     */
    private static final int NATIONALITY_CODE = 93;
    private static String tempPhoto = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/";
    /**
     * The scan writes the compressed full-document image here, and the delayed reader in
     * onActivityResult loads it into mDocumentBuffer.
     */
    private static String IDENTITY_PATH = FileUtils.ORC_DIR + "/identity.jpg";
    /**
     * Compressed face image from the scan, read back into mFaceBuffer.
     */
    private static String FACE_PATH = FileUtils.ORC_DIR + "/face.jpg";

    EditText etName, etNRIC, etPassport, etEmail, etAddress, etPostCode;
    Button btnCity,btnState,btnCountry, btnNationality;
    LinearLayout llDOB, llNRIC, llPassport, llEmail;
    TextView tvDOB,tvNricTitle;
    /**
     * Holds the values taken from the latest scan; it is recreated for each successful scan
     * result.
     */
    OcrResultEntity mResultEntity;

    NestedScrollView nsvDetails;

    Button btnNext;
    StyleableToast mToast,mToastforIkad;
    /**
     * isMalaysian chooses between the NRIC form and the passport and nationality form;
     * isDocumentScan decides whether onCreate starts a scan.
     */
    boolean isMalaysian,isDocumentScan;
    /**
     * Set to true only when the iKad recognizer is chosen in onCreate.
     */
    boolean isIkadHolder;
    boolean isMyTentera;
    LinearLayout llNationality;
    RadioGroup rgGender;
    RadioButton rbMale, rbFemale;

    Timer mTimer;
    RecognizerBundle mRecognizerBundle;
    /**
     * Taken from the UserRegistrationManager singleton and filled in checkSimRegistrationCount
     * just before the next step starts.
     */
    SelfRegistrationRequest mRegistrationRequest;
    /**
     * Watermarked bytes of the document image, sent to the next step as "DocumentBuffer"; null or
     * empty if no image was saved.
     */
    byte[] mDocumentBuffer;
    /**
     * Face image bytes as read from FACE_PATH, without a watermark, sent as "FaceBuffer".
     */
    byte[] mFaceBuffer;

    /**
     * Reused for the scan analytics events logged in onCreate.
     */
    Bundle bundle = new Bundle();
    /**
     * Set when the scanned document is of a different kind than the chosen mode, so the delayed
     * "Unable to read" alert does not appear on top of the failure dialog.
     */
    boolean showValidationDialog = false;
    /**
     * Scan mode from the "Mode" extra; the branches below treat 0 as MyKad, 1 as passport MRZ, 2
     * as iKad and 3 as MyTentera.
     */
    int type;
    File tempFile;

    @Override
    protected int getLayoutResource() {
        // Layout resource handed to the base activity; this screen uses the user registration
        // layout.
        return R.layout.activity_user_registration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(getString(R.string.title_user_details));

        etName = findViewById(R.id.etName);
        etNRIC = findViewById(R.id.etNRIC);
        etPassport = findViewById(R.id.etPassport);
        etEmail = findViewById(R.id.etEmail);
        etAddress = findViewById(R.id.etAddress);
        etPostCode = findViewById(R.id.etPostcode);

        btnCity = findViewById(R.id.btnCity);

        btnState = findViewById(R.id.btnState);
        btnCountry=findViewById(R.id.btnCountry);
        btnNationality = findViewById(R.id.btnNationality);
        llDOB = findViewById(R.id.llDOB);
        llNRIC = findViewById(R.id.llNRIC);
        llPassport = findViewById(R.id.llPassport);
        llEmail = findViewById(R.id.llEmail);
        llNationality = findViewById(R.id.llNationality);
        tvDOB = findViewById(R.id.tvDOB);
        tvNricTitle=findViewById(R.id.tvNricTitle);

        nsvDetails = findViewById(R.id.nsvDetails);

        btnNext = findViewById(R.id.btnNext);
        rgGender = findViewById(R.id.rgGender);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);

        // Name, ID fields and gender buttons are locked so the user cannot change these values;
        // they are filled from the scan. Programmatic setChecked still fires the gender listener.
        etName.setEnabled(false);
        etNRIC.setEnabled(false);
        etPassport.setEnabled(false);
        rbMale.setClickable(false);
        rbFemale.setClickable(false);

        // Both toasts are built once and shown again and again by mTimer while the scanner is
        // open.
        mToast = StyleableToast.makeText(getApplicationContext(), getString(R.string.sim_reg_scan_document_toast), R.style.StyleToast);
        mToastforIkad = StyleableToast.makeText(getApplicationContext(), getString(R.string.sim_reg_scan_document_toast_IKAD), R.style.StyleToast);

        // Today's day, month and year are parsed out of formatted strings; mCurrentYear sets the
        // age bounds in DobAuto and validateRegistrationInfo.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        mCurrentDay = Integer.parseInt(new SimpleDateFormat("dd",Locale.getDefault()).format(cal.getTime()));
        mCurrentMonth = Integer.parseInt(new SimpleDateFormat("M",Locale.getDefault()).format(cal.getTime()));
        mCurrentYear = Integer.parseInt(new SimpleDateFormat("yyyy",Locale.getDefault()).format(cal.getTime()));

        // Both extras default to false, so a caller that passes nothing gets the passport form
        // with no scan.
        isMalaysian = getIntent().getBooleanExtra("IsMalaysian", false);
        isDocumentScan = getIntent().getBooleanExtra("IsDocumentScan", false);

        // Malaysians see the NRIC row and no passport or nationality rows; everyone else sees the
        // reverse.
        llNRIC.setVisibility(isMalaysian?View.VISIBLE:View.GONE);
        llPassport.setVisibility(isMalaysian?View.GONE:View.VISIBLE);

        llNationality.setVisibility(isMalaysian?View.GONE:View.VISIBLE);

        if (isDocumentScan) {
            // The countdown is armed before the scanner opens, and onActivityResult removes it
            // once it has a recognizer to look at; onDestroy also removes it.
            mTimer = new Timer();
            mCountDownHandler = new Handler();
            mCountDownHandler.postDelayed(mCountDownRunnable, COUNT_DOWN_PERIOD);

            // Mode defaults to 0, which keeps the MyKad recognizer built below.
            type=getIntent().getIntExtra("Mode", 0);

            // In MyTentera mode the NRIC row is relabelled, but the field it fills stays etNRIC.
            if(type==3){
                tvNricTitle.setText(getResources().getString(R.string.register_mytentera));
                etNRIC.setHint(getResources().getString(R.string.register_mytentera));
            }
            else {
                tvNricTitle.setText(getResources().getString(R.string.register_nric));
                etNRIC.setHint(getResources().getString(R.string.register_nric));
            }

            // The OCR folder must exist before the result handler compresses images into it.
            FileUtils.MakeOCRFolder();

            // MyKad recognizer is the default, used by modes 0 and 3; modes 1 and 2 replace it
            // below before scanning starts.
            mRecognizerBundle = OCRHelper.get().buildMyKadElement();

            // Passport mode logs the passport scan event, switches to the MRZ recognizer and
            // repeats the scan hint every 3.5 seconds, starting at once.
            if (type == 1) {

                if (type == 0){
                    bundle.putString(AnalyticHelper.status, AnalyticHelper.scan_mykad);
                    AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_scan_mykad, AnalyticHelper.event_scan_mykad_fb, bundle);
                }
                if (type == 1){

                    bundle.putString(AnalyticHelper.status, AnalyticHelper.scan_passport);
                    AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_scan_passport, AnalyticHelper.event_scan_passport_fb, bundle);
                }

                mRecognizerBundle = OCRHelper.get().buildMrtdElement();

                // TimerTask runs on the timer's background thread, so the toast is posted to the
                // UI thread.
                mTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> mToast.show());
                    }
                }, 0, 3500);


            }else if(type==2){

                // iKad mode uses its own recognizer and the iKad-specific hint toast on the same
                // 3.5-second schedule.
                mRecognizerBundle = OCRHelper.get().buildIKadElement();

                isIkadHolder=true;
                mTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> mToastforIkad.show());
                    }
                }, 0, 3500);
            }

            // The settings wrap this same mRecognizerBundle instance, and onActivityResult loads
            // the scan results into it, so the field must still point to it when the result
            // arrives.
            DocumentUISettings settings = new DocumentUISettings(mRecognizerBundle);
            // 2000 is the request code of the document scan
            OCRHelper.get().scan(UserEsimNsimActivity.this, settings, 2000);

        }

        // Any checked id other than rbMale maps to "Female". Because setChecked calls made while
        // handling the scan also trigger this, mSelectedGender follows the scanned gender; with no
        // selection it keeps its "Male" default.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbMale) {
                    mSelectedGender = "Male";
                } else {
                    mSelectedGender = "Female";
                }
            }
        });

        // Opens the country list under NATIONALITY_CODE so its result is told apart from the geo
        // picker result.
        btnNationality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(UserEsimNsimActivity.this, CountryListActivity.class),NATIONALITY_CODE);
            }
        });

        // Next runs the full validation chain, which ends in the server check when every field
        // passes.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateRegistrationInfo();
            }
        });

    }

    /**
     * Handles three kinds of result: the document scan (code 2000), the geo picker and the
     * nationality picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2000) {

            // The hint timer stops on any scan outcome. A cancelled Timer cannot be restarted, and
            // a new one is only made in onCreate.
            if (mTimer != null) {
                mTimer.purge();
                mTimer.cancel();
            }

            // A successful scan with data fills the form; a non-OK result reports RESULT_OK and
            // closes the screen. An OK result with null data does nothing here.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                    // A fresh entity per scan keeps values from an earlier scan from carrying
                    // over.
                    mResultEntity = new OcrResultEntity(this);

                    // Results are loaded into the recognizer objects built in onCreate, so each
                    // recognizer is checked here by its own class.
                    mRecognizerBundle.loadFromIntent(data);
                    for (Recognizer recognizer : mRecognizerBundle.getRecognizers()) {

                        // The timeout is removed as soon as there is at least one recognizer to
                        // process, so it cannot close the screen while the form is being filled.
                        mCountDownHandler.removeCallbacks(mCountDownRunnable);

                        if (recognizer instanceof BlinkIdRecognizer) {

                            BlinkIdRecognizer.Result result = ((BlinkIdRecognizer) recognizer).getResult();

                            // Only a Valid result is used; other states skip this recognizer
                            // without showing any dialog.
                            if (result.getResultState() == Recognizer.Result.State.Valid) {

                                // The kind of document detected picks the branch. Each branch goes
                                // on only when type matches; a wrong kind shows a failure dialog
                                // whose OK button finishes the activity.
                                if(result.getClassInfo().getType().equals(Type.MyKad)) {

                                    if (type == 0) {
                                        // Failures to write either image are only logged; a
                                        // missing document image is caught later when the file
                                        // reads back empty.
                                        try {
                                            FileUtils.Compress(IDENTITY_PATH, result.getFullDocumentImage().convertToBitmap());
                                            FileUtils.Compress(FACE_PATH, result.getFaceImage().convertToBitmap());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Line breaks in the scanned name become spaces before
                                        // Common.ProcessName normalises it.
                                        if (result.getFullName() != null && !result.getFullName().isEmpty()) {
                                            mResultEntity.setName(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));
                                        }

                                        etName.setText(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));

                                        // Dashes are removed before validation, for example
                                        // "850312-10-1234" becomes "850312101234".
                                        if (result.getDocumentNumber() != null && !result.getDocumentNumber().isEmpty()) {

                                            String nric = result.getDocumentNumber().replaceAll("-", "");
                                            if (Utils.isValidNRIC(nric)) {
                                                mResultEntity.setNric(nric);
                                                etNRIC.setText(nric);
                                                // DobAuto reads the NRIC back from mResultEntity, so
                                                // it must run after setNric.
                                                DobAuto();

                                                // Gender comes from the NRIC digits, not from the
                                                // card's printed sex field.
                                                String scanGender = Utils.getGenderFromNRIC(mResultEntity.getNric());
                                                mResultEntity.setGender(scanGender);
                                                if (scanGender.equalsIgnoreCase("Male")) {
                                                    rbMale.setChecked(true);
                                                } else {
                                                    rbFemale.setChecked(true);
                                                }

                                                // Each whitespace-separated token of exactly five
                                                // characters is tried as a postcode after O/o become
                                                // 0 and l becomes 1. Tokens that do not parse throw
                                                // and are skipped, and a later match overwrites an
                                                // earlier one. For "NO 1 JALAN ABC\n5O450 KUALA
                                                // LUMPUR" the token "5O450" gives postcode "50450"
                                                // and address "NO 1 JALAN ABC ".
                                                try {
                                                    String[] split = result.getAddress().split("\\s");
                                                    for (String s : split) {
                                                        try {
                                                            if (s.length() == 5) {
                                                                String mPostalCode = s.replaceAll("O", "0").replaceAll("o", "0").replaceAll("l", "1");
                                                                int postalCode = Integer.parseInt(mPostalCode);
                                                                String rawAddress = result.getAddress().substring(0, result.getAddress().indexOf(s));
                                                                rawAddress = rawAddress.replaceAll("\n", " ");

                                                                etAddress.setText(rawAddress);
                                                                etPostCode.setText(mPostalCode);
                                                                mResultEntity.setPoscode(mPostalCode).setAddress(rawAddress);
                                                                // State and city are read back from mResultEntity
                                                                // after the postcode has been set on it.
                                                                btnState.setText(mResultEntity.getState());
                                                                btnCity.setText(mResultEntity.getCity());
                                                            }
                                                        } catch (Exception postcode) {
                                                            postcode.printStackTrace();
                                                            continue;
                                                        }
                                                    }

                                                    // Uses the DOB that DobAuto set. If none was set,
                                                    // validateRegistrantAge gets null, returns false,
                                                    // and the registrant is sent back as underage with
                                                    // result code 1 and the "UnderAge" extra.
                                                    if(!validateRegistrantAge(mResultEntity.getDob())){

                                                        Intent intent = new Intent();
                                                        intent.putExtra("UnderAge",true);
                                                        setResult(1,intent);
                                                        finish();

                                                    }

                                                } catch (Exception nfc) {
                                                    nfc.printStackTrace();
                                                    continue;
                                                }

                                            } else {

                                                // The document number failed the NRIC format check;
                                                // the dialog's OK button closes the screen.
                                                showFailedValidationDialog(getString(R.string.invalid_mykad_title), getString(R.string.invalid_mykad));

                                            }

                                        }

                                    } else {

                                        // The card detected does not match the chosen mode.
                                        showValidationDialog = true;
                                        showFailedValidationDialog(getString(R.string.invalid_mykad_title), getString(R.string.invalid_mykad));
                                    }
                                }
                                else if(result.getClassInfo().getType().equals(Type.iKAD)){

                                    // iKad fields are filled in this order: images, document
                                    // number, name, address and postcode, nationality, country,
                                    // gender, then date of birth.
                                    if (type == 2) {

                                        try {
                                            FileUtils.Compress(IDENTITY_PATH, result.getFullDocumentImage().convertToBitmap());
                                            FileUtils.Compress(FACE_PATH, result.getFaceImage().convertToBitmap());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // MRZ-style '<' fillers are stripped from the document
                                        // number, for example "AB1234<<" becomes "AB1234".
                                        String passportNo = result.getDocumentNumber().replaceAll("<", "");

                                        if (Utils.isValidAlphaNumeric(passportNo)) {

                                            try{
                                                mResultEntity.setPassport(passportNo);
                                                etPassport.setText(passportNo);

                                                if (result.getFullName() != null && !result.getFullName().isEmpty()) {
                                                    mResultEntity.setName(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));
                                                    etName.setText(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));
                                                }

                                                String[] split = result.getAddress().split("\\s");
                                                for (String s : split) {
                                                    try {
                                                        if (s.length() == 5) {
                                                            String mPostalCode = s.replaceAll("O", "0").replaceAll("o", "0").replaceAll("l", "1");
                                                            int postalCode = Integer.parseInt(mPostalCode);
                                                            String rawAddress = result.getAddress().substring(0, result.getAddress().indexOf(s));
                                                            rawAddress = rawAddress.replaceAll("\n", " ");

                                                            // On the iKad path, nationality is stored in the
                                                            // entity here, so it is set only when a postcode
                                                            // token is found.
                                                            mResultEntity.setPoscode(mPostalCode).setAddress(rawAddress).setNationality(result.getNationality());

                                                            etAddress.setText(rawAddress);
                                                            etPostCode.setText(mPostalCode);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        continue;
                                                    }
                                                }
                                                // The button shows the nationality code exactly as
                                                // scanned.
                                                btnNationality.setText(result.getNationality());

                                                // The scanned three-letter code is matched against
                                                // each ISO country's three-letter code, and the
                                                // match's display name in the default locale becomes
                                                // the country; if nothing matches, country stays
                                                // unset.
                                                for (final String isoCountry : Locale.getISOCountries()) {
                                                    final Locale locale = new Locale("", isoCountry);
                                                    if (locale.getISO3Country().equals(result.getNationality()))
                                                        mResultEntity.setCountry(Common.replaceSpecialChar(locale.getDisplayName()));

                                                }

                                                // A missing sex field leaves both gender radio
                                                // buttons as they were.
                                                if(result.getSex()!=null){

                                                    String scanGender = Utils.getGenderFromScanResult(result.getSex());
                                                    mResultEntity.setGender(scanGender);

                                                    if (scanGender.equalsIgnoreCase("Male")) {
                                                        rbMale.setChecked(true);
                                                    } else {
                                                        rbFemale.setChecked(true);
                                                    }
                                                }

                                                // iKad dates are read as dd/MM/yyyy and stored as
                                                // yyyy-MM-dd, for example "05/11/1990" becomes
                                                // "1990-11-05". If parsing fails the DOB stays
                                                // unset.
                                                String ikadDate = result.getDateOfBirth().getOriginalDateString();
                                                SimpleDateFormat sdfOri = new SimpleDateFormat("dd/MM/yyyy");
                                                SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd");
                                                try {
                                                    Date date = sdfOri.parse(ikadDate);
                                                    System.out.println("Date: " + sdfLocal.format(date) + date.toString());
                                                    mResultEntity.setDob(sdfLocal.format(date));
                                                    tvDOB.setText(sdfLocal.format(date));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // Exceptions from the age check are rethrown to the
                                                // enclosing catch, which logs them under
                                                // "Ikad_error".
                                                try{
                                                    Log.d("Dateikad",mResultEntity.getDob());
                                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
                                                    Date date1 = sdf.parse(ikadDate);

                                                    if(validateRegistrantAge(mResultEntity.getDob())){

                                                    }
                                                    else {

                                                        Intent intent = new Intent();
                                                        intent.putExtra("UnderAge",true);
                                                        setResult(1,intent);
                                                        finish();
                                                    }
                                                }
                                                catch (Exception e){
                                                    throw e;
                                                }

                                            }
                                            catch (Exception e){

                                                e.printStackTrace();
                                                Log.d("Ikad_error",e.toString());

                                            }

                                        }
                                        else {

                                            // The document number contains characters that are not
                                            // letters or digits.
                                            showFailedValidationDialog(getString(R.string.invalid_ikad_title), getString(R.string.invalid_ikad));

                                        }

                                    }
                                    else {

                                        showValidationDialog = true;
                                        showFailedValidationDialog(getString(R.string.invalid_ikad_title), getString(R.string.invalid_ikad));

                                    }

                                }else if(result.getClassInfo().getType().equals(Type.MyTentera)){

                                    // MyTentera keeps the personal ID for display and the document
                                    // number as the army ID.
                                    if (type == 3) {

                                        try {
                                            FileUtils.Compress(IDENTITY_PATH, result.getFullDocumentImage().convertToBitmap());
                                            FileUtils.Compress(FACE_PATH, result.getFaceImage().convertToBitmap());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (result.getFullName() != null && !result.getFullName().isEmpty()) {
                                            mResultEntity.setName(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));
                                        }

                                        etName.setText(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));

                                        // Needs a non-null personal ID number and a non-empty
                                        // document number; otherwise nothing beyond the name is
                                        // filled and no dialog appears.
                                        if (result.getPersonalIdNumber() != null && !result.getDocumentNumber().isEmpty()) {

                                            String nric = result.getPersonalIdNumber().replaceAll("-", "");
                                            String armyid = result.getDocumentNumber().replaceAll("-", "");

                                            // The personal ID number is what gets validated, while
                                            // gender and DOB below come from the army ID.
                                            if (Utils.isValidMyTentera(nric)) {

                                                mResultEntity.setArmyNric(armyid);
                                                etNRIC.setText(nric);
                                                // With type 3, DobAuto takes the army ID stored just
                                                // above, so the DOB comes from the document number's
                                                // first six digits.
                                                DobAuto();

                                                // Gender is derived with the NRIC rule applied to
                                                // the army ID.
                                                String scanGender = Utils.getGenderFromNRIC(mResultEntity.getArmyNric());
                                                mResultEntity.setGender(scanGender);
                                                if (scanGender.equalsIgnoreCase("Male")) {
                                                    rbMale.setChecked(true);
                                                } else {
                                                    rbFemale.setChecked(true);
                                                }

                                                try {
                                                    String[] split = result.getAddress().split("\\s");
                                                    for (String s : split) {
                                                        try {
                                                            if (s.length() == 5) {
                                                                String mPostalCode = s.replaceAll("O", "0").replaceAll("o", "0").replaceAll("l", "1");
                                                                int postalCode = Integer.parseInt(mPostalCode);
                                                                String rawAddress = result.getAddress().substring(0, result.getAddress().indexOf(s));
                                                                rawAddress = rawAddress.replaceAll("\n", " ");

                                                                etAddress.setText(rawAddress);
                                                                etPostCode.setText(mPostalCode);
                                                                mResultEntity.setPoscode(mPostalCode).setAddress(rawAddress);
                                                                btnState.setText(mResultEntity.getState());
                                                                btnCity.setText(mResultEntity.getCity());
                                                            }
                                                        } catch (Exception postcode) {
                                                            postcode.printStackTrace();
                                                            continue;
                                                        }
                                                    }

                                                    // Same age rule as the MyKad branch; a missing DOB
                                                    // counts as underage.
                                                    if(!validateRegistrantAge(mResultEntity.getDob())){

                                                        Intent intent = new Intent();
                                                        intent.putExtra("UnderAge",true);
                                                        setResult(1,intent);
                                                        finish();

                                                    }

                                                } catch (Exception nfc) {
                                                    nfc.printStackTrace();
                                                    continue;
                                                }

                                            } else {

                                                // The personal ID number failed the MyTentera format
                                                // check.
                                                showFailedValidationDialog(getString(R.string.invalid_army_id_title), getString(R.string.invalid_army_id));

                                            }

                                        }

                                    } else {

                                        showValidationDialog = true;
                                        showFailedValidationDialog(getString(R.string.invalid_army_id_title), getString(R.string.invalid_army_id));

                                    }

                                }

                            }

                        } else if (recognizer instanceof MrtdRecognizer) {

                            // Passport path, used in mode 1; the document is read from its
                            // machine-readable zone.
                            MrtdRecognizer.Result result = ((MrtdRecognizer) recognizer).getResult();

                            if (result.getResultState() == Recognizer.Result.State.Valid) {

                                try {
                                    // Both files are written from the full document image.
                                    FileUtils.Compress(IDENTITY_PATH, result.getFullDocumentImage().convertToBitmap());
                                    FileUtils.Compress(FACE_PATH, result.getFullDocumentImage().convertToBitmap());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The document number loses its '<' fillers, and only letters and
                                // digits are accepted.
                                MrzResult mrzResult = result.getMrzResult();
                                String passportNo = mrzResult.getDocumentNumber().replaceAll("<", "");

                                if (Utils.isValidAlphaNumeric(passportNo)) {

                                    // If the MRZ did not parse, nothing is filled and no dialog is
                                    // shown; only the empty-image check after the loop can still
                                    // report.
                                    if (mrzResult.isMrzParsed()) {

                                        try {
                                            // The name is written as the secondary ID (given
                                            // names), a space, then the primary ID (surname).
                                            mResultEntity.setName(Common.replaceSpecialChar(mrzResult.getSecondaryId()) + " " + Common.replaceSpecialChar(mrzResult.getPrimaryId()));
                                            mResultEntity.setPassport(passportNo);
                                            // Country holds the raw three-letter MRZ nationality
                                            // code.
                                            mResultEntity.setCountry(mrzResult.getNationality());

                                            etName.setText(Common.replaceSpecialChar(mrzResult.getSecondaryId()) + " " + Common.replaceSpecialChar(mrzResult.getPrimaryId()));
                                            etPassport.setText(mrzResult.getDocumentNumber().replaceAll("<", ""));

                                            // The nationality code is matched to an ISO country.
                                            // "CHN" is kept as the raw code; any other match is
                                            // stored as the display name and shown in upper case.
                                            // With no match, nationality is left unset and the
                                            // button keeps its text.
                                            for (final String isoCountry : Locale.getISOCountries()) {
                                                final Locale locale = new Locale("", isoCountry);
                                                if (locale.getISO3Country().equals(mrzResult.getNationality())) {
                                                    String countryName = locale.getDisplayName();

                                                    if(mrzResult.getNationality()!=null&&mrzResult.getNationality().equals("CHN")){
                                                        mResultEntity.setNationality(mrzResult.getNationality());
                                                        btnNationality.setText(mrzResult.getNationality());
                                                    }else {
                                                        mResultEntity.setNationality(Common.replaceSpecialChar(countryName));
                                                        btnNationality.setText(Common.replaceSpecialChar(countryName.toUpperCase()));
                                                    }

                                                }
                                            }

                                            // A null MRZ gender leaves the radio buttons
                                            // unchanged.
                                            if(mrzResult.getGender()!=null){

                                                String scanGender = Utils.getGenderFromScanResult(mrzResult.getGender());
                                                mResultEntity.setGender(scanGender);

                                                if (scanGender.equalsIgnoreCase("MALE")) {
                                                    rbMale.setChecked(true);
                                                } else {
                                                    rbFemale.setChecked(true);
                                                }
                                            }

                                            // MRZ birth dates are yyMMdd. SimpleDateFormat places
                                            // a two-digit year within 80 years before and 20 years
                                            // after now, so "900515" becomes "1990-05-15". This is
                                            // the only branch that sets mDOB, which
                                            // validateRegistrationInfo reads.
                                            String mrzDate = mrzResult.getDateOfBirth().getOriginalDateString();
                                            mDOB = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new SimpleDateFormat("yyMMdd", Locale.getDefault()).parse(mrzDate));
                                            mResultEntity.setDob(mDOB);
                                            tvDOB.setText(mDOB);

                                            // A DOB year less than 12 years before the current
                                            // year returns result 1 with "UnderAge" and closes the
                                            // screen.
                                            if(!validateRegistrantAge(mDOB)){

                                                Intent intent = new Intent();
                                                intent.putExtra("UnderAge",true);
                                                setResult(1,intent);
                                                finish();

                                            }


                                        } catch (Exception e) {
                                            // A parse failure here skips the rest of this
                                            // recognizer's fields.
                                            e.printStackTrace();
                                            continue;
                                        }
                                    }
                                } else {

                                    // The passport number contains characters that are not letters
                                    // or digits.
                                    showFailedValidationDialog(getString(R.string.invalid_passport_title), getString(R.string.invalid_passport));

                                }
                            }
                        }
                    }

                    // The image files are read back one second later on the main thread. When the
                    // document image has bytes, it is watermarked and the OCR folder is cleared,
                    // after both files have been read. When it is empty, an alert offers OK to
                    // close the screen, unless the activity is already finishing or a mismatch
                    // dialog is showing.
                    new Handler().postDelayed(() -> {

                        mDocumentBuffer = FileUtils.getBytesFromFile(IDENTITY_PATH);
                        mFaceBuffer = FileUtils.getBytesFromFile(FACE_PATH);

                        if (mDocumentBuffer != null&&mDocumentBuffer.length!=0) {

                            mDocumentBuffer = FileUtils.AddWatermark(this, mDocumentBuffer, true);

                            //cleaning
                            FileUtils.ClearOCRFolder();

                        } else {
                            if (!isFinishing() && !showValidationDialog) {
                                new AlertDialog.Builder(this).setTitle("Opps...").setMessage("Unable to read NRIC/iKad/Passport photo, please try again.").setCancelable(false).setPositiveButton("OK", ((dialog, which) -> finish())).show();
                            }
                        }
                    }, 1000);
                }

            } else{
                // A cancelled or failed scan ends this screen and still reports RESULT_OK to the
                // caller.
                setResult(RESULT_OK);
                finish();
            }
            // These helpers run after every scan result, whatever its outcome.
            ViewUtils.PostcodeStateCityAuto(this);
            ViewUtils.GenderAuto(this);
        }

        // Result from the country list started by the geo picker; ViewUtils copies the chosen
        // value into the form.
        if (requestCode == CountryListActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            ViewUtils.SetGeoResult(this, data);
        }

        else  if (requestCode == NATIONALITY_CODE && resultCode == RESULT_OK) {

                // Whatever string the picker returns under CountryListActivity.RESULT becomes the
                // nationality shown, and checkSimRegistrationCount later reads it back from the
                // button.
                String selectedNatIso = data.getStringExtra(CountryListActivity.RESULT);
                btnNationality.setText(selectedNatIso);
        }

    }

    /**
     * Derives the date of birth from the first six digits (YYMMDD) of the ID, taking the NRIC in
     * mode 0 and the army ID otherwise. Non-Malaysians have no ID here: the substring throws, day
     * and month stay 0, and nothing is set. For "850312…" the day is 12, the month is 3 and the
     * century comes from Common.getAdjustedDate("85"). The result is kept only if the year is
     * within the last 100 years and at least 12 years ago.
     */
    public void DobAuto() {

        String nric = null;
        if (isMalaysian) {

            nric = type == 0 ? mResultEntity.nric:mResultEntity.armyNric;
        }

        String sMonth, sDay;
        int day = 0;
        int month = 0;

        try {

            sMonth = nric.substring(0, 6);
            sDay = sMonth.substring(4, 6);
            day = Integer.parseInt(sDay);
            sMonth = sMonth.substring(2, 4);
            month = Integer.parseInt(sMonth);

            Date date = Common.getAdjustedDate(nric.substring(0, 2));

            // mDOBYear is a field that keeps its earlier value if this parse fails, and
            // validateRegistrationInfo reads it for the under-12 check.
            mDOBYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(date));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (day > 0 && day <= 31 && month > 0 && month <= 12) {
            if (mDOBYear > mCurrentYear - 100 && mDOBYear <= mCurrentYear - 12) {
                try {

                    // The unpadded string "1985-3-12" parses with yyyy-MM-dd and is written back
                    // as "1985-03-12". SimpleDateFormat is lenient by default, so a day such as 30
                    // in month 2 rolls into March instead of failing.
                    String todaysDate = mDOBYear + "-" + month + "-" + day;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = sdf.parse(todaysDate);
                    SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    mResultEntity.setDob(sdfLocal.format(date));
                    tvDOB.setText(sdfLocal.format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        etNRIC.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * mDOBYear stays 0 on the passport and iKad paths, so the under-12 check in
     * validateRegistrationInfo passes for them. mDOB stays empty unless the MRZ path sets it.
     */
    int mCurrentDay, mCurrentMonth, mCurrentYear,mDOBYear;
    String mDOB = "";
    String mSelectedGender = "Male";

    /**
     * Takes the first four characters of a yyyy-MM-dd DOB, passes them to Common.getAdjustedDate
     * and compares only years. With current year Y, a birth year of Y-12 passes and Y-11 fails,
     * even if the birthday is later in the year. Any exception, including a null or short DOB,
     * returns false, which callers treat as underage.
     */
    private boolean validateRegistrantAge(String os_dob) {

        int dobYear;
        int currentYear;

        try {
            Calendar now = Calendar.getInstance(TimeZone.getDefault());

            Date adjustedDate = Common.getAdjustedDate(os_dob.substring(0, 4));

            dobYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(adjustedDate));

            currentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(now.getTime()));

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return dobYear <= currentYear - 12;
    }

    /**
     * Asks the server whether this ID may register another SIM, with the ID put into the URL's %s
     * slot. On success with permission, it builds the shared request from the form and starts the
     * next step; when registration is refused, it shows a max-limit dialog whose button closes the
     * screen. A failed call only dismisses the progress dialog.
     */
    private void checkSimRegistrationCount(String idNumber) {
        String url = String.format(Locale.getDefault(), Webservices.getDealerV2Host(getApplicationContext(), "selfReg/simRegCount/%s"), idNumber);
        Make.ProgressDialog.Show(UserEsimNsimActivity.this);
        new Geeksone().GET(new Container(url).setHeaders(Webservices.getHeader(UserEsimNsimActivity.this)).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception e) {
                Make.ProgressDialog.Dismiss();
                Logger.json(geeksone.getJSON());

                if (isSuccess) {

                    SimRegistrationCountEntity simRegistrationCountEntity = geeksone.getClazz(SimRegistrationCountEntity.class);

                    if (simRegistrationCountEntity.isCanRegister()) {
                        // Common.SplitName must return at least two parts, because index 0 becomes
                        // the first name and index 1 the last name.
                        String[] names = Common.SplitName(etName.getText().toString());

                        // The ID type is "ARMY_ID" in mode 3, "MYKAD" for any other Malaysian mode
                        // and "PASSPORT" otherwise. The ID number comes from the NRIC field for
                        // Malaysians, including MyTentera where it holds the personal ID.
                        mRegistrationRequest = UserRegistrationManager.getInstance().getRegistrationReq()
                                .setFirstName(names[0])
                                .setLastName(names[1])
                                .setIdNumber(isMalaysian ? etNRIC.getText().toString() : etPassport.getText().toString())
                                .setIdType(isMalaysian ? type == 3 ? "ARMY_ID" : "MYKAD" : "PASSPORT")
                                .setDob(mResultEntity.getDob())
                                .setGender(mSelectedGender)
                                .setEmailAddr(etEmail.getText().toString())
                                .setAddress(etAddress.getText().toString())
                                .setPostCode(etPostCode.getText().toString())
                                .setCity(btnCity.getText().toString())
                                .setState(btnState.getText().toString())
                                .setCountry(btnCountry.getText().toString());

                        // Malaysians always get the fixed nationality "Malaysia"; others get the
                        // button text from the scan or the picker.
                        if (isMalaysian) {
                            mRegistrationRequest.setNationality("Malaysia");
                        } else {
                            mRegistrationRequest.setNationality(btnNationality.getText().toString());
                        }

                        // The finished request is logged as JSON before the next step starts.
                        Gson gson = new GsonBuilder().create();
                        Logger.json(gson.toJson(mRegistrationRequest));

                        Intent intent = new Intent(getApplicationContext(), SimRegStepThreeActivity.class);
                        // Both image buffers travel to the next step as intent extras;
                        // "IsDocumentScan" is false and "IsDocumentScan2" is true.
                        intent.putExtra("DocumentBuffer", mDocumentBuffer);
                        intent.putExtra("FaceBuffer", mFaceBuffer);
                        intent.putExtra("IsMalaysian", isMalaysian);
                        intent.putExtra("IsDocumentScan", false);
                        intent.putExtra("IsDocumentScan2",true);
                        startActivity(intent);
                    } else {
                        // The two-button layout is reused with its flat button and title hidden,
                        // leaving one OK button.
                        View view = getLayoutInflater().inflate(R.layout.dialog_common_two_button, null);
                        Dialog dialog = new AlertDialog.Builder(UserEsimNsimActivity.this).setView(view).create();

                        view.findViewById(R.id.btnFlat).setVisibility(View.GONE);
                        view.findViewById(R.id.tvTitle).setVisibility(View.GONE);

                        ((ImageView) view.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
                        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.reg_nric_reach_max_limit);
                        ((Button) view.findViewById(R.id.btnColored)).setText(R.string.btn_okay);

                        // The max-limit popup is reported to analytics as its own screen.
                        AnalyticHelper.setCurrentScreen(UserEsimNsimActivity.this, null, AnalyticHelper.screen_popup_max_limit);

                        // OK closes both the dialog and this activity, so the user cannot go on
                        // with this ID.
                        view.findViewById(R.id.btnColored).setOnClickListener(v -> {
                            finish();
                            dialog.dismiss();
                        });

                        dialog.show();

                    }
                }
            }
        }));
    }



    /**
     * Stops the hint timer and the timeout so neither fires after the activity is gone.
     */
    @Override
    protected void onDestroy() {

        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }

        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
        }

        super.onDestroy();
    }

    /**
     * Created only in scan mode, so it is null otherwise; onDestroy checks for that.
     */
    Handler mCountDownHandler;

    /**
     * Runs when no scan result arrives within COUNT_DOWN_PERIOD. It sets result code 1, closes the
     * scanner started with request code 2000 and finishes this screen.
     */
    Runnable mCountDownRunnable = () -> {
        setResult(1);
        finishActivity(2000);
        finish();
    };

    /**
     * First works out a date from the NRIC digits, then runs the checks in a fixed order. At the
     * first failure it scrolls that field to 20 px below the top and animates it, so only one
     * problem is shown per press. If every check passes, it calls the server check. Analytics are
     * logged on every press, whatever the outcome.
     */
    private void validateRegistrationInfo() {

        String strCountry = btnCountry.getText().toString();
        String strCity = btnCity.getText().toString();
        String strState = btnState.getText().toString();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date scannedDate = null, manualDate = null;

        try {

            if(isMalaysian){

                if (etNRIC.getText().toString().length() > 0&&type!=3) {

                    // For NRIC "850312101234" the year is the first four characters of the
                    // adjusted date from "85", the month is "03" and the day is "12", which gives
                    // "1985-03-12". MyTentera skips this step.
                    Date malayDobDate = Common.getAdjustedDate(etNRIC
                            .getText().toString().substring(0, 2));
                    String yearChecker = sdf.format(malayDobDate).substring(0, 4);
                    String strDay = etNRIC.getText().toString().substring(4, 6);
                    String strMonth = etNRIC.getText().toString().substring(2, 4);
                    String strDate = yearChecker + "-" + strMonth + "-" + strDay;
                    scannedDate = sdf.parse(strDate);
                }

            }

            // mDOB is set only by the passport path. When it is empty the parse throws, the catch
            // resets scannedDate to null, and the DOB mismatch check below is skipped.
            manualDate = sdf.parse(mDOB);

        } catch (Exception e) {
            scannedDate = null;
        }

        Log.e("Debug", "Process...");
        if (etName.length() == 0) {
            nsvDetails.scrollTo(0, etName.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etName, getString(R.string.snackbar_enter_name));
        } else if (!Common.IsName(isMalaysian, etName.getText().toString())) {
            nsvDetails.scrollTo(0, etName.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etName, getString(R.string.snackbar_enter_full_name));
        } else if (isMalaysian && etNRIC.length() != 12&&type!=3) {
            nsvDetails.scrollTo(0, etNRIC.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etNRIC, getString(R.string.snackbar_something_not_correct));
        } else if (isMalaysian && type!=3 &&!Utils.IsNIRC(etNRIC.getText().toString(), cal.get(Calendar.YEAR))) {
            nsvDetails.scrollTo(0, etNRIC.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etNRIC, getString(R.string.snackbar_something_not_correct));
        } else if (!isMalaysian && etPassport.length() == 0) {
            nsvDetails.smoothScrollTo(0, etPassport.getTop() - 20);
            Animation.animateErrorBounce(this, etPassport);
        } else if (tvDOB.getText().toString().isEmpty()) {
            nsvDetails.scrollTo(0, llDOB.getTop() - 20);
            Animation.animateErrorBounce(this, tvDOB);
        } else if (isMalaysian && scannedDate != null && manualDate.compareTo(scannedDate) != 0) {
            nsvDetails.scrollTo(0, llDOB.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, tvDOB, getString(R.string.snackbar_dob_mismatch));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            nsvDetails.scrollTo(0, llEmail.getTop() - 20);
            Animation.animateErrorBounce(this, etEmail);
        } else if (mDOBYear > mCurrentYear - 12) {
            nsvDetails.scrollTo(0, llDOB.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, tvDOB, getString(R.string.snackbar_less_than_12_years_old));
        } else if (etAddress.getText().toString().length() == 0) {
            nsvDetails.scrollTo(0, etAddress.getTop() - 20);
            Animation.animateErrorBounce(this, etAddress);
        } else if (etAddress.getText().toString().contains("&")) {
            nsvDetails.scrollTo(0, etAddress.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etAddress, getString(R.string.snackbar_invalid_address));
        } else if (etPostCode.getText().toString().length() < 5) {
            nsvDetails.scrollTo(0, etPostCode.getTop() - 20);
            Animation.animateErrorBounce(this, etPostCode);
        } else if (isNullOrEmpty(strCountry)) {
            nsvDetails.scrollTo(0, btnCountry.getTop() - 20);
            Animation.animateErrorBounce(this, btnCountry);
        } else if (isNullOrEmpty(strState)) {
            nsvDetails.scrollTo(0, btnState.getTop() - 20);
            Animation.animateErrorBounce(this, btnState);
        } else if (isNullOrEmpty(strCity)) {
            nsvDetails.scrollTo(0, btnCity.getTop() - 20);
            Animation.animateErrorBounce(this, btnCity);
        } else {
            // The NRIC field is used when it has text, otherwise the passport number.
            checkSimRegistrationCount(etNRIC.length() > 0 ? etNRIC.getText().toString() : etPassport.getText().toString());
        }

        // A fresh bundle is logged here, separate from the field reused by the scan events.
        if (isMalaysian){
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticHelper.status, AnalyticHelper.manual_entry_mykad);
            AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_mykad_entry_manual, AnalyticHelper.btn_event_mykad_entry_manual_fb,bundle);
        }else{
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticHelper.status, AnalyticHelper.manual_entry_passport);
            AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_passport_entry_manual, AnalyticHelper.btn_event_passport_entry_manual_fb,bundle);
        }

    }

    /**
     * Re-reads and parses Postcode.json on each call, then matches state names ignoring case. A
     * missing or empty asset gives false.
     */
    private boolean checkState(String strCheckState) {
        boolean isState = false;
        String jsonString = readJsonFromAssets("Postcode.json");
        List<String> stateList = new ArrayList<>();

        if (jsonString != null && !jsonString.isEmpty()) {

            PostcodeRootEntity postcodeRootEntity = new Gson().fromJson(jsonString, PostcodeRootEntity.class);
            // setup() is called on the parsed entity before its state names are read.
            postcodeRootEntity.setup();

            stateList.addAll(postcodeRootEntity.getStateName());
            for (String s : stateList) {
                if (s.equalsIgnoreCase(strCheckState)) {
                    isState = true;
                }
            }

        }

        return isState;

    }

    /**
     * Returns the whole asset as a UTF-8 string, or null on any IOException. The buffer is sized
     * from available() and filled with a single read.
     */
    private String readJsonFromAssets(String filePath) {
        String json = null;
        try {
            InputStream inputStream = getAssets().open(filePath);
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Shows a non-cancelable failure dialog with one OK button and the cancel link hidden.
     * Pressing OK dismisses it and finishes the activity, so every scan validation failure ends
     * this screen.
     */
    private void showFailedValidationDialog(String title, String remark) {

        CustomInfoDialog dialogInfo = new CustomInfoDialog(this);
        View dialogView = dialogInfo.showDialog(title, remark, CustomInfoDialog.DialogType.CONFIRMATION);
        dialogInfo.getDialog().setCancelable(false);

        dialogView.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        ImageView mImageView = dialogView.findViewById(R.id.ivImageView);
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.failed));
        ((Button) dialogView.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_okay));
        dialogView.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        dialogView.findViewById(R.id.btnConfirm).setOnClickListener((v -> {
            dialogInfo.dismiss();
            finish();
        }));
    }

}
