/*
 * Collects the buyer's name, contact number and email for an eSIM purchase, checks them, and
 * writes them into the shared purchase state held by SIMPurchaseManager. It then either hands
 * RESULT_OK back to the caller, when opened to change details from the order summary, or opens
 * BuySimStep3Activity for a result. When that step returns RESULT_OK, this screen closes too. If a
 * session is stored, a background GetProfile task fetches the user's profile and prefills the
 * fields; onDestroy cancels the task if it is still running.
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
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

public class BuyESimStep2Activity extends BaseActivity {
    private Button btnNext;

    /**
     * Written on the background thread and read in onPostExecute; it stays null when the fetch
     * throws, which onPostExecute reports as a server-down message.
     */
    public ProfileEntity profileEntity;

    /**
     * Created up front so the status check in onDestroy has an object even when no fetch starts; a
     * task that was never executed stays PENDING and is not cancelled.
     */
    private GetProfile getProfile = new GetProfile();


    private EditText etName, etContact, etEmail, etConfirmEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle((Toolbar) findViewById(R.id.ui_toolbar), getString(R.string.title_user_details));

        etName = (EditText) findViewById(R.id.etName);
        etContact = (EditText) findViewById(R.id.etContact);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etConfirmEmail = (EditText) findViewById(R.id.etConfirmEmail);
        btnNext = (Button) findViewById(R.id.btnNext);

        etName.requestFocus();
        // Puts the cursor in the name field and forces the soft keyboard open so typing can start
        // at once.
        _ForceToggleInputMethod(true);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is shown; for example, a valid
                // name with contact "1234" (4 characters) stops at the contact check.
                if (etName.getText().length() == 0 || !Common.IsName(false, etName.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.reg_alert_enter_valid_name, Toast.LENGTH_LONG).show();
                } else if (etContact.getText().toString().length() < 5) {
                    Toast.makeText(getApplicationContext(), R.string.reg_alert_enter_valid_contact, Toast.LENGTH_LONG).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches())
                    Toast.makeText(getApplicationContext(), R.string.reg_alert_enter_valid_email, Toast.LENGTH_LONG).show();
                else if (!etEmail.getText().toString().equals(etConfirmEmail.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please Check both Email", Toast.LENGTH_LONG).show();
                } else {
                    // Address, postcode, state and country are reset to empty and city to null, so
                    // values left in the shared purchase state by an earlier flow are cleared. The
                    // confirm field is stored, which equals the email after the check above.
                    SIMPurchaseManager.i().get().setName(etName.getText().toString())
                            .setContact(etContact.getText().toString())
                            .setEmail(etConfirmEmail.getText().toString())
                            .setAddress("")
                            .setPostcode("")
                            .setState("")
                            .setCountry("")
                            .setCity(null)
                            .setDeviceId(Webservices.getOneSignalPlayerId());
                    // If it is a 'Change Detail' flow, return RESULT_OK
                    if (getIntent().getBooleanExtra(BuySimStep3Activity.IS_ORDER_SUMMARY_EXIST, false)) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (getIntent().getBooleanExtra(BuySimStep3Activity.IS_ORDER_SUMMARY_EXIST, false)) {
                        Intent intent = new Intent(BuyESimStep2Activity.this, BuySimStep3Activity.class);
                        BuyESimStep2Activity.this.startActivityForResult(intent, BuySimStep3Activity.CHANGE_DETAILS_CODE);
                    }
                    // Normal flow, start the BuySimStep3Activity
                    else {
                        Intent intent = new Intent(BuyESimStep2Activity.this, BuySimStep3Activity.class);
                        // The wizard request code lets onActivityResult close this screen once the
                        // later step finishes with RESULT_OK.
                        BuyESimStep2Activity.this.startActivityForResult(intent, SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE);
                    }


                }
            }
        });

        // A non-empty stored "session" value is taken to mean the user is logged in; otherwise the
        // fields stay blank for manual entry.
        boolean loggedIn = Utils.Get(getApplicationContext(), "session").length() > 0;
        if (loggedIn) {
            getProfile = new GetProfile();
            getProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If result code is Details changed
        if (requestCode == BuySimStep3Activity.CHANGE_DETAILS_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // If is Wizard flow, finish if result is OK
        else if (requestCode == SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }

    }


    private class GetProfile extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Any exception is swallowed, which leaves profileEntity null.
                profileEntity = Webservices.GetProfile(BuyESimStep2Activity.this, fromNumber);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // AsyncTask calls onCancelled instead of onPostExecute after cancel, so this guards
            // the case where cancellation races with completion.
            if (!isCancelled()) {
                // Remove the waiting dialog box
                Utils.RemoveProgressDialog();
                if (profileEntity != null) {
                    Gson gson = new GsonBuilder().create();
                    Logger.json(gson.toJson(profileEntity));
                    // Fields are filled only when the session check passes and the code is "00";
                    // any other code shows its message text as an alert.
                    if (Utils.isValidSession(BuyESimStep2Activity.this, profileEntity.getCode())) {
                        if (profileEntity.getCode().equals("00")) {
                            try {
                                EditProfileActivity.isUpdated = false;
                                invalidateOptionsMenu();
                                // For example, "ann" and "lim" become "ann lim", which is then
                                // shown upper-cased as "ANN LIM".
                                String fullname = profileEntity.getFirstName() + " " + profileEntity.getLastName();


                                etName.setText(fullname.toUpperCase());
                                etEmail.setText(profileEntity.getEmail());
                                // The contact field is filled from the profile's alternate number,
                                // not from the login number.
                                etContact.setText(profileEntity.getAlternateMsisdn());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            // The server message is used as the name of a string resource to look
                            // up.
                            Utils.CreateCrouton(BuyESimStep2Activity.this, Utils.getStringResourceByName(getApplicationContext(), profileEntity.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    }
                } else {
                    Utils.CreateCrouton(BuyESimStep2Activity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CancelConnection();
        // Cancelling with interruption stops a fetch still in progress, so its result never
        // reaches the views of a destroyed screen.
        if (getProfile != null && getProfile.getStatus() == AsyncTask.Status.RUNNING) {
            getProfile.cancel(true);
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_buy_esim_2;
    }
}
