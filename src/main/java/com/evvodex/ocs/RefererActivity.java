/*
 * Reads the referral data from the shared BaseActivity.mAccountBalanceEntity, so it shows whatever
 * balance an earlier screen loaded. When none is loaded it shows "-" and a count of 0. The Share
 * button passes the code to QRActivity as the extra "RefCode".
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.account.BalanceReferralEntity;

/**
 * Refer a friend: the user's referral code and how many friends joined with it; sharing opens
 * the code's QR screen.
 */
public class RefererActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_referer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle(R.string.title_refer_friend);

        // Each step checks for null, so a missing balance or referral falls back to defaults
        // instead of throwing.
        BalanceReferralEntity referral = mAccountBalanceEntity != null ? mAccountBalanceEntity.getReferral() : null;
        String code = referral != null ? referral.getReferalCode() : null;
        ((TextView) findViewById(R.id.tvReferralCode)).setText(getString(R.string.referral_code, code != null ? code : "-"));
        ((TextView) findViewById(R.id.tvReferralCount)).setText(getString(R.string.referral_count, referral != null ? referral.getReferralCount() : 0));

        // code can be null here, and the "RefCode" extra is then null.
        findViewById(R.id.btnShare).setOnClickListener(v -> startActivity(new Intent(this, QRActivity.class).putExtra("RefCode", code)));
    }
}
