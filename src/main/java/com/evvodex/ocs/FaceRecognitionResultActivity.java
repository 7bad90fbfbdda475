/*
 * Shows the outcome of a face match and drives the self-registration request that follows it.
 * onCreate reads the detection status and confidence from the intent and picks the screen text for
 * success, failure or pending. It shows the retry link while the shared retry counter in
 * UserRegistrationManager is below 5. Next, or the failure path, goes through proceed for location
 * permission, then validateSimType, which may first open a number search, and then register, which
 * posts the request and routes to the next screen from the response code and stored session.
 * btnNext's tag holds the registration response and switches Next from registering to leaving for
 * the registration list.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.RegistrationEntity;
import com.evvodex.ocs.entity.SelfRegistrationRequest;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FaceRecognitionResultActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivStatus;
    TextView tvStatus, tvTitle, tvMessageOne, tvMessageTwo;
    TextView tvRetry;
    Button btnNext;
    /**
     * Request from UserRegistrationManager; register fills in date, location, device id and
     * port-in fields before posting it.
     */
    SelfRegistrationRequest mRegistrationReq;
    /**
     * Status name from the intent, compared against DetectionStatus names; when null, no status
     * branch runs.
     */
    String mDetectionStatus;
    /**
     * Similarity score from the intent, 0 if absent; shown only on success.
     */
    int mConfidenceLevel;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_face_recognition_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ivStatus = findViewById(R.id.ivStatus);
        tvStatus = findViewById(R.id.tvPortInStatus);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessageOne = findViewById(R.id.tvMessageOne);
        tvMessageTwo = findViewById(R.id.tvMessageTwo);
        tvRetry = findViewById(R.id.tvRetry);
        btnNext = findViewById(R.id.btnNext);
        tvRetry.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        mDetectionStatus = getIntent().getStringExtra("Status");
        mConfidenceLevel = getIntent().getIntExtra("Confidence", 0);

        mRegistrationReq = UserRegistrationManager.getInstance().getRegistrationReq();

        Logger.json(new GsonBuilder().create().toJson(mRegistrationReq));

        Log.e("DEbug", String.valueOf(UserRegistrationManager.mRetryCount));

        // Retry is offered for counts 0 to 4; at 5 the screen switches to manual-entry text,
        // though a success status below overwrites that text.
        if (UserRegistrationManager.mRetryCount < 5) {
            tvRetry.setVisibility(View.VISIBLE);
        } else {
            proceedToManualEntry();
            tvRetry.setVisibility(View.GONE);

        }

        // With a null status, the retry or manual-entry text set above stays as it is.
        if (mDetectionStatus != null) {
            if (mDetectionStatus.equals(DetectionStatus.DETECTION_SUCCESS.toString())) {
                ivStatus.setImageResource(R.drawable.thumbs_up);
                tvTitle.setText(getString(R.string.sim_reg_detection_success_title));
                tvMessageOne.setText(getString(R.string.sim_reg_success_description_1));
                tvMessageTwo.setText(getString(R.string.sim_reg_success_description_2));
                tvRetry.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(String.format(Locale.getDefault(), getString(R.string.sim_reg_face_similarity), mConfidenceLevel));
                // Only the success path shows the confidence score, in green.
                tvStatus.setTextColor(getResources().getColor(R.color.green));

            } else if (mDetectionStatus.equals(DetectionStatus.DETECTION_FAILED.toString())) {
                // A failed match shows the manual-entry text and starts registration right away,
                // without waiting for Next.
                proceedToManualEntry();
                tvRetry.setVisibility(View.GONE);
                proceed();
            } else if (mDetectionStatus.equals(DetectionStatus.DETECTION_PENDING.toString())) {
                // Pending hides the retry link, the first message and the score, leaving only the
                // pending title and second message.
                ivStatus.setImageResource(R.drawable.failed);
                tvTitle.setText(getString(R.string.sim_reg_pending_title));
                tvMessageTwo.setText(getString(R.string.sim_reg_failed_description_2));
                tvRetry.setVisibility(View.GONE);
                tvMessageOne.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                AnalyticHelper.logEventButton(this, AnalyticHelper.btn_next);
                // A null tag means no registration response has arrived, so Next starts the
                // registration flow; once register stores a response in the tag, Next leaves for
                // the registration list instead.
                if (btnNext.getTag() == null) {
                    proceed();
                } else {
                    Intent incoming = new Intent(getApplicationContext(), RegistrationListActivity.class);
                    // Clearing the task leaves the registration list as the only screen, and the
                    // refresh flag below is set so that list reloads.
                    incoming.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Passes the first captured photo along when there is one.
                    if (mRegistrationReq.getPhotos().length > 0) {
                        incoming.putExtra("FaceBuffer", mRegistrationReq.getPhotos()[0]);
                    }
                    startActivity(incoming);
                    RegistrationListActivity.IS_REFRESH_REQUIRED = true;
                    finish();
                }
                break;
            case R.id.tvRetry:
                AnalyticHelper.logEventButton(this, AnalyticHelper.btn_retry_analysis);
                AnalyticHelper.logEventButtonFB(this, AnalyticHelper.btn_retry_analysis_fb);

                retry();
                break;
        }
    }

    private void proceed() {
        // Location permission is requested at runtime only from Android 6.0; older versions go
        // straight to validateSimType. The answer arrives in onRequestPermissionsResult under code
        // 102.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Permissions.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
            } else {
                validateSimType();
            }
        } else {
            validateSimType();

        }
    }

    private void proceedToManualEntry() {
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_manual_vertification);
        tvTitle.setText(getString(R.string.sim_reg_detection_failed_title_2));
        tvMessageOne.setVisibility(View.GONE);
        ivStatus.setImageResource(R.drawable.unsucessfully_detect);
        tvMessageTwo.setText(getString(R.string.sim_reg_failed_description_4));
        tvRetry.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
    }

    private void validateSimType() {
        // The number search opens only when no SIM number was chosen, no blocked number is set,
        // detection succeeded, and SIMPurchaseManager lacks an MSISDN or a donor telco; every
        // other case registers directly.
        if (UserRegistrationManager.getInstance().getSimNumberEntity().getSimNumber().isEmpty() && mRegistrationReq.getBlockedNumber() == null && mDetectionStatus.equals(DetectionStatus.DETECTION_SUCCESS.toString())) {
            if ((SIMPurchaseManager.i().get().getMsisdn() != null) && (SIMPurchaseManager.i().get().getDonorTelco() != null)) {
                register();
            } else {
                Intent incoming = new Intent(getApplicationContext(), SearchNumberActivity.class);
                // The chosen number comes back in onActivityResult as the blocked number;
                // registration is not started from there.
                startActivityForResult(incoming, 11122);
            }
        } else {
            register();
        }
    }


    private void register() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Uses only the last GPS fix; no new location is requested.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        String strdeviceId = Webservices.getOneSignalPlayerId();

        // Local time formatted as year-month-day hour:minute:second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // With no fix, location is null and the dereference throws, so the catch sends 0.0 for
        // both coordinates with the same date and device id.
        try {
            mRegistrationReq.setDate(formatter.format(new Date())).setLatitude(location.getLatitude()).setLongitude(location.getLongitude()).setDeviceId(strdeviceId);

        } catch (Exception e) {
            mRegistrationReq.setDate(formatter.format(new Date())).setLatitude(0.0).setLongitude(0.0).setDeviceId(strdeviceId);
            e.printStackTrace();
        }

        // Port-in fields are copied only when both MSISDN and donor telco are present.
        if ((SIMPurchaseManager.i().get().getMsisdn() != null) && (SIMPurchaseManager.i().get().getDonorTelco() != null)) {
            mRegistrationReq.setDonorTelco(SIMPurchaseManager.i().get().getDonorTelco()).setMsisdn(SIMPurchaseManager.i().get().getMsisdn());
        }

        Logger.json(new GsonBuilder().create().toJson(mRegistrationReq));

        Make.ProgressDialog.Show(this);

        // Uses the long timeouts and the dealer host with the selfReg path; the callback dismisses
        // the progress dialog before anything else.
        mGeeksone.setTimeout(Webservices.LONG_CONNECTION_TIMEOUT, Webservices.LONG_READ_TIMEOUT).POST(new Container(Webservices.getDealerV2Host(getApplicationContext()) + "selfReg").setRequestBody(mRegistrationReq).setHeaders(Webservices.getHeader(getApplicationContext())).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean result, Container container, Geeksone gr, Exception e) {
                Make.ProgressDialog.Dismiss();

                // Logging is wrapped so a missing response cannot stop the result handling.
                try {
                    Log.d("Debug", "OnResult: FaceRecognitionResultActivity");
                    Logger.json(gr.getResponse());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (result) {
                    RegistrationEntity registrationEntity = gr.getClazz(RegistrationEntity.class);
                    // The tag is set even when parsing yields null, and a null tag keeps Next on
                    // the registration path.
                    btnNext.setTag(registrationEntity);
                    if (registrationEntity != null) {
                        // Codes other than "00" or "200" (the latter case-insensitively) count as
                        // failure; e.g. "01" opens the failed result screen.
                        if ((!registrationEntity.getCode().equals("00") && !registrationEntity.getCode().equalsIgnoreCase("200"))) {
                            Intent incoming = new Intent(getApplicationContext(), SimRegistrationResultActivity.class);
                            incoming.putExtra("Status", false);
                            startActivity(incoming);
                        } else {
                            // A non-empty stored session selects this routing: a port-in with both
                            // MSISDN and donor telco goes to the port-in instructions, otherwise
                            // to the success screen with the returned number.
                            if (Utils.Get(getApplicationContext(), "session").length() > 0) {
                                if (mDetectionStatus.equals(DetectionStatus.DETECTION_SUCCESS.toString())) {
                                    if ((SIMPurchaseManager.i().get().getMsisdn() != null) && (SIMPurchaseManager.i().get().getDonorTelco() != null)) {
                                        Intent incoming = new Intent(getApplicationContext(), PortInInstructionActivity.class);
                                        incoming.putExtra(VerificationPinActivity.MOBILE, SIMPurchaseManager.i().get().getMsisdn());
                                        startActivity(incoming);
                                    } else {
                                        Intent incoming = new Intent(getApplicationContext(), SimRegistrationResultActivity.class);
                                        incoming.putExtra("Status", true);
                                        incoming.putExtra("Mobile", registrationEntity.getMsisdn());
                                        startActivity(incoming);

                                    }
                                } else {
                                    // A non-success status after registering keeps the
                                    // manual-entry screen.
                                    proceedToManualEntry();
                                }

                            } else {
                                if (mDetectionStatus.equals(DetectionStatus.DETECTION_SUCCESS.toString())) {
                                    // Without a session, a success that still has no SIM number,
                                    // blocked number, MSISDN or donor telco sends the user to the
                                    // number search again.
                                    if (UserRegistrationManager.getInstance().getSimNumberEntity().getSimNumber().isEmpty() && mRegistrationReq.getBlockedNumber() == null && SIMPurchaseManager.i().get().getMsisdn() == null && SIMPurchaseManager.i().get().getDonorTelco() == null) {
                                        Intent incoming = new Intent(getApplicationContext(), SearchNumberActivity.class);
                                        startActivityForResult(incoming, 11122);
                                    } else {
                                        if ((SIMPurchaseManager.i().get().getMsisdn() != null) && (SIMPurchaseManager.i().get().getDonorTelco() != null)) {
                                            Intent incoming = new Intent(getApplicationContext(), PortInInstructionActivity.class);
                                            incoming.putExtra(VerificationPinActivity.MOBILE, SIMPurchaseManager.i().get().getMsisdn());
                                            startActivity(incoming);
                                        } else {
                                            Intent incoming = new Intent(getApplicationContext(), SimRegistrationResultActivity.class);
                                            incoming.putExtra("Status", true);
                                            incoming.putExtra("Mobile", registrationEntity.getMsisdn());
                                            startActivity(incoming);
                                        }
                                    }
                                } else {
                                    proceedToManualEntry();
                                }

                            }
                        }
                    }
                } else {
                    try {
                        // On failure the raw response body is shown in a dialog; the try keeps a
                        // failed response read or dialog from crashing the callback.
                        new AlertDialog.Builder(FaceRecognitionResultActivity.this).setMessage(gr.getResponse()).setPositiveButton(getString(R.string.btn_okay), null).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }));

    }

    private void retry() {


        // Retrying returns RESULT_CANCELED to the caller and bumps the shared counter. Example: at
        // 4 the retry link is shown; tapping it makes the count 5, so the next result screen goes
        // straight to manual entry.
        if (UserRegistrationManager.mRetryCount < 5) {
            setResult(RESULT_CANCELED);
            finish();
            UserRegistrationManager.mRetryCount += 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the number search (11122) are handled; a cancelled search leaves the
        // blocked number unchanged.
        if (requestCode == 11122) {
            if (resultCode == RESULT_OK) {
                mRegistrationReq.setBlockedNumber(data.getStringExtra(SearchNumberActivity.RESULT));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // A granted permission goes straight to register, not through validateSimType; a
            // denial does nothing.
            if (Permissions.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                register();
            }
        }
    }

    @Override
    public void onBackPressed() {

    }
    /**
     * Status names the caller passes in the "Status" extra; onCreate compares that extra against
     * each constant's toString.
     */
    public enum DetectionStatus {
        DETECTION_SUCCESS,
        DETECTION_FAILED,
        DETECTION_PENDING
    }
}
