/*
 * Drives the document-scan and face-match step of self registration. With IsDocumentScan set,
 * onCreate picks a recognizer by the Mode extra and opens the scanner under request 2000. While
 * the scanner is open it repeats a reminder toast every 3.5 seconds and arms a 30-second timeout.
 * onActivityResult copies the scanned fields into an OcrResultEntity, runs the age and
 * registration-count checks, then reloads the saved images a second later. The proceed button
 * fetches a liveness licence on a background thread and opens the liveness screen; its best frame
 * is either checked against the ID photo on the server or stored directly in the shared
 * registration request from UserRegistrationManager.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.google.gson.GsonBuilder;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.megvii.livenesslib.util.Constant;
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
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.FaceDetectionEntity;
import com.evvodex.ocs.entity.OcrResultEntity;
import com.evvodex.ocs.entity.SelfRegistrationRequest;
import com.evvodex.ocs.entity.SimRegistrationCountEntity;
import com.evvodex.ocs.ocr.OCRHelper;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.FileUtils;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SimRegStepThreeActivity extends BaseActivity {

    /**
     * Milliseconds before mCountDownRunnable gives up on the scanner. It is posted only in
     * document-scan mode.
     */
    private static final int COUNT_DOWN_PERIOD = 30000;
    /**
     * Request code for FaceRecognitionResultActivity when it is opened from the no-scan liveness
     * branch. An OK result from that screen starts liveness detection again.
     */
    private static final int FACE_RECOGNITION_RESULT_CODE = 100;
    /**
     * Request code for LivenessActivity. onActivityResult uses it to send the best frame either to
     * server validation or straight into the registration request.
     */
    private static final int LIVE_DETECTION_CODE = 91;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so an older instance finishing late does not wipe a newer one.
     */
    private static SimRegStepThreeActivity mInstance;
    /**
     * Read back by the delayed task in onActivityResult. It names the same file that the scan
     * branches compress the document image into, so the two paths must stay in step.
     */
    private static String IDENTITY_PATH = FileUtils.ORC_DIR + "/identity.jpg";
    /**
     * Counterpart of IDENTITY_PATH for the face crop. It is read back into mFaceBuffer after a
     * scan.
     */
    private static String FACE_PATH = FileUtils.ORC_DIR + "/face.jpg";
    Button btnProceed;
    RecognizerBundle mRecognizerBundle;
    /**
     * Rebuilt for each successful scan result. Fields the scan cannot read are never set by this
     * class, and the age check then sees whatever dob the entity holds.
     */
    OcrResultEntity mResultEntity;
    /**
     * Starts as the DocumentBuffer extra. After a scan it is replaced by the bytes read from
     * IDENTITY_PATH and then watermarked, and faceDetection sends it as the ID photo for
     * non-Malaysians.
     */
    byte[] mDocumentBuffer;
    /**
     * Starts as the FaceBuffer extra and is replaced by the bytes of FACE_PATH after a scan. It is
     * the ID photo for Malaysians and for the no-scan liveness branch.
     */
    byte[] mFaceBuffer;
    Timer mTimer;
    boolean isDocumentScan;
    boolean isIkadHolder;
    boolean isDocumentScan2;
    boolean isMalaysian;
    /**
     * Created only in document-scan mode. The removeCallbacks calls in the scan-result loop rely
     * on request 2000 being started only from that mode.
     */
    Handler mCountDownHandler;
    /**
     * Shared analytics bundle for the scan events. onCreate declares a local with the same name,
     * which is why the scan setup writes through this.bundle.
     */
    Bundle bundle = new Bundle();
    /**
     * createFromParcel ignores the parcel and hands back whichever instance last ran onCreate,
     * held in the static mInstance until that instance is destroyed.
     */
    public static final Parcelable.Creator<SimRegStepThreeActivity> CREATOR =
            new Parcelable.Creator<SimRegStepThreeActivity>() {
                @Override
                public  SimRegStepThreeActivity createFromParcel( Parcel self) {
                    return mInstance;
                }

                @Override
                public  SimRegStepThreeActivity[] newArray(int subset) {
                    return new  SimRegStepThreeActivity[subset];
                }
            };
    StyleableToast mToast;
    StyleableToast mToastiKad;
    FaceDetectionEntity mFaceResultEntity;
    /**
     * Logs step analytics, reads the intent extras and, in document-scan mode, starts the scanner
     * with its timeout and reminder toast. The proceed button is wired in every mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mInstance = this;

        // The port-in flow counts this screen as step 4, and self registration counts it as step
        // 5. The port-in event is logged only when SIMPurchaseManager reports a port-in, while the
        // self-registration event is always logged.
        Bundle bundlep = new Bundle();
        bundlep.putString("step", "Step 4");

        Bundle bundle = new Bundle();
        bundle.putString("step", "Step 5");

        if (SIMPurchaseManager.isIsPortIn()) {
            AnalyticHelper.setInsiderLogEventRecord("portin_process",bundlep);}
        AnalyticHelper.setInsiderLogEventRecord("self_registration_process",bundle);
        mToast = StyleableToast.makeText(this.getApplicationContext(), getString(R.string.sim_reg_scan_document_toast), R.style.StyleToast);

        mDocumentBuffer = getIntent().getByteArrayExtra("DocumentBuffer");

        mFaceBuffer = getIntent().getByteArrayExtra("FaceBuffer");

        // Chooses which buffer faceDetection sends as the ID photo.
        isMalaysian=getIntent().getBooleanExtra("IsMalaysian",false);
        isDocumentScan = getIntent().getBooleanExtra("IsDocumentScan", false);
        isDocumentScan2 = getIntent().getBooleanExtra("IsDocumentScan2", false);


        // Everything up to the scan call runs only when IsDocumentScan is true. Otherwise mTimer
        // and mCountDownHandler stay null and the screen just waits for the proceed button.
        if (isDocumentScan) {
            // Mode defaults to 0. A value of 1 selects the passport MRZ recognizer, 2 selects
            // iKad, 3 selects MyTentera, and any other value keeps the MyKad bundle built first.
            int mode= getIntent().getIntExtra("Mode", 0);

            //Start count down timer

            mCountDownHandler = new Handler();

            // If no scan result arrives within 30 seconds, the runnable closes the scanner and
            // this screen with result 1.
            mCountDownHandler.postDelayed(mCountDownRunnable, COUNT_DOWN_PERIOD);


             mTimer = new Timer();
            // The first toast fires at once and then every 3500 ms. TimerTask runs on the timer's
            // own thread, so the show is posted to the UI thread. The timer is cancelled in
            // onActivityResult and onDestroy.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() ->
                    {mToast.show(); });

                }


            }, 0, 3500);

            // Prepares the OCR folder that the scan branches later compress the identity and face
            // images into.
            FileUtils.MakeOCRFolder();

            this.bundle.putString(AnalyticHelper.status, AnalyticHelper.scan_mykad);
            AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_scan_mykad, AnalyticHelper.event_scan_mykad_fb,this.bundle);
            // The MyKad bundle and its analytics are set up unconditionally and then overwritten
            // for modes 1 to 3. A passport scan therefore logs both the MyKad and the passport
            // events.
            mRecognizerBundle = OCRHelper.get().buildMyKadElement();

            if (mode == 1) {
                this.bundle.putString(AnalyticHelper.status, AnalyticHelper.scan_passport);
                AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_scan_passport, AnalyticHelper.event_scan_passport_fb,this.bundle);
                mRecognizerBundle = OCRHelper.get().buildMrtdElement();
            } else if (mode == 2){

                mRecognizerBundle = OCRHelper.get().buildIKadElement();
                isIkadHolder =true;
            }
            else if (mode == 3){
                mRecognizerBundle = OCRHelper.get().buildMyTenteraElement();
            }

            // The UI settings wrap the same bundle object that onActivityResult later loads
            // results into, so mRecognizerBundle must not be rebuilt between scan and result.
            DocumentUISettings settings = new DocumentUISettings(mRecognizerBundle);
            // 2000 is the request code that onActivityResult and mCountDownRunnable use for the
            // scanner.
            OCRHelper.get().scan(SimRegStepThreeActivity.this, settings, 2000);

        }
        btnProceed = findViewById(R.id.btnNext);
        // Each tap fetches a licence and opens liveness detection afresh. In scan mode, the
        // buffers used afterwards are whatever the scan reload has put in place at that moment.
        btnProceed.setOnClickListener(v -> {
            startLiveDetectionActivity();

        });

    }

    /**
     * Accepts a registrant whose birth year is at least 12 years before the current year,
     * comparing years only. For a current year Y, a birth year of Y-12 passes and Y-11 fails,
     * whatever the month. Any exception, including a null or too-short dob, returns false, and
     * every caller treats that as underage.
     */
    private boolean validateRegistrantAge(String dob) {
        try
        {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            // Only the first four characters are used, so dob must start with a four-digit year,
            // as in the yyyy-MM-dd strings the scan branches store.
            Date dateYear = Common.getAdjustedDate(dob.substring(0, 4));
            int year = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(dateYear));
            int currentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(calendar.getTime()));
            return year <= (currentYear-12);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the server for the registration count of an ID, which is the NRIC for MyKad and the
     * passport number otherwise. The call is asynchronous, with a progress dialog until the reply
     * arrives. Only a successful reply with canRegister false has any effect, and a failed request
     * or a permitted ID leaves the user on this screen.
     */
    private void checkSimRegistrationCount(String nric)
    {
        // The host is concatenated into the pattern before formatting, so the ID fills the single
        // %s at the end of the path.
        String url = String.format(Locale.getDefault(), Webservices.getDealerV2Host(getApplicationContext()) + "selfReg/simRegCount/%s", nric);

        Make.ProgressDialog.Show(this);
        new Geeksone().GET(new Container(url).setHeaders(Webservices.getHeader(this)).setOnResult((success, container, geeksone, exception) ->
        {
            Make.ProgressDialog.Dismiss();
            // The raw reply is logged before success is checked, so it also appears for failed
            // calls.
            Logger.json(geeksone.getJSON());
            if(success)
            {
                SimRegistrationCountEntity countEntity = geeksone.getClazz(SimRegistrationCountEntity.class);
                if(!countEntity.isCanRegister())
                {
                    // Reuses the two-button layout with the flat button and the title hidden,
                    // leaving an image, a message and one OK button.
                    View view = getLayoutInflater().inflate(R.layout.dialog_common_two_button, null);
                    Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
                    view.findViewById(R.id.btnFlat).setVisibility(View.GONE);
                    view.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                    ((ImageView) view.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
                    ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.reg_nric_reach_max_limit);
                    ((Button) view.findViewById(R.id.btnColored)).setText(R.string.btn_okay);

                    AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_popup_max_limit);

                    // OK closes this activity as well as the dialog, which ends the registration
                    // step for an ID at its limit.
                    view.findViewById(R.id.btnColored).setOnClickListener(v -> {
                        finish();
                        dialog.dismiss();
                    });

                    dialog.show();
                }
            }
        }));
    }

    /**
     * Handles three request codes: 2000 for the document scanner, LIVE_DETECTION_CODE for
     * liveness, and FACE_RECOGNITION_RESULT_CODE, which only restarts liveness on OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The reminder toast stops on any returned result, not only the scanner's.
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }

        if(requestCode == 2000)
        {
            // A RESULT_OK with null data does nothing at all, and the screen stays open with the
            // timeout already cancelled or still pending.
            if (resultCode == Activity.RESULT_OK)
            {
                if (null != data) {
                    // These match IDENTITY_PATH and FACE_PATH, which the delayed reload below
                    // reads.
                    String identityPath = FileUtils.ORC_DIR +"/identity.jpg";
                    String facePath = FileUtils.ORC_DIR + "/face.jpg";

                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    v.vibrate(200);
                    mResultEntity = new OcrResultEntity(this);
                    // Fills the recognizers of the bundle built in onCreate with the scanner's
                    // results. The loop below then inspects each one by its class.
                    mRecognizerBundle.loadFromIntent(data);

                    for (Recognizer res : mRecognizerBundle.getRecognizers()) {
                        // Cancels the 30-second timeout as soon as the first recognizer is
                        // examined, so it no longer fires once the scanner has returned data.
                        mCountDownHandler.removeCallbacks(mCountDownRunnable);

                        if (res instanceof BlinkIdRecognizer) {
                            BlinkIdRecognizer.Result result = ((BlinkIdRecognizer) res).getResult();

                            if (result.getResultState() == Recognizer.Result.State.Valid) {
                                if (result.getClassInfo().getType().equals(Type.MyKad)) {
                                    // Line breaks in the scanned name become spaces before
                                    // Common.ProcessName.
                                    if (result.getFullName() != null && !result.getFullName().isEmpty())
                                        mResultEntity.setName(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));

                                    if (result.getDocumentNumber() != null && !result.getDocumentNumber().isEmpty()) {
                                        // Dashes are stripped so that only the digits of a printed
                                        // NRIC remain, and the number is kept only if
                                        // Utils.isValidNRIC accepts it.
                                        String nric = result.getDocumentNumber().replaceAll("-", "");
                                        if (Utils.isValidNRIC(nric))
                                            mResultEntity.setNric(nric);
                                    }

                                    // Gender is derived from the stored NRIC, so it stays unset
                                    // when the scanned number failed validation.
                                    String nricGender = mResultEntity.getNric();

                                    if (Utils.isValidNRIC(nricGender))
                                        mResultEntity.setGender(Utils.getGenderFromNRIC(nricGender));

                                    // A null address throws at the split below, and this catch
                                    // then also skips the date-of-birth parse and the age and
                                    // count checks.
                                    try {
                                        // Looks for whitespace-separated five-character tokens
                                        // that read as a number once O and o become 0 and l
                                        // becomes 1. For example, "l2O45" becomes postcode 12045,
                                        // and the address is the text before that token with line
                                        // breaks turned into spaces. Each matching token
                                        // overwrites the previous match, so the last one wins, and
                                        // tokens that fail to parse are skipped.
                                        for (String str : result.getAddress().split("\\s")) {

                                            try {
                                                if (str.length() == 5) {
                                                    String poscode = str.replaceAll("O", "0").replaceAll("o", "0").replaceAll("l", "1");

                                                    //validate is postcode 5 digits
                                                    Integer.parseInt(poscode);

                                                    // indexOf searches for the token as scanned, since
                                                    // the corrected one may not appear in the address.
                                                    String address = result.getAddress().substring(0, result.getAddress().indexOf(str)).replaceAll("\n", " ");
                                                    mResultEntity
                                                            .setPoscode(poscode)
                                                            .setAddress(address);

                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }


                                        // The original date string is read as yyMMdd and rewritten
                                        // as yyyy-MM-dd. SimpleDateFormat places a two-digit year
                                        // within 80 years before and 20 years after the current
                                        // time, and a parse failure leaves dob unset.
                                        if (result.getDateOfBirth() != null) {
                                            try {
                                                String dob = result.getDateOfBirth().getOriginalDateString();
                                                SimpleDateFormat df = new SimpleDateFormat("yyMMdd", Locale.getDefault());
                                                Date date = df.parse(dob);

                                                df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                                String formatted = df.format(date);
                                                mResultEntity.setDob(formatted);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Passing the age check sends the NRIC to
                                        // checkSimRegistrationCount. Failing it returns result
                                        // code 1 with UnderAge set to true and finishes the
                                        // screen.
                                        if(validateRegistrantAge(mResultEntity.getDob())) {
                                            checkSimRegistrationCount(mResultEntity.getNric());
                                        }
                                        else
                                        {
                                            Intent i = new Intent();
                                            i.putExtra("UnderAge", true);
                                            setResult(1, i);
                                            finish();
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    try
                                    {
                                        // Writes the full document and face crops to the files the
                                        // delayed reload reads. A missing image throws and is only
                                        // logged, so the reload may then find no document file and
                                        // show the retry dialog.
                                        FileUtils.Compress(identityPath,result.getFullDocumentImage().convertToBitmap());
                                        FileUtils.Compress(facePath,result.getFaceImage().convertToBitmap());

                                    }
                                    catch (Exception  e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            else if (result.getClassInfo().getType().equals(Type.iKAD))
                            {

                                try {

                                    if (result.getFullName() != null && !result.getFullName().isEmpty())
                                        mResultEntity.setName(Common.ProcessName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));

                                    // Filler '<' characters are removed, and the document number
                                    // is stored as the passport number that later keys the count
                                    // check.
                                    if (result.getDocumentNumber() != null)
                                        mResultEntity.setPassport(result.getDocumentNumber().replaceAll("<",""));

                                    try {
                                        for (String str : result.getAddress().split("\\s")) {
                                            try {
                                                if (str.length() == 5) {
                                                    // Uses the same postcode rule as the MyKad branch.
                                                    // Each match also records the scanned three-letter
                                                    // nationality code.
                                                    String poscode = str.replaceAll("O", "0").replaceAll("o", "0").replaceAll("l", "1");

                                                    //validate is postcode 5 digits
                                                    Integer.parseInt(poscode);

                                                    String address = result.getAddress().substring(0, result.getAddress().indexOf(str)).replaceAll("\n", " ");
                                                    mResultEntity

                                                            .setPoscode(poscode)
                                                            .setAddress(address)
                                                            .setNationality(result.getNationality());

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                            // Maps the three-letter nationality code to a country
                                            // name by testing the three-letter form of every
                                            // two-letter ISO country. The name comes in the
                                            // device's default locale, and with no match the
                                            // country stays unset.
                                            String[] isoCountries = Locale.getISOCountries();
                                            for (String countryCodee : isoCountries) {
                                                Locale localee = new Locale("", countryCodee);
                                                String countryCodeThreeDigit = localee.getISO3Country();

                                                boolean countryCodeValidation = countryCodeThreeDigit.equals(result.getNationality());

                                                if (countryCodeValidation) {
                                                    String countryName = localee.getDisplayName();
                                                    mResultEntity.setCountry(Common.replaceSpecialChar(countryName));
                                                }
                                            }

                                        // Gender here comes from the scanned sex field, because
                                        // this document has no NRIC to derive it from.
                                        if(result.getSex()!=null){
                                        mResultEntity.setGender(Utils.getGenderFromScanResult(result.getSex()));}

                                        // The iKad date is parsed as yyyy-MM-dd from toString().
                                        // Any other shape throws and is caught here, leaving dob
                                        // unset, so the age check below treats the registrant as
                                        // underage.
                                        try {
                                            String dob = result.getDateOfBirth().toString();
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                            Date date = df.parse(dob);

                                            df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                            String formatted = df.format(date);
                                            mResultEntity.setDob(formatted);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The passport number stands in for the NRIC in the count
                                        // check.
                                        if(validateRegistrantAge(mResultEntity.getDob())) {
                                            checkSimRegistrationCount(mResultEntity.getPassport());
                                        }
                                        else
                                        {
                                            Intent i = new Intent();
                                            i.putExtra("UnderAge", true);
                                            setResult(1, i);
                                            finish();
                                        }

                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                        }
                                try
                                {
                                    // Saves the same two images as the MyKad branch so the delayed
                                    // reload can read them.
                                    FileUtils.Compress(identityPath,result.getFullDocumentImage().convertToBitmap());
                                    FileUtils.Compress(facePath,result.getFaceImage().convertToBitmap());

                                }
                                catch (Exception  e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else if (res instanceof MrtdRecognizer)
                        {

                            MrtdRecognizer.Result result = ((MrtdRecognizer) res).getResult();

                            if (result.getResultState() == Recognizer.Result.State.Valid)
                            {
                                // MRZ fields are read only when the MRZ parsed. Otherwise no
                                // fields are set, but the images below are still saved.
                                MrzResult mrzResult = result.getMrzResult();

                                if (mrzResult.isMrzParsed())
                                {
                                    try {

                                        // The name is the secondary identifier followed by the
                                        // primary one, each passed through
                                        // Common.replaceSpecialChar.
                                        mResultEntity.setName(Common.replaceSpecialChar(mrzResult.getSecondaryId()) + " " + Common.replaceSpecialChar(mrzResult.getPrimaryId()));
                                        // Strips MRZ filler characters from the document number.
                                        mResultEntity.setPassport(mrzResult.getDocumentNumber().replaceAll("<",""));

                                        // Nationality becomes the default-locale country name for
                                        // the matching three-letter code. CHN is the exception and
                                        // keeps the code itself, and an unmatched code leaves
                                        // nationality unset.
                                        String[] isoCountries = Locale.getISOCountries();
                                        for (String countryCode : isoCountries) {
                                            Locale locale = new Locale("", countryCode);
                                            String countryCodeThreeDigit = locale.getISO3Country();

                                            boolean countryCodeValidation = countryCodeThreeDigit.equals(mrzResult.getNationality());

                                            if (countryCodeValidation)
                                            {
                                                String countryName = locale.getDisplayName();

                                                if(mrzResult.getNationality() != null && mrzResult.getNationality().equals("CHN"))
                                                    mResultEntity.setNationality(mrzResult.getNationality());
                                                else
                                                    mResultEntity.setNationality(Common.replaceSpecialChar(countryName));
                                            }
                                        }

                                        if(mrzResult.getGender() != null)
                                            mResultEntity.setGender(Utils.getGenderFromScanResult(mrzResult.getGender()));

                                        try {
                                            // The MRZ date of birth is six digits in yyMMdd form,
                                            // using the same century window as the MyKad branch.
                                            // It is formatted with an English locale so the digits
                                            // stay ASCII.
                                            String dob = mrzResult.getDateOfBirth().getOriginalDateString();
                                            SimpleDateFormat df = new SimpleDateFormat("yyMMdd", Locale.getDefault());
                                            Date date = df.parse(dob);

                                            df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                            String formatted = df.format(date);
                                            mResultEntity.setDob(formatted);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        // Applies the same age gate as the other branches, keyed
                                        // by the passport number.
                                        if(validateRegistrantAge(mResultEntity.getDob())) {
                                            checkSimRegistrationCount(mResultEntity.getPassport());
                                        }
                                        else
                                        {
                                            Intent i = new Intent();
                                            i.putExtra("UnderAge", true);
                                            setResult(1, i);
                                            finish();
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                try
                                {
                                    // Both files receive the full document image, so after a
                                    // passport scan the face buffer holds the whole page.
                                    FileUtils.Compress(identityPath,result.getFullDocumentImage().convertToBitmap());
                                    FileUtils.Compress(facePath,result.getFullDocumentImage().convertToBitmap());


                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }

                        }
                    }

                    // One second after the results are handled, the saved images are read back. A
                    // non-empty document image is watermarked and the OCR folder is cleared;
                    // otherwise a non-cancelable dialog finishes the screen on OK. The face bytes
                    // are read before the folder is cleared.
                    new Handler().postDelayed(() -> {
                        mDocumentBuffer = FileUtils.getBytesFromFile(IDENTITY_PATH);
                        mFaceBuffer = FileUtils.getBytesFromFile(FACE_PATH);

                        if (mDocumentBuffer != null && mDocumentBuffer.length != 0)
                        {
                            mDocumentBuffer = FileUtils.AddWatermark(this, mDocumentBuffer, true);

                            FileUtils.ClearOCRFolder();

                        } else
                            {
                                new AlertDialog.Builder(this)
                                        .setTitle("Opps...")
                                        .setMessage("Unable to read NRIC/iKad/Passport photo, please try again.")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", (dialogInterface, i) -> {
                                            finish();
                                        })
                                        .show();
                            }
                    }, 1000);
                }
            }
            else
            {
                // A cancelled scan also reports RESULT_OK and closes this screen, the same as
                // pressing back.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        else if (requestCode == LIVE_DETECTION_CODE) {
            if (resultCode == RESULT_OK) {

                // In scan mode the best frame goes to server validation. A missing images map
                // means liveness failed, and the result text from the returned JSON goes to
                // checkError.
                if (isDocumentScan || isDocumentScan2) {  //Check DOCUMENT SCAN FOR VALIDATION

                    Bundle bundle = data.getExtras();

                    if (bundle.getSerializable("images") != null) {

                        Map<String, byte[]> images = (Map<String, byte[]>) bundle.getSerializable("images");

                        // The image_best entry of the images map is the frame used as the selfie.
                        String faceBase64 = FileUtils.toBase64(images.get("image_best"));
                        faceDetection(faceBase64);

                    } else {

                        try {

                            JSONObject jsonObject = new JSONObject(bundle.getString("result"));
                            checkError(jsonObject.getString("result"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    // Without scan flags, the face image passed in FaceBuffer is paired with the
                    // selfie as the two registration photos, and the result screen opens in
                    // pending state. A missing images map does nothing in this branch.
                    Bundle bundle = data.getExtras();

                    if (bundle.getSerializable("images") != null) {

                        Map<String, byte[]> images = (Map<String, byte[]>) bundle.getSerializable("images");
                        String selfieBase64 = FileUtils.toBase64(images.get("image_best"));

                        try {

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("idPhoto", FileUtils.toBase64(mFaceBuffer));
                            jsonObject.put("selfie", selfieBase64);

                            // Round-trips both values through the JSON object only to read them
                            // back as the two-element photo array: ID photo first, selfie second.
                            UserRegistrationManager.getInstance().getRegistrationReq().setPhotos(new String[]{jsonObject.getString("idPhoto"), jsonObject.getString("selfie")});
                            Intent intent = new Intent(getApplicationContext(), FaceRecognitionResultActivity.class);
                            intent.putExtra("Status", FaceRecognitionResultActivity.DetectionStatus.DETECTION_PENDING.toString());
                            // Opened for result under FACE_RECOGNITION_RESULT_CODE, so an OK from
                            // that screen runs liveness detection again.
                            startActivityForResult(intent, FACE_RECOGNITION_RESULT_CODE);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Masuk_Exception", e.toString());
                        }
                    }
                }
            }
            else
                {
                // Any non-OK liveness result, including the user backing out, shows the
                // face-mismatch message and keeps this screen open.
                new AlertDialog.Builder(this)
                        .setPositiveButton(getString(R.string.dialog_ok), null)
                        .setMessage(getString(R.string.sim_reg_face_mismatch_message))
                        .show();
            }
        } else if(requestCode == FACE_RECOGNITION_RESULT_CODE && resultCode == Activity.RESULT_OK) {

            // Repeats the licence fetch and the liveness screen for another attempt.
            startLiveDetectionActivity();
        }
    }

    /**
     * Only exceptions thrown while building and starting the licence thread are logged here.
     * Exceptions inside the thread's run method happen on that thread and are not caught by this
     * block.
     */
    private void startLiveDetectionActivity(){
            try{
                checkLicence();

            } catch (Exception e){
                e.printStackTrace();

            }
    }
    /**
     * Posts the ID photo and the selfie to selfReg/imageValidate and routes on the reply. The ID
     * photo sent is the face image for Malaysians and the document image otherwise, while the
     * registration request always stores the document image and the selfie as its photos.
     */
    private void faceDetection(String faceBase64) {

        Make.ProgressDialog.Show(this);

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("idPhoto", FileUtils.toBase64(isMalaysian?mFaceBuffer:mDocumentBuffer));
            jsonObject.put("selfie", faceBase64);

            UserRegistrationManager.getInstance().getRegistrationReq().setPhotos(new String[]{FileUtils.toBase64(mDocumentBuffer), jsonObject.getString("selfie")});

            Logger.json(new GsonBuilder().create().toJson(UserRegistrationManager.getInstance().getRegistrationReq()));

            Logger.json(new GsonBuilder().create().toJson(jsonObject));

            try {
                // Deletes the files in the app's external face directory before the upload. A null
                // directory throws here and is only logged.
                File dir = getExternalFilesDir("face");

                if (dir.isDirectory()) {

                    String[] children = dir.list();

                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            // Host and path go through the two-argument getDealerV2Host. The progress dialog shown
            // above is dismissed on every reply, and in the catch below when building the request
            // fails.
            mGeeksone.POST(new Container(Webservices.getDealerV2Host(getApplicationContext(), "selfReg/imageValidate")).setRequestBody(jsonObject).setHeaders(Webservices.getHeader(getApplicationContext())).setOnResult((success, container, geeksone, ex) -> {
                        Make.ProgressDialog.Dismiss();

                        if (success) {

                            mFaceResultEntity = geeksone.getClazz(FaceDetectionEntity.class);

                            Logger.json(geeksone.getJSON());

                            if (mFaceResultEntity != null) {
                                // Codes 00 and 200 mean the service carried out the comparison.
                                // Whether the faces matched is then read from isValid.
                                if (mFaceResultEntity.getCode().equals("00") || mFaceResultEntity.getCode().equals("200")) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString(AnalyticHelper.status, AnalyticHelper.face_match_success);

                                    AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_facematch_success, AnalyticHelper.event_facematch_success_fb, bundle);

                                    FileUtils.ClearFolder(new File(Constant.dirName));
                                    SelfRegistrationRequest selfRegistrationRequest = UserRegistrationManager.getInstance().getRegistrationReq();

                                    Intent intent;
                                    // Any missing address, postcode, city or state sends the user
                                    // to the address form; otherwise they go straight to the
                                    // result screen. Both screens receive the status and
                                    // confidence below.
                                    if(isNullOrEmpty(selfRegistrationRequest.getAddress())||
                                            isNullOrEmpty(selfRegistrationRequest.getPostCode())||
                                            isNullOrEmpty(selfRegistrationRequest.getCity())||
                                            isNullOrEmpty(selfRegistrationRequest.getState())
                                    )
                                    {
                                        intent = new Intent(getApplicationContext(), RegistrationAddressActivity.class);
                                    }
                                    else
                                    {
                                        intent = new Intent(getApplicationContext(), FaceRecognitionResultActivity.class);
                                    }
                                    // The validate ID from the reply is stored on the shared
                                    // request before the next screen opens.
                                    UserRegistrationManager.getInstance().getRegistrationReq().setValidateId(mFaceResultEntity.getValidateId());
                                    Logger.json(new GsonBuilder().create().toJson(UserRegistrationManager.getInstance().getRegistrationReq()));

                                    if (mFaceResultEntity.isValid())
                                        intent.putExtra("Status", FaceRecognitionResultActivity.DetectionStatus.DETECTION_SUCCESS.toString());
                                    else
                                        intent.putExtra("Status", FaceRecognitionResultActivity.DetectionStatus.DETECTION_FAILED.toString());

                                    // The cast drops any fraction, so a confidence of 87.9 is
                                    // passed as 87.
                                    intent.putExtra("Confidence", (int) mFaceResultEntity.getConfidence());
                                    // Started without a request code, so this screen stays
                                    // underneath and gets no result back from it.
                                    startActivity(intent);

                                } else {

                                    Bundle bundle = new Bundle();
                                    bundle.putString(AnalyticHelper.status, AnalyticHelper.face_match_fail);
                                    AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_facematch_fail, AnalyticHelper.event_facematch_fail_fb, bundle);

                                    // Photos are cleared so that a failed match is not carried
                                    // forward, and the server's own message is shown.
                                    UserRegistrationManager.getInstance().getRegistrationReq().setPhotos(null);
                                    new AlertDialog.Builder(this)
                                            .setMessage(mFaceResultEntity.getMessage())
                                            .setPositiveButton(getString(R.string.btn_okay), null).create().show();
                                }

                            } else {

                                // When the reply yields no entity, the raw response text is shown
                                // instead.
                                Bundle bundle = new Bundle();
                                bundle.putString(AnalyticHelper.status, AnalyticHelper.face_match_fail);
                                AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_facematch_fail, AnalyticHelper.event_facematch_fail_fb, bundle);

                                new AlertDialog.Builder(this)
                                        .setMessage(geeksone.getResponse())
                                        .setPositiveButton(getString(R.string.btn_okay), null).create().show();
                            }
                        } else {

                            Bundle bundle = new Bundle();
                            bundle.putString(AnalyticHelper.status, AnalyticHelper.face_match_fail);
                            AnalyticHelper.setLogEventRecord(this, AnalyticHelper.event_facematch_fail, AnalyticHelper.event_facematch_fail_fb, bundle);
                            // A failed request gets the generic server-down message, and the
                            // stored photos are left as they are.
                            new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.dialog_server_down_message))
                                    .setPositiveButton(getString(R.string.btn_okay), null).create().show();
                        }
                    }
            ));


        } catch (Exception e) {
            Make.ProgressDialog.Dismiss();
            e.printStackTrace();
        }
    }
    /**
     * Back also returns RESULT_OK, which the caller cannot tell apart from a cancelled scan.
     */
    @Override
    public void onBackPressed()
    {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        // The btnNext lookup in onCreate expects this layout to contain that view.
        return R.layout.activity_detection_intro;
    }


    /**
     * Stops the reminder timer and the pending timeout so that neither touches a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
        }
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
     * Fires when the scanner has returned nothing within 30 seconds. It reports result code 1
     * without the UnderAge extra, and finishActivity(2000) closes the scanner started under that
     * code.
     */
    Runnable mCountDownRunnable = () -> {


        setResult(1);
        finishActivity(2000);
        finish();
    };

    /**
     * Shows a progress dialog, then fetches the liveness licence on a new thread and opens
     * LivenessActivity from that thread.
     */
    private void checkLicence() {
        Make.ProgressDialog.Show(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device UUID from ConUtil identifies this install to the licence service.
                String uuid =  ConUtil.getUUIDString(getApplicationContext());

                LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(getApplicationContext());
                Manager manager = new Manager(getApplicationContext());
                manager.registerLicenseManager(livenessLicenseManager);
                manager.setIgnoreSSL(false);
                // The liveness screen is started after this call returns, whether or not a licence
                // was obtained, since its outcome is not checked.
                manager.takeLicenseFromNetwork(uuid);

                Make.ProgressDialog.Dismiss();
                Bundle bundle = new Bundle();
                bundle.putString(AnalyticHelper.status, AnalyticHelper.face_recognition_success);

                AnalyticHelper.setLogEventRecord(SimRegStepThreeActivity.this, AnalyticHelper.btn_event_face_recognition_success,
                        AnalyticHelper.btn_event_face_recognition_success_fb, bundle);

                // Results come back under LIVE_DETECTION_CODE.
                startActivityForResult(new Intent(getApplicationContext(), LivenessActivity.class) ,LIVE_DETECTION_CODE);
                }
        }).start();
    }

    public void showError() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.sim_reg_face_mismatch_message))
                .setPositiveButton(getString(R.string.btn_okay), null).create().show();
    }

    /**
     * Every branch shows the same mismatch dialog, so the comparison on the error text does not
     * change what the user sees.
     */
    public void checkError(String errorMessage) {
        if (errorMessage.equals(getString(R.string.face_timing_failed))) {
            showError();
        } else if (errorMessage.equals(R.string.timeout_failed)) {
            showError();
        } else {
            showError();
        }
    }

    /**
     * Records the face-recognition screen each time the activity resumes, including after
     * returning from the scanner or the liveness screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_face_recognition);
    }
}
