/*
 * Lists the devices that support eSIM and lets the user continue only once an agreement checkbox
 * is ticked. On Android 9 and later, the device's own eSIM support is checked through
 * EuiccManager. When it is enabled, the box is pre-ticked, the Okay button is enabled, and a
 * confirmation image and text are shown. While the box is ticked, Okay goes to
 * ESimRegStepOneActivity when UserRegistrationManager reports a registration, and to
 * BuySimStep1Activity otherwise.
 */
package com.evvodex.ocs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.euicc.EuiccManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.singleton.UserRegistrationManager;

import java.util.ArrayList;

public class ESimSupportedDevicesActivity extends BaseActivity {
    private RecyclerView rvDevices;
    private Button btnOkay;
    private CheckBox cbAgree;
    private TextView tvESimSupport;
    /**
     * Filled once from the devices_supported array and read directly by DevicesAdapter for both
     * the row count and the row text.
     */
    private ArrayList<String> devicesList;
    private DevicesAdapter adapter;
    LayoutInflater mLayoutInflater;
    private ImageView imge_Sim;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_esim_supported_devices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle((Toolbar) findViewById(R.id.ui_toolbar), getString(R.string.esim_support_title));

        mLayoutInflater = getLayoutInflater();

        rvDevices = findViewById(R.id.rvDevices);
        btnOkay = findViewById(R.id.btnOkay);
        cbAgree = findViewById(R.id.cbAgree);
        imge_Sim= findViewById(R.id.imge_Sim);
        tvESimSupport = findViewById(R.id.tvESimSupport);

        //initialize the ArrayList
        devicesList = new ArrayList<>();

        //add the devices into ArrayList
        for (String currentItem : getResources().getStringArray(R.array.devices_supported)) {
            Log.d("CurrentItem", currentItem);

             devicesList.add(currentItem);
            adapter = new DevicesAdapter(devicesList);
            rvDevices.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rvDevices.setAdapter(adapter);

        }

        // EuiccManager is queried only from Android 9 upward; on older versions the layout's
        // initial checkbox, button and image states stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            EuiccManager eUICCManager = (EuiccManager) getBaseContext().getSystemService(Context.EUICC_SERVICE);
            if (eUICCManager.isEnabled())
            {
                // setChecked does not fire the click listener below, so the button's enabled state
                // and red background are set here directly.
                cbAgree.setChecked(true);
                btnOkay.setEnabled(true);
                btnOkay.setBackground(getResources().getDrawable(R.drawable.btn_corner_red));
                imge_Sim.setImageDrawable(getResources().getDrawable(R.drawable.confirm));
                tvESimSupport.setText(getResources().getString(R.string.support_esim));
            }
        }

        cbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button state follows the box on every tap: ticked enables it with the red
                // background, unticked disables it with the grey one.
                if (cbAgree.isChecked()) {
                    btnOkay.setEnabled(true);
                    btnOkay.setBackground(getResources().getDrawable(R.drawable.btn_corner_red));

                }
                else if (!cbAgree.isChecked()) {
                    btnOkay.setEnabled(false);
                    btnOkay.setBackground(getResources().getDrawable(R.drawable.btn_corner_grey));

                }


            }
        });

        //perform click to navigate the user to another screen
        btnOkay.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {

                // The tick is checked again here, so a tap does nothing whenever the box is
                // unticked, whatever the button's state.
                if (cbAgree.isChecked()) {

                    // getRegister() picks the flow: true continues to the eSIM QR registration
                    // screen, false to the SIM purchase flow; this screen stays in the back stack
                    // either way.
                    if (UserRegistrationManager.getInstance().getRegister()) {
                        Intent intent = new Intent(ESimSupportedDevicesActivity.this, ESimRegStepOneActivity.class);
                        ESimSupportedDevicesActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ESimSupportedDevicesActivity.this, BuySimStep1Activity.class);
                        ESimSupportedDevicesActivity.this.startActivity(intent);
                    }

                }
            }
        });
    }

    private class DevicesViewholder extends RecyclerView.ViewHolder {
        TextView devices;

        public DevicesViewholder(View itemView) {
            super(itemView);
            devices = itemView.findViewById(R.id.tvDevices);
        }
    }

    public class DevicesAdapter extends RecyclerView.Adapter<DevicesViewholder> {

        public DevicesAdapter(ArrayList<String> devicesList){
        }

        @Override
        public DevicesViewholder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices_support, parent, false);
            return new DevicesViewholder(view);
        }

        @Override
        public void onBindViewHolder(DevicesViewholder DevicesViewhHolder, int i) {
            // Reads the activity's list by position, the same list getItemCount sizes, so every
            // bound position falls within it.
            String currentItem = devicesList.get(i);
            DevicesViewhHolder.devices.setText(currentItem);
            Log.d("CurrentitemRecycler", currentItem);
        }

        @Override
        public int getItemCount() {
            return devicesList.size();
        }
    }


}
