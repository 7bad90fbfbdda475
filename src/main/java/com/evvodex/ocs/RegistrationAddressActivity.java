/*
 * Collects the user's current address during registration and checks it field by field when OK is
 * pressed. On success it writes the address into the shared registration request held by
 * UserRegistrationManager, then opens FaceRecognitionResultActivity. The Status and Confidence
 * extras this screen receives are only passed on to that next screen. Country, state and city are
 * read from button labels rather than from the typed fields. A country picker result is handed to
 * ViewUtils.SetGeoResult, and the screen closes itself once the face-recognition screen returns.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.Animation;
import com.evvodex.ocs.utilities.ViewUtils;

public class RegistrationAddressActivity extends BaseActivity {

    /**
     * Request code that onActivityResult uses to recognise the return from the face-recognition
     * screen.
     */
    public static int FACE_DETECTION_CODE = 1080;
    EditText etAddress, etPostCode, etCity, etState;
    Button btnCountry, btnCity, btnState, btnOk;
    NestedScrollView nsvDetails;
    String mStatus;
    int mConfidenceLevel;
    /**
     * Copies of the button labels, taken again at the start of every validation.
     */
    String mSelectedCountry, mSelectedCity, mSelectedState;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_registration_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(getString(R.string.activity_current_address));

        // Status is null when the extra is absent and Confidence falls back to 0; both are
        // forwarded unchanged.
        mStatus = getIntent().getStringExtra("Status");
        mConfidenceLevel = getIntent().getIntExtra("Confidence", 0);

        etAddress = findViewById(R.id.etAddress);
        etPostCode = findViewById(R.id.etPostcode);
        etCity = findViewById(R.id.etCity);
        etState = findViewById(R.id.etState);
        btnCity = findViewById(R.id.btnCity);
        btnState = findViewById(R.id.btnState);
        btnCountry = findViewById(R.id.btnCountry);
        btnOk = findViewById(R.id.btnOk);
        nsvDetails = findViewById(R.id.nsvDetails);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAddress();
            }
        });

        //postcode autofill
        ViewUtils.PostcodeStateCityAuto(this);
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so each tap flags one field
     * only. For example, an empty address together with a short postcode flags just the address.
     * Each failure scrolls the NestedScrollView to 20 px above the field's top and then plays the
     * error animation on it.
     */
    private void validateAddress() {
        mSelectedCountry = btnCountry.getText().toString();
        mSelectedCity = btnCity.getText().toString();
        mSelectedState = btnState.getText().toString();

        if (etAddress.getText().length() == 0) {
            nsvDetails.scrollTo(0, etAddress.getTop() - 20);
            Animation.animateErrorBounce(this, etAddress);
        } else if (etAddress.getText().toString().contains("&")) {
            nsvDetails.scrollTo(0, etAddress.getTop() - 20);
            Animation.animateErrorBounceWithCustomMessage(this, etAddress, getString(R.string.snackbar_invalid_address));
        } else if (etPostCode.getText().toString().length() < 5) {
            nsvDetails.scrollTo(0, etPostCode.getTop() - 20);
            Animation.animateErrorBounce(this, etPostCode);
        } else if (isNullOrEmpty(mSelectedCountry)) {
            nsvDetails.scrollTo(0, btnCountry.getTop() - 20);
            Animation.animateErrorBounce(this, btnCountry);
        } else if (isNullOrEmpty(mSelectedState)) {
            nsvDetails.scrollTo(0, btnState.getTop() - 20);
            Animation.animateErrorBounce(this, btnState);
        } else if (isNullOrEmpty(mSelectedCity)) {
            nsvDetails.scrollTo(0, btnCity.getTop() - 20);
            Animation.animateErrorBounce(this, btnCity);
        } else {
            // The values are stored on the request object that the singleton returns, not in this
            // activity, which finishes after the next screen returns.
            UserRegistrationManager.getInstance().getRegistrationReq()
                    .setAddress(etAddress.getText().toString())
                    .setPostCode(etPostCode.getText().toString())
                    .setCity(btnCity.getText().toString())
                    .setState(btnState.getText().toString())
                    .setCountry(btnCountry.getText().toString());

            Intent intent = new Intent(getApplicationContext(), FaceRecognitionResultActivity.class);
            intent.putExtra("Status", mStatus);
            intent.putExtra("Confidence", mConfidenceLevel);
            // Started for a result so that onActivityResult can close this screen when it comes
            // back.
            startActivityForResult(intent, FACE_DETECTION_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A picker result is only applied on RESULT_OK, so a cancelled pick leaves the labels as
        // they were.
        if (requestCode == CountryListActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            ViewUtils.SetGeoResult(this, intent);
        } else if (requestCode == FACE_DETECTION_CODE) {
            // Any result code from the face-recognition screen, including cancel, finishes this
            // screen.
            finish();
        }
    }
}
