/*
 * Shows the yearly validity state taken from the account balance cached in AccountManager. More
 * than 7 days left shows an active message in green and hides the renew button. From 1 to 7 days
 * shows an expiry message with the day count and shows the button. Any other case leaves the
 * layout as inflated. Renewing asks for confirmation, adds an HBlocker auth step when its one-year
 * setting is on, then calls AccountManager.yearlyValiditySubscription.
 */
package com.evvodex.ocs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.HBlocker;
import com.evvodex.ocs.utilities.UFormat;

public class YearlyValidityActivity extends BaseActivity {

    Button btnRenew;
    ImageView ivValidity;
    TextView tvValidity;
    AppBarLayout vAppBarLayout;

    CustomInfoDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(getString(R.string.activity_yearly_validity));
        vAppBarLayout = (AppBarLayout) findViewById(R.id.AppBarLayout);
        ivValidity = (ImageView) findViewById(R.id.ivValidity);
        tvValidity = (TextView) findViewById(R.id.tvValidity);
        btnRenew = (Button) findViewById(R.id.btnRenew);
        // The collapsing app bar starts collapsed.
        vAppBarLayout.setExpanded(false);

        mDialog = new CustomInfoDialog(YearlyValidityActivity.this);

        AccountBalanceV2Entity accountBalanceV2Entity = AccountManager.getInstance().getAccountBalanceEntity();

        // Both null checks come first because the comparisons below unbox the day count.
        if(accountBalanceV2Entity!=null && accountBalanceV2Entity.getYearlyValidityDays()!=null){
            // Examples: 10 days takes this branch, 3 days takes the expiring branch, and 0 or
            // negative days matches neither.
            if(accountBalanceV2Entity.getYearlyValidityDays()>7){
                ivValidity.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.within_validity));
                tvValidity.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.green));
                tvValidity.setText(getString(R.string.yearly_validity_active));
                btnRenew.setVisibility(View.GONE);
            }else if(accountBalanceV2Entity.getYearlyValidityDays()>0 && accountBalanceV2Entity.getYearlyValidityDays()<=7){
                ivValidity.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.expiry_validity));
                tvValidity.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.theme));
                tvValidity.setText(UFormat.format(getString(R.string.yearly_validity_expire),accountBalanceV2Entity.getYearlyValidityDays()));
                btnRenew.setVisibility(View.VISIBLE);
            }
        }

        // The listener is set whatever the button's visibility. Each click opens a new
        // confirmation and attaches a new confirm handler to the view that showDialog returns.
        btnRenew.setOnClickListener((v) -> {
            mDialog.showDialog(getString(R.string.yearly_validity_title), getString(R.string.dialog_yearly_validity_not_activated), CustomInfoDialog.DialogType.CONFIRMATION)
                    .findViewById(R.id.btnConfirm).setOnClickListener((confirm) -> {
                // The confirmation is dismissed before the subscription flow or auth prompt
                // starts.
                mDialog.getDialog().dismiss();
                if (HBlocker.getSetting(getApplicationContext()).isOneYear()) {
                    // When the setting is on, the subscription is requested from the auth
                    // callback; the callback's argument is not used.
                    HBlocker.auth(YearlyValidityActivity.this, true, (auth) -> {
                        yearlyValiditySubscription();

                    });
                } else {
                    yearlyValiditySubscription();
                }
            });
        });
    }

    private void yearlyValiditySubscription(){
        AccountManager.getInstance().yearlyValiditySubscription(YearlyValidityActivity.this,null);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_yearly_validity;
    }
}
