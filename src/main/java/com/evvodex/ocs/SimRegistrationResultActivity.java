/*
 * Shows the outcome of SIM registration, chosen by the boolean "Status" extra. Success displays
 * the "Mobile" number and hides the later link, while failure relabels the main button to find a
 * dealer and shows the later link. The main button logs the status to analytics and routes onward.
 * The later link resets registration state and returns to MainActivity in a fresh task.
 */
package com.evvodex.ocs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;

import java.util.Locale;

public class SimRegistrationResultActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivStatus;
    TextView  tvTitle;
    TextView  tvMessageOne;
    TextView  tvMessageTwo;
    TextView  tvLater;
    Button    btnNext;

    /**
     * Set only on success, from the "Mobile" extra.
     */
    String mSimNo;
    /**
     * A missing "Status" extra counts as failure.
     */
    boolean isRegistrationSuccess;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ivStatus = findViewById(R.id.ivStatus);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessageOne = findViewById(R.id.tvMessageOne);
        tvMessageTwo = findViewById(R.id.tvMessageTwo);
        tvLater = findViewById(R.id.tvLater);
        btnNext = findViewById(R.id.btnNext);

        tvLater.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        isRegistrationSuccess = getIntent().getBooleanExtra("Status", false);

        if(isRegistrationSuccess){

            mSimNo = getIntent().getStringExtra("Mobile");

            ivStatus.setImageResource(R.drawable.thumbs_up);
            tvTitle.setText(getString(R.string.sim_reg_success_title));
            tvMessageOne.setText(getString(R.string.sim_reg_success_message));
            tvMessageTwo.setTextColor(getResources().getColor(R.color.theme));

            tvMessageTwo.setText(String.format(Locale.getDefault(), "%s", mSimNo));

            tvLater.setVisibility(View.GONE);

        } else {

            ivStatus.setImageResource(R.drawable.failed);
            tvTitle.setText(getString(R.string.sim_reg_failed_title));
            tvMessageOne.setText(getString(R.string.sim_reg_failed_message_1));

            tvMessageTwo.setText(getString(R.string.sim_reg_failed_message_2));

            btnNext.setText(getString(R.string.sim_reg_find_dealer));

            tvLater.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnNext:
                proceed();
                break;

            case R.id.tvLater:

                // Clears shared registration data before leaving; the three flags replace the
                // whole back stack with MainActivity, so back does not return here.
                UserRegistrationManager.reset();
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                mainIntent.putExtra("IsRegistration", true);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    private void proceed() {

        // The status is added to the shared analytics bundle and logged before the registration
        // state is reset below.
        Bundle eventBundle = UserRegistrationManager.getInstance().getBundle();
        if (isRegistrationSuccess) {

            eventBundle.putString("status", "success");
            AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.self_registration_result, eventBundle);

            // A non-empty stored "session" value selects the logged-in route, where eSIM users go
            // to the install steps and others go to MainActivity in a fresh task. Without a
            // session, eSIM users still go to the install steps, and others go to
            // InsertSimActivity with the registered number.
            if(Utils.Get(getApplicationContext(), "session").length() > 0) {

                if (UserRegistrationManager.getInstance().getisESIM()) {
                    // Registration state is reset in every branch before the next screen starts.
                    UserRegistrationManager.reset();
                    startActivity(new Intent(getApplicationContext(), ESimInstallStepActivity.class));
                } else {
                    UserRegistrationManager.reset();
                    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainIntent.putExtra("IsRegistration", true);
                    startActivity(mainIntent);
                    finish();
                }

            }else {

                if (UserRegistrationManager.getInstance().getisESIM()) {
                    UserRegistrationManager.reset();
                    startActivity(new Intent(getApplicationContext(), ESimInstallStepActivity.class));
                } else {
                    UserRegistrationManager.reset();
                    Intent mainIntent = new Intent(getApplicationContext(), InsertSimActivity.class);
                    mainIntent.putExtra(VerificationPinActivity.MOBILE, mSimNo);
                    startActivity(mainIntent);
                }
            }
        } else {

            eventBundle.putString("status", "failed");
            AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.self_registration_result, eventBundle);

            try {
                // Failure opens the support page in a Custom Tab coloured with the app theme; if
                // no app can handle it, the same URL opens in WebviewActivity instead.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.theme));
                builder.setShowTitle(true);

                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(this, Uri.parse("https://support.example/help/livechat.html"));
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
                Intent webviewIntent = new Intent(getApplicationContext(), WebviewActivity.class);
                webviewIntent.putExtra("url", "https://support.example/help/livechat.html");
                // These flags start the web view as the only activity in a new task.
                webviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(webviewIntent);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_congratulation);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_sim_registration_result;
    }
}
