/*
 * Collects the buyer's contact and shipping details as one step of a SIM purchase wizard, and
 * stores them in the shared record returned by SIMPurchaseManager.i().get(). On create, the step
 * logs analytics, waits 250 ms, then pre-fills the fields from that shared record, and fetches the
 * profile in the background when a session is stored. Tapping proceed runs a chain of checks. When
 * they pass, the record is written and the screen either returns to an existing order summary or
 * starts the next step for a result. When that next step returns RESULT_OK, this screen finishes
 * too.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.ProfileEntity;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewUtils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

public class BuySimStep2Activity extends BaseActivity {

    EditText etName, etContact, etEmail, etAddress, etUnitNo, etPostcode;
    Button btnCountry, btnState, btnCity, btnProceed;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute. It is null until a fetch succeeds.
     */
    public ProfileEntity profileEntity;
    /**
     * This initial instance is never executed and stays PENDING, so onDestroy leaves it alone.
     * onCreate replaces it with a running task only when logged in.
     */
    private GetProfile getProfile = new GetProfile();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_buy_sim_2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle((Toolbar) findViewById(R.id.ui_toolbar), getString(R.string.title_user_details));

        etName = (EditText) findViewById(R.id.etName);
        etContact = (EditText) findViewById(R.id.etContact);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etUnitNo = (EditText) findViewById(R.id.etUnitNo);
        etPostcode = (EditText) findViewById(R.id.etPostcode);
        btnCountry = (Button) findViewById(R.id.btnCountry);
        btnState = (Button) findViewById(R.id.btnState);
        btnCity = (Button) findViewById(R.id.btnCity);
        btnProceed = (Button) findViewById(R.id.btnNext);

        etName.requestFocus();
        _ForceToggleInputMethod(true);

        // The country button is only dimmed here, not disabled. The same 0.5 alpha marks locked
        // fields in the pre-fill below.
        btnCountry.setAlpha(0.5f);

        Bundle portInBundle = new Bundle();
        portInBundle.putString("step", "Step 3");
        Bundle simBundle = new Bundle();
        simBundle.putString("step", "Step 4");
        // The port-in event is logged only when the port-in flag is set, while the sim_purchase
        // step event is logged on every create.
        if (SIMPurchaseManager.isIsPortIn()) {
            AnalyticHelper.setInsiderLogEventRecord("portin_process", portInBundle);
        }
        AnalyticHelper.setInsiderLogEventRecord("sim_purchase", simBundle);
        btnProceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The checks run in a fixed order, and the first failure shows its toast and stops
                // the rest. For example, a contact of "1234" has length 4, which is below 5, so
                // only the contact toast appears and the email is not checked.
                if (etName.getText().length() != 0 && Common.IsName(false, etName.getText().toString())) {
                    if (etContact.getText().toString().length() < 5) {
                        Toast.makeText(BuySimStep2Activity.this.getApplicationContext(), R.string.reg_alert_enter_valid_contact, Toast.LENGTH_LONG).show();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
                        Toast.makeText(BuySimStep2Activity.this.getApplicationContext(), R.string.reg_alert_enter_valid_email, Toast.LENGTH_LONG).show();
                    } else if (etAddress.getText().toString().length() < 5) {
                        Toast.makeText(BuySimStep2Activity.this.getApplicationContext(), R.string.reg_alert_enter_valid_address, Toast.LENGTH_LONG).show();
                    } else if (etPostcode.getText().toString().length() != 5) {
                        Toast.makeText(BuySimStep2Activity.this.getApplicationContext(), R.string.reg_alert_enter_valid_postcode, Toast.LENGTH_LONG).show();
                    } else if (isNullOrEmpty(btnState.getText().toString()) || btnState.getText().toString().equals(BuySimStep2Activity.this.getResources().getString(R.string.register_state_hint))) {
                        Toast.makeText(BuySimStep2Activity.this.getApplicationContext(), R.string.reg_select_state, Toast.LENGTH_LONG).show();
                    } else if (isNullOrEmpty(btnCity.getText().toString()) || btnCity.getText().toString().equals(BuySimStep2Activity.this.getResources().getString(R.string.register_city_hint))) {
                        Toast.makeText(BuySimStep2Activity.this.getApplicationContext(), R.string.reg_select_city, Toast.LENGTH_LONG).show();
                    } else {

                        // The unit number goes in front when present. For example, unit "12A" and
                        // address "Jalan 5" become "12A, Jalan 5".
                        String address = !etUnitNo.getText().toString().isEmpty() ? etUnitNo.getText().toString() + ", " + etAddress.getText().toString() : etAddress.getText().toString();

                        SIMPurchaseManager.i().get()
                                .setName(etName.getText().toString())
                                .setContact(etContact.getText().toString())
                                .setEmail(etEmail.getText().toString())
                                .setAddress(address)
                                .setPostcode(etPostcode.getText().toString())
                                .setCountry(btnCountry.getText().toString())
                                .setState(btnState.getText().toString())
                                .setCity(btnCity.getText().toString())
                                .setDeviceId(Webservices.getOneSignalPlayerId());

                        // When this screen was opened from an existing order summary, it just
                        // reports RESULT_OK and closes. Otherwise it starts the next step under
                        // WIZARD_FLOW_REQUEST_CODE so onActivityResult can close this screen
                        // afterwards.
                        if(getIntent().getBooleanExtra(BuySimStep3Activity.IS_ORDER_SUMMARY_EXIST, false)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Intent intent = new Intent(BuySimStep2Activity.this, BuySimStep3Activity.class);
                            startActivityForResult(intent, SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE);
                        }
                    }
                } else {
                    Toast.makeText(BuySimStep2Activity.this.getApplicationContext(), R.string.reg_alert_enter_valid_name, Toast.LENGTH_LONG).show();
                }

                // The shipping analytics event is sent after every tap, whether or not validation
                // passed.
                Bundle fb_event = new Bundle();
                if (etPostcode.getText().toString() != null && btnCity.getText().toString() != null && btnState.getText().toString() != null &&
                        btnCountry.getText().toString() != null) {
                    fb_event.putString(AnalyticHelper.postcode, etPostcode.getText().toString());
                    fb_event.putString(AnalyticHelper.city, btnCity.getText().toString());
                    fb_event.putString(AnalyticHelper.state, btnState.getText().toString());
                    fb_event.putString(AnalyticHelper.country, btnCountry.getText().toString());

                    AnalyticHelper.setLogEventRecord(BuySimStep2Activity.this,
                            AnalyticHelper.btn_event_shipping_details,
                            AnalyticHelper.btn_event_shipping_details_fb, fb_event);
                }
            }
        });

        ViewUtils.PostcodeStateCityAuto(this);

        // The pre-fill runs on the UI thread 250 ms after create. It overwrites whatever the
        // fields hold at that moment.
        etPostcode.postDelayed(new Runnable() {

            @Override
            public void run() {

                etName.setText(SIMPurchaseManager.i().get().getName());
                etContact.setText(SIMPurchaseManager.i().get().getContact());
                etEmail.setText(SIMPurchaseManager.i().get().getEmail());
                etAddress.setText(SIMPurchaseManager.i().get().getAddress());

                // The fields stay editable with an arrow only when postcode, city and state are
                // all empty in the record. If any one is set, the stored postcode is shown and
                // postcode, state and city are locked at 0.5 alpha with the arrow removed. The
                // state and city texts are not set here.
                if (isNullOrEmpty(SIMPurchaseManager.i().get().getPostcode()) &&
                        isNullOrEmpty(SIMPurchaseManager.i().get().getCity()) &&
                        isNullOrEmpty(SIMPurchaseManager.i().get().getState())) {
                    etPostcode.setEnabled(true);
                    etPostcode.setAlpha(1f);

                    btnState.setEnabled(true);
                    btnState.setAlpha(1f);
                    btnState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_32dp, 0);

                    btnCity.setEnabled(true);
                    btnCity.setAlpha(1f);
                    btnCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_32dp, 0);

                } else {
                    etPostcode.setText(SIMPurchaseManager.i().get().getPostcode());
                    etPostcode.setEnabled(false);
                    etPostcode.setAlpha(0.5f);

                    btnState.setEnabled(false);
                    btnState.setAlpha(0.5f);
                    btnState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    btnCity.setEnabled(false);
                    btnCity.setAlpha(0.5f);
                    btnCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                }
            }
        }, 250);

        // A non-empty stored "session" value is treated as logged in, and only then is the profile
        // fetched.
        boolean isLoggedIn = Utils.Get(getApplicationContext(), "session").length() > 0;
        if (isLoggedIn) {
            getProfile = new GetProfile();
            // Running on the thread pool executor lets this task run alongside other AsyncTasks
            // instead of queuing on the default serial executor.
            getProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is a pick from the country list screen, and applying it to the geo fields is handed
        // to ViewUtils.SetGeoResult.
        if (requestCode == CountryListActivity.REQUEST_CODE && resultCode == RESULT_OK)
            ViewUtils.SetGeoResult(this, data);

        // This is the next wizard step finishing with RESULT_OK, so this step closes as well and
        // the wizard unwinds.
        if(requestCode == SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CancelConnection();
        // A fetch still running when the screen is destroyed is cancelled, with interruption
        // allowed.
        if (getProfile != null && getProfile.getStatus() == AsyncTask.Status.RUNNING) {
            getProfile.cancel(true);
        }
    }

    private class GetProfile extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                // Any exception is swallowed, leaving profileEntity unchanged, which means null on
                // a first fetch, so onPostExecute shows the server-down message.
                profileEntity = Webservices.GetProfile(BuySimStep2Activity.this, fromNumber);
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A cancelled task returns here without touching the dialog or the views.
            if (isCancelled()) {
                return;
            } else {
                Utils.RemoveProgressDialog();
            }

            if (profileEntity != null) {

                Gson gson = new GsonBuilder().create();
                Logger.json(gson.toJson(profileEntity));

                // The response code is checked with Utils.isValidSession first. Only after that is
                // "00" treated as success, and any other code shows the server's message.
                if (Utils.isValidSession(BuySimStep2Activity.this, profileEntity.getCode())) {

                    // Name, email and contact are overwritten from the profile. Because the 250 ms
                    // pre-fill also sets these fields, whichever of the two runs later decides the
                    // visible values.
                    if (profileEntity.getCode().equals("00")) {
                        try {
                            EditProfileActivity.isUpdated = false;
                            invalidateOptionsMenu();
                            String name;
                            // First and last name are joined with a space and upper-cased, so
                            // "Ali" and "Tan" show as "ALI TAN".
                            name = profileEntity.getFirstName() + " " + profileEntity.getLastName();
                            etName.setText(name.toUpperCase());
                            etEmail.setText(profileEntity.getEmail());
                            etContact.setText(profileEntity.getAlternateMsisdn());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // The server message is used as a string resource name and looked up
                        // through Utils.getStringResourceByName before it is shown.
                        Utils.CreateCrouton(BuySimStep2Activity.this, Utils.getStringResourceByName(getApplicationContext(), profileEntity.getMessage()), Style.ALERT, R.id.crouton);
                    }
                }
            } else {
                Utils.CreateCrouton(BuySimStep2Activity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }
    }
}
