/*
 * Confirms an eSIM purchase by putting the email from the "email" intent extra into the
 * esim_purchase_description text; its Next button opens RegistrationListActivity and closes this
 * screen.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;

import java.util.Locale;

public class ESimPurchaseSuccess extends BaseActivity {
    private Button btnNext;
    private TextView tvDescription;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_esim_purchase_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnNext = findViewById(R.id.btnNext);
        tvDescription = findViewById(R.id.tvDescription);

        String userEmailId  = getIntent().getStringExtra("email");
        // The email is substituted with the default locale; String.format prints a null argument
        // as the text null, so a missing extra shows that word.
        String message = String.format(Locale.getDefault(), getString(R.string.esim_purchase_description), userEmailId);
        tvDescription.setText(message);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ESimPurchaseSuccess.this, RegistrationListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
