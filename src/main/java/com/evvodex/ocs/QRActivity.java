/*
 * Shows the referral code passed in the "RefCode" extra as text and as a QR image, and lets the
 * user share it as a short dynamic link. The QR is a 500x500 image that Picasso loads from the
 * Google Chart API, with the code appended as its data. A missing or empty code shows a dialog
 * that cannot be cancelled, and its button closes the screen. The share button builds a referral
 * address with the code as its invitedBy value, asks DynamicLinkHelper for a short link, and on
 * success hands the code and link to the system share chooser.
 */
package com.evvodex.ocs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.DynamicLinkHelper;

public class QRActivity extends BaseActivity {

    ImageView ivQR;
    String RefCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetTitle(getString(R.string.title_qrcode));

        RefCode = getIntent().getStringExtra("RefCode");

        if (RefCode != null && !RefCode.isEmpty()) {
            ((TextView)findViewById(R.id.tvMsg)).setText(Html.fromHtml(getString(R.string.referer_msg)));

            ivQR = (ImageView) findViewById(R.id.ivQR);

            Picasso.with(getApplicationContext())
                    .load("https://chart.googleapis.com/chart?cht=qr&chld=H|1&chs=500x500&chl=" + RefCode)
                    .into(ivQR);

            ((TextView) findViewById(R.id.tvUID)).setText(RefCode);

        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Unable to get your referrer code, please contact service desk.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // %1$s takes the first argument, so a RefCode of "ABC" gives an address ending in
                // "invitedBy=ABC".
                String url = (String.format("https://referral.telcoone.example/referralCode?invitedBy=%1$s", RefCode));
                createDynamicLink(url);
            }
        });

    }

    private void createDynamicLink(String URL) {

        // The progress dialog is not shown on an activity that is already finishing; the listener
        // still calls Dismiss in every case.
        if (!QRActivity.this.isFinishing()) {
            Make.ProgressDialog.Show(QRActivity.this);
        }

        DynamicLinkHelper.getCreateLinkBuilder(QRActivity.this, URL).addOnCompleteListener(task -> {
            // The completion listener runs once the link request ends, and it closes the progress
            // dialog before it checks the outcome.
            Make.ProgressDialog.Dismiss();
            if (task.isSuccessful()) {
                Uri shortLink = task.getResult().getShortLink();
                // The share text holds the raw code, then a blank line, then the short link.
                String param = "Hey buddy.Join Telco One now and enjoy their existing plan & use this code :" + RefCode + "\n\nLink :" + shortLink.toString();

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Referral Code");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, param);
                startActivity(Intent.createChooser(shareIntent, "Share URL"));

            } else {
                // On failure nothing is shared, and the toast is the only feedback.
                Toast.makeText(this, "Failed to get referral code.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the referral-code screen to analytics each time the activity comes to the front,
        // not only when it is first created.
        AnalyticHelper.setCurrentScreen(this,null, AnalyticHelper.screen_referral_code);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_referer_qr;
    }

}
