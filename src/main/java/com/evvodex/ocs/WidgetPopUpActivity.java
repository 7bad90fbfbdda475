/*
 * Lets the user pick which phone number the home-screen widget shows. On start it reads the stored
 * widget update flag and last update time. If the flag is false it shows a no-connection dialog
 * and returns. Otherwise GetMSISDN checks connectivity with a ping and, if no number list is
 * cached yet, fetches one into the shared BaseActivity.msisdnEntity. The sorted numbers then
 * appear in a dialog with the stored selection highlighted. Picking a number stores it, broadcasts
 * a widget update to every placed widget instance and finishes. Dismissing any of the dialogs also
 * finishes the activity.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.receiver.WidgetProvider;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class WidgetPopUpActivity extends Activity {

    Activity mActivity;
    Dialog mDialog;

    ArrayList<String> mListMSISDN = new ArrayList<>();
    String mSelectedMSISDN;
    ProgressDialog progressDialog;

    /**
     * Read from stored settings in onCreate; decides whether the number list is fetched at all.
     */
    Boolean isWidgetUpdated;
    Long widgetLastUpdateTime;
    /**
     * Formatted last-update text shown in the selection dialog, or "N/A" if formatting fails.
     */
    String lastUpdate;

    static boolean isKilledBySystem = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setLanguage(getApplicationContext());
        super.onCreate(savedInstanceState);

        mActivity = this;
        isWidgetUpdated = Utils.GetBoolean(mActivity, "UPDATE_STATE");
        widgetLastUpdateTime = Utils.GetLong(mActivity, "LAST_UPDATE");
        try {
            // Formats day/month then 12-hour time with an AM/PM marker.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM h:mmaa");
            Date netDate = new Date(widgetLastUpdateTime);
            lastUpdate = dateFormat.format(netDate);
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdate = "N/A";
        }

        // Created before the early return because onDestroy dismisses it on every path, even if it
        // was never shown.
        progressDialog = new ProgressDialog(mActivity, R.style.MaterialDialog);
        progressDialog.setMessage(getString(R.string.widget_loading));

        if (!isWidgetUpdated) {
            showNoInternetDialog();
            return;
        }

        new GetMSISDN().execute();

    }

    /**
     * Skips the dialog while the activity is finishing; both the OK button and any other dismissal
     * finish the activity.
     */
    private void showNoInternetDialog() {
        if (!mActivity.isFinishing()) {
            new AlertDialog.Builder(mActivity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog)
                    .setMessage(R.string.dialog_widget_no_internet)
                    .setTitle(R.string.dialog_widget_no_internet_title)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mActivity.finish();
                        }
                    })
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            mActivity.finish();
                        }
                    }).show();
        }
    }

    /**
     * The flags are written in doInBackground and read in onPostExecute on the main thread. failed
     * stays false when no fetch was attempted.
     */
    private class GetMSISDN extends AsyncTask<Void, Void, Void> {
        boolean connected;
        boolean failed;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            connected = hasConnectivity();
            // A cached msisdnEntity is reused across opens, so a network fetch happens only once;
            // connectivity is still checked every time.
            if (!connected || BaseActivity.msisdnEntity != null)
                return null;
            try {
                BaseActivity.msisdnEntity = Webservices.GetMSISDN(WidgetPopUpActivity.this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Stops before touching dialogs if the activity was destroyed while the task ran.
            if (isDestroyed())
                return;

            progressDialog.dismiss();
            if (!connected || failed) {
                showNoInternetDialog();
                return;
            }
            getMSIDNList();
            displayActiveMSISDNDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries. The list stays empty when the
     * entity or its array is null. Sorting is by string order, so "0123" comes before "0456".
     */
    private void getMSIDNList() {
        mListMSISDN.clear();
        mSelectedMSISDN = Utils.Get(mActivity, "numberSelected");
        if (BaseActivity.msisdnEntity != null && BaseActivity.msisdnEntity.getMsisdn() != null)
            for (int i = 0; i < BaseActivity.msisdnEntity.getMsisdn().length; i++)
                mListMSISDN.add(BaseActivity.msisdnEntity.getMsisdn()[i]);
        Collections.sort(mListMSISDN);
    }

    private void displayActiveMSISDNDialog() {
        mDialog = new Dialog(mActivity, R.style.dialog_with_title);
        mDialog.setContentView(R.layout.dialog_switch_msisdn);
        mDialog.setTitle(R.string.widget_select_active_num);
        // The dialog is shown first, then its views are looked up through mDialog.findViewById.
        mDialog.show();

        ListView lvSelectMSISDN = (ListView) mDialog.findViewById(R.id.widget_popup_lvSelectMSISDN);
        TextView tvLastUpdate = (TextView) mDialog.findViewById(R.id.tv_widget_last_update);
        lvSelectMSISDN.setAdapter(new ContentAdapter());

        tvLastUpdate.setText(String.format(getString(R.string.widget_last_update), lastUpdate));

        // Also fires when a row click dismisses the dialog, so the activity finishes on every way
        // out.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mActivity.finish();
            }});
    }

    private class ContentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListMSISDN.size();
        }

        @Override
        public Object getItem(int position) {
            return mListMSISDN.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView. Only the matching
            // row needs the highlight applied, since no row carries one from an earlier position.
            View v = mActivity.getLayoutInflater().inflate(R.layout.item_widget_msisdn, null);
            TextView tvMSISDN = (TextView) v.findViewById(R.id.widget_popup_tvMSISDN);
            tvMSISDN.setText(mListMSISDN.get(position));
            // mSelectedMSISDN may be null, and equals then returns false, so no row is
            // highlighted.
            if (mListMSISDN.get(position).equals(mSelectedMSISDN)) {
                v.setBackgroundColor(getResources().getColor(R.color.super_light_grey));
                tvMSISDN.setTextColor(getResources().getColor(R.color.black));
                v.findViewById(R.id.widget_popup_ivSelected).setVisibility(View.VISIBLE);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is kept both in memory and in storage under "numberSelected",
                    // which getMSIDNList reads back as the highlighted row.
                    BaseActivity.fromNumber = mListMSISDN.get(position);
                    Utils.Insert(mActivity, "numberSelected", mListMSISDN.get(position));

                    // ask every widget instance to refresh with the newly selected number
                    Intent intent = new Intent(mActivity, WidgetProvider.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
                    ComponentName thisAppWidget = new ComponentName(getApplication(), WidgetProvider.class);
                    // Collects every placed instance of WidgetProvider so one broadcast with the
                    // standard update action refreshes them all.
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    sendBroadcast(intent);
                    mDialog.dismiss();
                    mActivity.finish();
                }
            });
            return v;
        }
    }

    /**
     * Runs one ping and waits for it to exit, so it blocks and is only called from doInBackground.
     * Exit code 0 means connected; any other exit code, an IOException or an interruption gives
     * false.
     */
    public boolean hasConnectivity() {
        Runtime runtime = Runtime.getRuntime();
        try {
            //checking connection
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int exitValue = ipProcess.waitFor();
            if (exitValue == 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
