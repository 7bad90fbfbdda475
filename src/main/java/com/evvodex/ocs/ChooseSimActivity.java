/*
 * Lets the user choose a physical SIM or an eSIM and opens the next step for that choice. onCreate
 * first logs Insider events, chosen by whether this is a registration and whether it is a port-in.
 * It then wires two selectable panels, which swap the highlight and the three step texts, and a
 * Next button. Next reads the panels' selected state, sets the eSIM flag in
 * UserRegistrationManager where needed, and starts the matching activity.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.SIMPurchaseManager;

public class ChooseSimActivity extends BaseActivity {

    LayoutInflater mLayoutInflater;
    private LinearLayout llSim,llESim;
    private Button btnNext;
    private TextView step1choose;
    private TextView step2choose;
    private TextView step3choose;
    private TextView tvDescription;

    @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Toolbar toolbar = findViewById(R.id.ui_toolbar);
        SetCollapseToolbarTitle(toolbar, getString(R.string.choose_sim_title));

        mLayoutInflater = getLayoutInflater();
        tvDescription=findViewById(R.id.tvDescription);
        llSim=findViewById(R.id.llSim);
        llESim=findViewById(R.id.llESim);
        btnNext=findViewById(R.id.btnNext);

        step1choose=findViewById(R.id.step1choose);
        step2choose=findViewById(R.id.step2choose);
        step3choose=findViewById(R.id.step3choose);

        //insider port in success
        if(SIMPurchaseManager.isIsPortIn()) {
            AnalyticHelper.setInsiderLogEventRecord("portin_success",null);
        }

        // "Step 2" goes with the registration or purchase event, while "Step 1" goes with the
        // port-in process event.
        Bundle bundle1  = new Bundle();
        bundle1.putString("step","Step 2");

        Bundle bundlePortin1  = new Bundle();
        bundlePortin1.putString("step","Step 1");


        // Both branches log portin_process first for a port-in; they differ only in the second
        // event, self_registration_process or sim_purchase.
        if(UserRegistrationManager.getInstance().getRegister()){

            //for insider register
            if(SIMPurchaseManager.isIsPortIn()) {
                // only for port in
                AnalyticHelper.setInsiderLogEventRecord("portin_process",bundlePortin1);
            }
            AnalyticHelper.setInsiderLogEventRecord("self_registration_process",bundle1);

        } else {
            //for insider purchase
            if(SIMPurchaseManager.isIsPortIn()) {
                // only for port in
                AnalyticHelper.setInsiderLogEventRecord("portin_process",bundlePortin1);
            }
            AnalyticHelper.setInsiderLogEventRecord("sim_purchase",bundle1);

        }


        // Only the selected state is set at start; the corner_selected background is applied only
        // by the click handlers, so the first look comes from the layout.
        llSim.setSelected(true);
        llSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler sets both panels, so exactly one is selected and highlighted after
                // any tap.
                llSim.setBackground(getResources().getDrawable(R.drawable.corner_selected));
                llESim.setBackground(null);
                llSim.setSelected(true);
                llESim.setSelected(false);
                tvDescription.setText(getString(R.string.physical_sim_choosen));

                step1choose.setText(getText(R.string.step1_physical));
                step2choose.setText(getText(R.string.step2_physical));
                step3choose.setText(getText(R.string.step3_physical));
            }
        });
        llESim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSim.setBackground(null);
                llESim.setBackground(getResources().getDrawable(R.drawable.corner_selected));
                llSim.setSelected(false);
                llESim.setSelected(true);
                tvDescription.setText(getString(R.string.esim_choosen));

                step1choose.setText(getText(R.string.step1_esim));
                step2choose.setText(getText(R.string.step2_esim));
                step3choose.setText(getText(R.string.step3_esim));
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because one panel is selected at start and each handler keeps exactly one
                // selected, the toast branch is reached only if something else clears both panels.
                if(llSim.isSelected()) {
                    // A physical SIM during registration logs the two button events and leaves the
                    // eSIM flag as it is; the purchase path sets the flag to false.
                    if (UserRegistrationManager.getInstance().getRegister()) {
                        AnalyticHelper.logEventButton(ChooseSimActivity.this,AnalyticHelper.btn_yes_ido);
                        AnalyticHelper.logEventButtonFB(ChooseSimActivity.this,AnalyticHelper.btn_yes_ido_fb);

                        Intent intent = new Intent(ChooseSimActivity.this, SimRegStepOneActivity.class);
                        startActivity(intent);
                    } else {
                        UserRegistrationManager.getInstance().setESIM(false);
                        Intent intent = new Intent(ChooseSimActivity.this, BuySimStep1Activity.class);
                        startActivity(intent);
                    }


                }else if(llESim.isSelected()){
                    // The eSIM choice sets the flag to true and opens the supported-devices screen
                    // for registration and purchase alike.
                    UserRegistrationManager.getInstance().setESIM(true);
                    Intent intent = new Intent(ChooseSimActivity.this, ESimSupportedDevicesActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(ChooseSimActivity.this, "Please Choose SIM Type", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_choose_sim;
    }
}
