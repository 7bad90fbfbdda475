/*
 * Collects identity and address details typed in by hand, checks them field by field, asks a web
 * service whether the ID may register another SIM, and then opens the camera for a face photo. The
 * IsMalaysian and Mode extras from the launching intent decide which ID fields show and which
 * checks apply; Mode 3 relabels the ID field and skips every NRIC length, format and date check.
 * Pressing Next runs validateRegistrationInfo, and when every check passes
 * checkSimRegistrationCount calls the server and, if allowed, fills the shared registration
 * request and calls capture. onActivityResult then resizes and compresses the photo and passes its
 * bytes to SimRegStepThreeActivity. The date of birth lives in mDOB, written by the NRIC watcher
 * in DobAuto or by the date picker, and read by validation and the request.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.SelfRegistrationRequest;
import com.evvodex.ocs.entity.SimRegistrationCountEntity;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Animation;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.FileUtils;
import com.evvodex.ocs.utilities.ImageResize;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewUtils;
import com.evvodex.ocs.webservices.Webservices;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements View.OnClickListener itself so the DOB label, the Next button and the nationality
 * button all route through the one onClick switch.
 */
public class UserManualRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the camera result and the nationality list
     * result apart from each other and from CountryListActivity.REQUEST_CODE, which the geo result
     * branch uses.
     */
    final private static int CAMERA_CAPTURE_CODE = 92;
    private final static int NATIONALITY_CODE = 93;
    private static String tempPhoto = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/";
    /**
     * Fixed location the camera writes the face photo to; being static, it lets onActivityResult
     * rebuild tempFile after the activity is recreated.
     */
    private static String facePath = FileUtils.ORC_DIR + "/face.jpg";
    /**
     * mDOBYear is written only by the NRIC watcher in DobAuto and read by the age check; the three
     * current-date parts are filled once in onCreate, with the month 1-based.
     */
    int mDOBYear, mCurrentDay, mCurrentMonth, mCurrentYear;
    ImageView ivIntro, ivImage;
    TextView tvTitle, tvNricTitle, tvDescription, tvDOB;
    EditText etName, etNRIC, etPassport, etEmail, etAddress, etPostCode;
    Button btnCity, btnState, btnCountry, btnNext, btnNationality;
    RadioGroup rgGender;
    RadioButton rbMale, rbFemale;
    LinearLayout llDOB, llNRIC, llPassport, llNationality;
    /**
     * Defaults to Male until the gender radio group reports a change.
     */
    String mSelectedGender = "Male";
    /**
     * Stays null until the NRIC watcher or the date picker sets it in yyyy-MM-dd form; validation
     * stops at the DOB row while it is null.
     */
    String mDOB;
    boolean isMalaysian;
    File tempFile;
    SelfRegistrationRequest mRegistrationRequest;
    NestedScrollView nsvDetails;
    /**
     * Value of the Mode extra, default 0; only the value 3 is tested, which switches the ID label,
     * skips NRIC checks and sends the ARMY_ID type.
     */
    int type;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_registration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true, so an intent without the extra gets the NRIC layout and the NRIC
        // checks.
        isMalaysian = getIntent().getBooleanExtra("IsMalaysian", true);

        SetCollapseToolbarTitle(getString(R.string.activity_manual_entry));

        ivIntro = findViewById(R.id.ivIntro);
        tvTitle = findViewById(R.id.tvTitle);
        tvDescription = findViewById(R.id.tvDescription);
        tvNricTitle = findViewById(R.id.tvNricTitle);
        etName = findViewById(R.id.etName);
        etNRIC = findViewById(R.id.etNRIC);
        etPassport = findViewById(R.id.etPassport);
        etEmail = findViewById(R.id.etEmail);
        etAddress = findViewById(R.id.etAddress);
        etPostCode = findViewById(R.id.etPostcode);
        btnCity = findViewById(R.id.btnCity);
        btnState = findViewById(R.id.btnState);
        btnCountry = findViewById(R.id.btnCountry);
        btnNationality = findViewById(R.id.btnNationality);
        rgGender = findViewById(R.id.rgGender);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        llDOB = findViewById(R.id.llDOB);
        llNRIC = findViewById(R.id.llNRIC);
        llPassport = findViewById(R.id.llPassport);
        llNationality = findViewById(R.id.llNationality);
        tvDOB = findViewById(R.id.tvDOB);
        btnNext = findViewById(R.id.btnNext);
        ivImage = findViewById(R.id.ivImage);
        nsvDetails = findViewById(R.id.nsvDetails);

        tvDOB.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnNationality.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Pattern M gives the month without a leading zero, 1 to 12, so mCurrentMonth is 1-based;
        // pattern dd still parses to a plain int.
        mCurrentDay = Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(calendar.getTime()));
        mCurrentMonth = Integer.parseInt(new SimpleDateFormat("M", Locale.getDefault()).format(calendar.getTime()));
        mCurrentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(calendar.getTime()));

        tvDOB.setText(Html.fromHtml(getString(R.string.register_dob_hint)));

        // The NRIC row and the passport and nationality rows are shown exclusively, one set per
        // nationality choice.
        llNRIC.setVisibility(isMalaysian ? View.VISIBLE : View.GONE);
        llPassport.setVisibility(isMalaysian ? View.GONE : View.VISIBLE);
        llNationality.setVisibility(isMalaysian ? View.GONE : View.VISIBLE);

        type = getIntent().getIntExtra("Mode", 0);
        // Mode 3 only relabels the field here; the same type value later decides the ID type sent
        // and which checks run.
        if (type == 3) {
            tvNricTitle.setText(getResources().getString(R.string.register_mytentera));
            etNRIC.setHint(getResources().getString(R.string.register_mytentera));
        } else {
            tvNricTitle.setText(getResources().getString(R.string.register_nric));
            etNRIC.setHint(getResources().getString(R.string.register_nric));
        }

        // Any checked id other than rbMale maps to Female, so the gender string only ever takes
        // these two values.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbMale) {
                    mSelectedGender = "Male";
                } else {
                    mSelectedGender = "Female";
                }
            }
        });

        // Auto select values after filled some information
        DobAuto();
        ViewUtils.PostcodeStateCityAuto(this);
        ViewUtils.GenderAuto(this);
    }

    /**
     * Checks the form top to bottom in one if/else chain, so only the first failing field is
     * scrolled to (its top minus 20 px) and animated, and the server count check starts only when
     * every check passes. The analytics event at the end is logged on every press, whether or not
     * validation passed.
     */
    private void validateRegistrationInfo() {

        String mCountry, mState, mCity;
        mCountry = btnCountry.getText().toString();
        mState = btnState.getText().toString();
        mCity = btnCity.getText().toString();

        String selectedDate = "";
        Date dob = null, nricDob = null;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // Builds a second DOB from the NRIC, only for Malaysian non-army entries with text.
            // The first two digits go through Common.getAdjustedDate for a four-digit year, then
            // characters 2-3 and 4-5 give month and day; a number starting 900115 gives that year
            // followed by -01-15.
            if (isMalaysian && etNRIC.getText().toString().length() > 0 && type != 3) {
                selectedDate = simpleDateFormat.format(Common.getAdjustedDate(etNRIC.getText().toString().substring(0, 2)));
                selectedDate = selectedDate.substring(0, 4) + "-" + etNRIC.getText().toString().substring(2, 4) + "-" + etNRIC.getText().toString().substring(4, 6);
                nricDob = simpleDateFormat.parse(selectedDate);
            }
            // Any parse failure, including a null mDOB, lands in the catch, which clears nricDob
            // so the mismatch check below is skipped; a null mDOB is then stopped by its own
            // check.
            dob = simpleDateFormat.parse(mDOB);
        } catch (Exception e) {
            nricDob = null;
        }

        Log.e("Debug", "Process...");

        if (etName.length() == 0) {
            this.nsvDetails.scrollTo(0, this.etName.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etName, getString(R.string.snackbar_enter_name));
        } else if (!Common.IsName(isMalaysian, etName.getText().toString())) {
            this.nsvDetails.scrollTo(0, this.etName.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etName, getString(R.string.snackbar_enter_full_name));
        } else if (isMalaysian && etNRIC.length() != 12 && type != 3) { //validate NRIC (For Malaysian)
            this.nsvDetails.scrollTo(0, this.etNRIC.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etNRIC, getString(R.string.snackbar_something_not_correct));
        } else if (isMalaysian && type != 3 && !Utils.IsNIRC(etNRIC.getText().toString(), calendar.get(Calendar.YEAR))) {
            this.nsvDetails.scrollTo(0, this.etNRIC.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etNRIC, getString(R.string.snackbar_something_not_correct));
        } else if (!isMalaysian && etPassport.length() == 0) { //validate Passport (For Non Malaysian)
            this.nsvDetails.smoothScrollTo(0, this.etPassport.getTop() - 20);
            Animation.animateErrorBounce(this, etPassport);
        } else if (mDOB == null) {
            this.nsvDetails.scrollTo(0, this.llDOB.getTop() - 20);
            Animation.animateErrorBounce(this, tvDOB);
        } else if (isMalaysian && nricDob != null && dob.compareTo(nricDob) != 0 && type != 3) {
            this.nsvDetails.scrollTo(0, this.llDOB.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, tvDOB, getString(R.string.snackbar_dob_mismatch));
        } else if (mDOBYear > mCurrentYear - 12) { //validate age (more than 12 years)
            this.nsvDetails.scrollTo(0, this.llDOB.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, tvDOB, getString(R.string.snackbar_less_than_12_years_old));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) { //email
            this.nsvDetails.scrollTo(0, this.etEmail.getTop() - 20);
            Animation.animateErrorBounce(this, etEmail);
        } else if (etAddress.getText().toString().length() == 0) {
            this.nsvDetails.scrollTo(0, this.etAddress.getTop() - 20);
            Animation.animateErrorBounce(this, etAddress);
        }
        //check address do not allow symbol &
        else if (etAddress.getText().toString().contains("&")) {
            this.nsvDetails.scrollTo(0, this.etAddress.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etAddress, getString(R.string.snackbar_invalid_address));
        } else if (etPostCode.getText().toString().length() < 5) {
            this.nsvDetails.scrollTo(0, this.etPostCode.getTop() - 20);
            Animation.animateErrorBounce(this, etPostCode);
        } else if (isNullOrEmpty(mCountry)) {
            this.nsvDetails.scrollTo(0, this.btnCountry.getTop() - 20);
            Animation.animateErrorBounce(this, btnCountry);
        } else if (isNullOrEmpty(mState)) {
            this.nsvDetails.scrollTo(0, this.btnState.getTop() - 20);
            Animation.animateErrorBounce(this, btnState);
        } else if (isNullOrEmpty(mCity)) {
            this.nsvDetails.scrollTo(0, this.btnCity.getTop() - 20);
            Animation.animateErrorBounce(this, btnCity);
        } else {
            // Uses the NRIC text whenever any is present, otherwise the passport number, as the ID
            // sent to the count check.
            String nric = etNRIC.length() > 0 ? etNRIC.getText().toString() : etPassport.getText().toString();
            checkSimRegistrationCount(nric);
        }

        if (isMalaysian) {
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticHelper.status, AnalyticHelper.manual_entry_mykad);
            AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_mykad_entry_manual, AnalyticHelper.btn_event_mykad_entry_manual_fb, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticHelper.status, AnalyticHelper.manual_entry_passport);
            AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_passport_entry_manual, AnalyticHelper.btn_event_passport_entry_manual_fb, bundle);
        }
    }

    /**
     * Watches the NRIC field and, each time it holds exactly 12 characters, derives mDOBYear and,
     * when the parts fall in range, mDOB and the DOB label from the first six digits.
     */
    public void DobAuto() {
        etNRIC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 12) {
                    String birthDay = s.toString().substring(0, 6);
                    int day = Integer.parseInt(birthDay.substring(4, 6));
                    int month = Integer.parseInt(birthDay.substring(2, 4));
                    try {
                        // mDOBYear is set before the range check below, so it changes even when
                        // the derived date is then rejected.
                        Date date = Common.getAdjustedDate(birthDay.substring(0, 2));
                        String getDobYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
                        mDOBYear = Integer.parseInt(getDobYear);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Accepts day 1 to 31 and month 1 to 12 with a year from Y-99 to Y-12 for
                    // current year Y; otherwise mDOB and the label keep their earlier values.
                    if (day > 0 && day <= 31 && month > 0 && month <= 12 && mDOBYear > mCurrentYear - 100 && mDOBYear <= mCurrentYear - 12) {
                        try {
                            // Month and day are not zero-padded here, so month 1 and day 5 give
                            // year-1-5; parsing and reformatting with yyyy-MM-dd turns that into
                            // year-01-05, the form validation and the request use.
                            String dob = mDOBYear + "-" + month + "-" + day;
                            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dob);
                            mDOB = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
                            tvDOB.setText(mDOB);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a date picker limited to the span from today 99 years back to today 12 years back,
     * opening at today minus 12 years; confirming replaces mDOB and the DOB label.
     */
    private void showDatePickerDialog() {

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        // These locals shadow the fields of the same name and are recomputed each time the dialog
        // opens.
        int mCurrentDay = Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(calendar.getTime()));
        int mCurrentMonth = Integer.parseInt(new SimpleDateFormat("M", Locale.getDefault()).format(calendar.getTime()));
        int mCurrentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(calendar.getTime()));

        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(com.rey.material.R.style.Material_App_Dialog_DatePicker) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                // Resets the open dialog's range, with today as its upper bound, before the
                // selected date is read.
                dialog.dateRange(mCurrentDay, mCurrentMonth - 1, mCurrentYear - 99, mCurrentDay, mCurrentMonth - 1, mCurrentYear);

                // Locale.ENGLISH keeps the stored string's digits and form the same whatever the
                // device locale is.
                mDOB = dialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH));
                tvDOB.setText(mDOB);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        // Months are passed as mCurrentMonth - 1, turning the 1-based value from pattern M into a
        // zero-based index.
        final Dialog.Builder builderNew = builder.dateRange(mCurrentDay, mCurrentMonth - 1, mCurrentYear - 99, mCurrentDay, mCurrentMonth - 1, mCurrentYear - 12)
                .date(mCurrentDay, mCurrentMonth - 1, mCurrentYear - 12);
        builderNew.positiveAction(getString(R.string.confirm)).negativeAction(getString(R.string.btnBack));

        final DialogFragment fragment = DialogFragment.newInstance(builderNew);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Points the camera at facePath through a FileProvider URI, so the full-size image is written
     * to that file rather than returned in the result intent; tempFile is kept for
     * onActivityResult.
     */
    private void capture() {
        tempFile = new File(facePath);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(UserManualRegisterActivity.this, "com.evvodex.jmango.tunetalkimsi.provider", tempFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(captureIntent, CAMERA_CAPTURE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch needs both its request code and RESULT_OK; a cancelled list or camera
        // changes nothing on this screen.
        if (requestCode == CountryListActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            ViewUtils.SetGeoResult(this, data);
        } else if (requestCode == NATIONALITY_CODE && resultCode == RESULT_OK) {
            String nationality = data.getStringExtra(CountryListActivity.RESULT);
            btnNationality.setText(nationality);
        } else if (requestCode == CAMERA_CAPTURE_CODE && resultCode == RESULT_OK) {
            try {
                // tempFile is a plain field and is lost if the activity was recreated while the
                // camera was open; facePath is static, so the same file is found again.
                if (tempFile == null) {
                    tempFile = new File(facePath);
                }
                Uri imagePath = Uri.fromFile(tempFile);
                byte[] imageBytes;
                // The rotation step runs only when Build.MANUFACTURER equals the literal here;
                // resizing and compression run on every device.
                if (Build.MANUFACTURER.equals("samsung")) {
                    ImageResize.rotateImage(this, tempFile.getAbsolutePath());
                }
                ImageResize.resizeForUpload(imagePath);
                // Reads the resized file back from facePath and compresses the bytes, which go to
                // the next screen as the FaceBuffer extra.
                imageBytes = FileUtils.getCompressByteArray(FileUtils.getBytesFromFile(facePath));

                Intent intent = new Intent(getApplicationContext(), SimRegStepThreeActivity.class);
                intent.putExtra("FaceBuffer", imageBytes);
                intent.putExtra("IsMalaysian", isMalaysian);
                intent.putExtra("IsDocumentScan", false);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.snackbar_something_not_correct, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDOB:
                showDatePickerDialog();
                break;
            case R.id.btnNext:
                validateRegistrationInfo();
                break;
            // Nationality uses NATIONALITY_CODE so its result sets btnNationality instead of being
            // handled as a geo result.
            case R.id.btnNationality:
                Intent listForNationality = new Intent(UserManualRegisterActivity.this, CountryListActivity.class);
                startActivityForResult(listForNationality, NATIONALITY_CODE);
                break;
        }
    }

    /**
     * Asks the server whether this ID may register another SIM. A successful response with
     * canRegister true fills the registration request and opens the camera, false shows a
     * one-button max-limit dialog, and a failed call shows a toast; the progress dialog is
     * dismissed first on every path.
     */
    private void checkSimRegistrationCount(String nric) {
        // The ID is URL-encoded and put into the URL path in place of %s.
        String url = String.format(Locale.getDefault(), Webservices.getDealerV2Host(getApplicationContext(), "selfReg/simRegCount/%s"), Uri.encode(nric));

        // Show the progress dialog.
        Make.ProgressDialog.Show(UserManualRegisterActivity.this);
        new Geeksone()
            .GET(new Container(url)
                    .setHeaders(Webservices.getHeader(UserManualRegisterActivity.this))
                    .setOnResult(new OnResultListener() {
                        @Override
                        public void OnResult(Boolean isSuccess, Container Container, Geeksone Geeksone, Exception e) {

                            // Dismiss the progress dialog.
                            Make.ProgressDialog.Dismiss();

                            Logger.json(Geeksone.getJSON());
                            if (isSuccess) {
                                SimRegistrationCountEntity entity = Geeksone.getClazz(SimRegistrationCountEntity.class);
                                if (entity.isCanRegister()) {

                                    String[] split = Common.SplitName(etName.getText().toString());

                                    // Fills the request held by the UserRegistrationManager
                                    // singleton, with the name split by Common.SplitName into
                                    // parts 0 and 1. The ID type is ARMY_ID for Malaysians in Mode
                                    // 3, MYKAD for other Malaysians and PASSPORT otherwise.
                                    mRegistrationRequest = UserRegistrationManager.getInstance().getRegistrationReq()
                                            .setFirstName(split[0])
                                            .setLastName(split[1])
                                            .setIdNumber(isMalaysian ? etNRIC.getText().toString() : etPassport.getText().toString())
                                            .setIdType(isMalaysian ? type == 3 ? "ARMY_ID" : "MYKAD" : "PASSPORT")
                                            .setDob(mDOB)
                                            .setGender(mSelectedGender)
                                            .setEmailAddr(etEmail.getText().toString());
                                    mRegistrationRequest.setAddress(etAddress.getText().toString())
                                            .setPostCode(etPostCode.getText().toString())
                                            .setCity(btnCity.getText().toString())
                                            .setState(btnState.getText().toString())
                                            .setCountry(btnCountry.getText().toString());
                                    // Malaysians get the fixed nationality Malaysia; others get
                                    // the label picked from the country list.
                                    if (isMalaysian) {
                                        mRegistrationRequest.setNationality("Malaysia");
                                    } else {
                                        mRegistrationRequest.setNationality(btnNationality.getText().toString());
                                    }

                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    Gson gson = gsonBuilder.create();
                                    // Logs the finished request as JSON before the camera opens.
                                    Logger.json(gson.toJson(mRegistrationRequest));

                                    capture();
                                } else {
                                    // Reuses the two-button dialog layout but hides the flat
                                    // button and the title, leaving the image, the limit message
                                    // and a single Okay button that only dismisses.
                                    View view1 = getLayoutInflater().inflate(R.layout.dialog_common_two_button, null);
                                    final android.app.Dialog dialog = new AlertDialog.Builder(UserManualRegisterActivity.this)
                                            .setView(view1).create();

                                    view1.findViewById(R.id.btnFlat).setVisibility(View.GONE);
                                    view1.findViewById(R.id.tvTitle).setVisibility(View.GONE);

                                    ImageView imageView = view1.findViewById(R.id.ivImageView);
                                    imageView.setImageResource(R.drawable.failed);

                                    TextView message = view1.findViewById(R.id.tvMessage);
                                    message.setText(R.string.reg_nric_reach_max_limit);

                                    Button btnPositive = view1.findViewById(R.id.btnColored);
                                    btnPositive.setText(R.string.btn_okay);

                                    AnalyticHelper.setCurrentScreen(UserManualRegisterActivity.this, null, AnalyticHelper.screen_popup_max_limit);

                                    view1.findViewById(R.id.btnColored).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                // A failed call is not retried; pressing Next again repeats
                                // validation and the request.
                                Toast.makeText(UserManualRegisterActivity.this, R.string.snackbar_something_not_correct, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
    }

    /**
     * Reports RESULT_OK to the caller whenever back is pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
    }
}
