package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;

/**
 * Last step of a registration made without signing in: asks to insert the new SIM (number in
 * extra VerificationPinActivity.MOBILE); OK returns to the launch screen to sign in.
 */
public class InsertSimActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_insert_sim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle(R.string.title_insert_sim);
        String mobile = getIntent().getStringExtra(VerificationPinActivity.MOBILE);
        ((TextView) findViewById(R.id.tvMessage)).setText(getString(R.string.insert_sim_message, mobile != null ? mobile : ""));

        findViewById(R.id.btnOK).setOnClickListener(v -> {
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
