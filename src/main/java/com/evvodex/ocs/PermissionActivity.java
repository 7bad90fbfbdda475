/*
 * Shows checkboxes that mirror flags in the HBlocker settings and writes each change back as soon
 * as it happens. onCreate sets each box from HBlocker.getSetting before attaching the listener.
 * onCheckedChanged updates the matching flag and then calls HBlocker.saveSetting.
 */
package com.evvodex.ocs;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.utilities.HBlocker;

public class PermissionActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    Toolbar _Toolbar;
    CheckBox chkAddStop, chkSubscription, chkInstant, chkOneYear, chkCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // _SetToolbarTitle looks up ui_toolbar in the inflated layout, so it has to come after
        // setContentView.
        _SetToolbarTitle("Permissions");

        chkAddStop = (CheckBox) findViewById(R.id.chkAddStop);
        chkSubscription = (CheckBox) findViewById(R.id.chkSubscription);
        chkInstant = (CheckBox) findViewById(R.id.chkInstant);
        chkOneYear = (CheckBox) findViewById(R.id.chkOneYear);

        // The boxes are filled before their listeners are attached. Otherwise setChecked would
        // call onCheckedChanged and save each value back while it is being loaded.
        chkAddStop.setChecked(HBlocker.getSetting(this).isAddStop());
        chkSubscription.setChecked(HBlocker.getSetting(this).isSubscription());
        chkInstant.setChecked(HBlocker.getSetting(this).isInstant());
        chkOneYear.setChecked(HBlocker.getSetting(this).isOneYear());

        chkAddStop.setOnCheckedChangeListener(this);
        chkSubscription.setOnCheckedChangeListener(this);
        chkInstant.setOnCheckedChangeListener(this);
        chkOneYear.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean state) {
        // The view id picks which setter receives the new state. saveSetting runs after the switch
        // on every change, including for an id that no case matches.
        switch (btn.getId()) {
            case R.id.chkAddStop:
                HBlocker.getSetting(this).setAddStop(state);
                break;
            case R.id.chkSubscription:
                HBlocker.getSetting(this).setSubscription(state);
                break;
            case R.id.chkInstant:
                HBlocker.getSetting(this).setInstant(state);
                break;
            case R.id.chkOneYear:
                HBlocker.getSetting(this).setOneYear(state);
                break;
            case R.id.chkCredit:
                HBlocker.getSetting(this).setCredit(state);
                break;
        }
        HBlocker.saveSetting(this);
    }


    /**
     * Installs ui_toolbar as the action bar. The title and back arrow are set only if
     * getSupportActionBar returns one, and the arrow behaves like the system Back button through
     * onBackPressed.
     */
    public void _SetToolbarTitle(String title) {
        _Toolbar = (Toolbar) findViewById(R.id.ui_toolbar);
        setSupportActionBar(_Toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            _Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }
}
