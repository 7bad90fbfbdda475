/*
 * Shows the account's login sessions as a list of devices and lets the user sign out one device or
 * all of them. showConnectedDevices fetches the sessions through AccountManager, keeps the
 * response in sessionList, sorts its sessions newest first and attaches ConnectedDevicesAdapter,
 * which reads the same entity through mSessionList. Tapping a row or the remove-all button opens a
 * confirmation dialog whose confirm button calls removeLoginSessions, and a success dialog then
 * either logs out and finishes or reloads the list. Failures and unexpected response codes end in
 * systemErrorDialog, whose OK forces a logout. The list is fetched in onCreate and again in every
 * onResume.
 */
package com.evvodex.ocs;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.LogoutEntity;
import com.evvodex.ocs.entity.SessionListEntity;
import com.evvodex.ocs.entity.request.SessionList;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ConnectedDevicesActivity extends BaseActivity {
    /**
     * Latest successful session response. getItemCount reads its list size, so the adapter may
     * only be attached after this is assigned, which is the order showConnectedDevices follows.
     */
    SessionListEntity sessionList;
    /**
     * Wrapper list holding that same response at index 0; onBindViewHolder reads rows through
     * get(0), so both fields point at one sorted session list.
     */
    ArrayList<SessionListEntity> mSessionList;
    Button btnRemoveAllDevices;
    RecyclerView recyclerView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_connected_devices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnRemoveAllDevices = findViewById(R.id.btnRemoveAllDevices);
        recyclerView = findViewById(R.id.rvAllDevices);
        SetCollapseToolbarTitle(getString(R.string.connected_devices));
        mSessionList = new ArrayList<>();
        // Logs the handset's build identifiers under the DEVICE tag; nothing in this class reads
        // these values back.
        Log.d("DEVICE", "PHONE DEVICE: " + Build.DEVICE);
        Log.d("DEVICE", "PHONE MANUFACTURER: " + Build.MANUFACTURER);
        Log.d("DEVICE", "PHONE MODEL: " + Build.MODEL);
        Log.d("DEVICE", "PHONE Product: " + Build.PRODUCT);
        // First fetch of the sessions; onResume runs after onCreate and calls showConnectedDevices
        // again, so a fresh launch fetches twice.
        showConnectedDevices();

        //btn to remove all the devices
        btnRemoveAllDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAllDevices();
            }
        });
    }

    private void showConnectedDevices() {
        // The progress dialog stays up until the adapter is attached or the call fails; both
        // dismissals are queued on the main thread through recyclerView.post.
        Make.ProgressDialog.Show(this);
        AccountManager.getInstance().getLoginSessions(ConnectedDevicesActivity.this, new OnCallBackListener<SessionListEntity>() {
            @Override
            public void onSuccess(SessionListEntity sessionListEntity) {
                if (sessionListEntity != null) {
                    //Checking for Valid session
                    if (Utils.isValidSession(ConnectedDevicesActivity.this, sessionListEntity.getCode())) {
                        if (sessionListEntity.getCode().equals("00")) {
                            sessionList = sessionListEntity;
                            // A fresh wrapper on each load, so rows from an earlier fetch are not
                            // kept.
                            mSessionList = new ArrayList<>();
                            mSessionList.add(sessionList);

                            // Sorts in place by lastActiveTime, newest first: compare takes s2
                            // before s1, so times 500 and 900 end up ordered 900, 500 and row 0 is
                            // the most recently active device.
                            Collections.sort(mSessionList.get(0).getSessionList(), new Comparator<SessionList>() {
                                @Override
                                public int compare(SessionList s1, SessionList s2) {
                                    return Double.compare(s2.getLastActiveTime(), s1.getLastActiveTime());
                                }
                            });

                            // A new adapter is set on every successful load, so a reload replaces
                            // all rows instead of diffing them.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setAdapter(new ConnectedDevicesAdapter());
                            recyclerView.post(Make.ProgressDialog::Dismiss);
                        } else {
                            systemErrorDialog();
                        }
                    } else {
                        systemErrorDialog();
                    }
                }
            }

            @Override
            public void onFailure() {
                recyclerView.post(Make.ProgressDialog::Dismiss);
                systemErrorDialog();
            }
        });
    }

    /**
     * Caches the four child views of one item_connected_device_list row so binding does no
     * lookups.
     */
    private class ConnectedDevicesViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName, tvDeviceLastActive, tvDeviceActive;
        ImageView ivRemoveDevice;

        private ConnectedDevicesViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvDeviceLastActive = itemView.findViewById(R.id.tvDeviceLastActive);
            tvDeviceActive = itemView.findViewById(R.id.tvDeviceActive);
            ivRemoveDevice = itemView.findViewById(R.id.ivRemoveDevice);
        }

        public View getView() {
            return itemView;
        }
    }

    public class ConnectedDevicesAdapter extends RecyclerView.Adapter<ConnectedDevicesViewHolder> {

        @Override
        public ConnectedDevicesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_connected_device_list, parent, false);
            return new ConnectedDevicesViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ConnectedDevicesViewHolder holder, int position) {
            // Rows come from the already sorted session list, so position 0 is the most recently
            // active device.
            SessionList sessionList = (SessionList) mSessionList.get(0).getSessionList().get(position);
            // The pattern comes from the date string resource and the device's default locale; it
            // is only used for the last-synced label.
            final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date), Locale.getDefault());

            //only for current device
            if (Webservices.getOneSignalPlayerId().equals(sessionList.getDeviceId())) {
                // Reached when the player id from Webservices equals the session's deviceId. That
                // row is always labelled as this device and shown as active, whatever its last
                // active time.
                holder.tvDeviceName.setText(sessionList.getDeviceModel() + " " + getString(R.string.this_device));
                holder.tvDeviceActive.setText("Active Now");
                holder.tvDeviceActive.setVisibility(View.VISIBLE);
                holder.tvDeviceLastActive.setVisibility(View.GONE);
            } else {
                //Other Devices
                //if last synced within the last 10 minutes
                if (Math.abs(System.currentTimeMillis() - sessionList.getLastActiveTime()) < 6 * 10 * 10000) {
                    // Other devices count as active when lastActiveTime is within 6 * 10 * 10000 =
                    // 600000 ms, ten minutes, of now. Math.abs accepts that gap on either side of
                    // the clock, and lastActiveTime is therefore read as epoch milliseconds. A
                    // null or empty model falls back to an unknown-device label in both branches.
                    if (sessionList.getDeviceModel() != null && !sessionList.getDeviceModel().equals("")) {
                        holder.tvDeviceName.setText(sessionList.getDeviceModel());
                    } else {
                        holder.tvDeviceName.setText("Unknown Device");
                    }
                    holder.tvDeviceActive.setText("Active Now");
                    holder.tvDeviceActive.setVisibility(View.VISIBLE);
                    holder.tvDeviceLastActive.setVisibility(View.GONE);
                } else {
                    if (sessionList.getDeviceModel() != null && !sessionList.getDeviceModel().equals("")) {
                        holder.tvDeviceName.setText(sessionList.getDeviceModel());
                    } else {
                        holder.tvDeviceName.setText(R.string.unknown_device);
                    }
                    // SimpleDateFormat.format takes the number as epoch milliseconds and renders
                    // it with the pattern built above.
                    holder.tvDeviceLastActive.setText(getString(R.string.last_synced) + ": " + sdf.format(sessionList.getLastActiveTime()));
                    holder.tvDeviceActive.setVisibility(View.GONE);
                    holder.tvDeviceLastActive.setVisibility(View.VISIBLE);
                }
            }

            // btn to remove single device acc to position
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole row is the click target. sessionList here is the local row entry,
                    // not the activity field, so the dialog gets this row's model and deviceId.
                    removeSingleDevice(sessionList.getDeviceModel(), sessionList.getDeviceId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts through the sessionList field, which is the same entity that mSessionList
            // holds at index 0.
            return sessionList.getSessionList().size();
        }
    }

    //function to remove 1 device after clicking on the button
    private void removeSingleDevice(String name, String id) {
        // Builds a confirmation dialog that names the device through the
        // remove_name_device_from_acc format string, shows the cancel link and relabels the
        // confirm button.
        CustomInfoDialog dialog = new CustomInfoDialog(this);
        View dialogView = dialog.showDialog(getResources().getString(R.string.remove_device)
                , String.format(getResources().getString(R.string.remove_name_device_from_acc), name), CustomInfoDialog.DialogType.CONFIRMATION);
        dialogView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
        Button btn = dialogView.findViewById(R.id.btnConfirm);
        btn.setText(R.string.remove);
        // Confirm sends removeLoginSessions for this deviceId; the confirmation dialog stays open
        // until the call succeeds.
        dialogView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManager.getInstance()
                        .removeLoginSessions(ConnectedDevicesActivity.this, id,
                                new OnCallBackListener<LogoutEntity>() {
                                    @Override
                                    public void onSuccess(LogoutEntity entity) {
                                        // If the removed id is this device's own player id, this
                                        // session has just been ended, so the success dialog is
                                        // told to log out instead of reloading the list.
                                        if (Webservices.getOneSignalPlayerId().equals(id)) {
                                            dialog.dismiss();
                                            successfullyRemovedDialog(name, true);
                                        } else {
                                            dialog.dismiss();
                                            successfullyRemovedDialog(name, false);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        // On failure the confirmation dialog is left open
                                        // underneath, and the error dialog's OK forces a logout.
                                        systemErrorDialog();
                                    }
                                });
            }
        });
    }

    //function to remove all devices by clicking the button
    private void removeAllDevices() {
        // Confirmation for removing every session, built like the single-device dialog but with a
        // fixed description text.
        CustomInfoDialog dialog = new CustomInfoDialog(this);
        View dialogView = dialog.showDialog(getResources().getString(R.string.remove_device), getResources().getString(R.string.remove_all_device_desc), CustomInfoDialog.DialogType.CONFIRMATION);
        dialogView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the all-removed dialog follows, and its OK logs this device out as
                // well.
                AccountManager.getInstance()
                        .removeLoginSessions(ConnectedDevicesActivity.this, "",
                                new OnCallBackListener<LogoutEntity>() {
                                    @Override
                                    public void onSuccess(LogoutEntity entity) {
                                        dialog.dismiss();
                                        successfullyRemovedAllDialog();
                                    }

                                    @Override
                                    public void onFailure() {
                                        systemErrorDialog();
                                    }
                                });
            }
        });
    }

    private void systemErrorDialog() {
        // Single-button error dialog: the cancel link is hidden, so OK is the only way out, and it
        // forces a logout and closes this screen.
        CustomInfoDialog dialog = new CustomInfoDialog(this);
        View dialogView = dialog.showDialog(getResources().getString(R.string.something_went_wrong)
                , getResources().getString(R.string.please_try_again), CustomInfoDialog.DialogType.CONFIRMATION);
        Button btn = dialogView.findViewById(R.id.btnConfirm);
        dialogView.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        btn.setText(R.string.btn_okay);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Utils.forceLogOut(ConnectedDevicesActivity.this);
                finish();
            }
        });
    }

    private void successfullyRemovedDialog(String name, boolean currentDevice) {
        // Success dialog after one device is removed. It names the device through the
        // your_device_name_removed format string.
        CustomInfoDialog dialog = new CustomInfoDialog(this);
        View dialogView = dialog.showDialog(getResources().getString(R.string.success_addOn)
                , String.format(getResources().getString(R.string.your_device_name_removed), name), CustomInfoDialog.DialogType.SUCCESSFUL);
        Button btn = dialogView.findViewById(R.id.btnOK);
        btn.setText(R.string.btn_okay);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When currentDevice is true the user removed their own session, so OK logs out
                // and finishes. Otherwise OK dismisses the dialog and calls showConnectedDevices
                // to refetch the list.
                if (currentDevice) {
                    dialog.dismiss();
                    Utils.forceLogOut(ConnectedDevicesActivity.this);
                    finish();
                } else {
                    dialog.dismiss();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // showConnectedDevices returns before the response arrives; the new rows
                    // appear only when its callback sets a new adapter.
                    showConnectedDevices();
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void successfullyRemovedAllDialog() {
        // Shown after every session was removed. Its OK always forces a logout, because this
        // device's session was among them.
        CustomInfoDialog dialog = new CustomInfoDialog(this);
        View dialogView = dialog.showDialog(getResources().getString(R.string.success_addOn)
                , getResources().getString(R.string.all_devices_removed_relogin), CustomInfoDialog.DialogType.SUCCESSFUL);
        Button btnok = dialogView.findViewById(R.id.btnOK);
        btnok.setText(R.string.btn_okay);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Utils.forceLogOut(ConnectedDevicesActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen comes back to the front, so sessions removed elsewhere
        // drop out of the list.
        showConnectedDevices();
    }
}
