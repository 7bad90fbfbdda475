/*
 * Loads and saves, per mobile number, what should happen when data usage reaches 90% and 100%:
 * nothing, ask, or auto-renew. The spinner lists the user's numbers, and selecting one runs
 * getTreshold, which posts the number, parses the reply with Gson and checks the matching radio
 * buttons. onCheckedChanged keeps each group of three radio buttons exclusive and calls
 * setTreshold with indexes into PERCENTAGE and SETTINGS. The isAsyncTask flag, raised while
 * getTreshold runs, stops the checks it makes from being saved back. When a save fails or gets no
 * parsable reply, the settings are reloaded so the buttons show the server's values again.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.GetThresholdEntity;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataUsageSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Spinner spnMSISDN;
    private RadioButton rd90DoNothing, rd90AskMe, rd90AutoRenew, rd100DoNothing, rd100AskMe, rd100AutoRenew;
    private String mSelectedMSISDN;
    private Activity mActivity;
    private NumberAdapter adapterMSISDN;
    /**
     * Indexes are the decision argument of setTreshold; the values are sent as decision and
     * compared with the decisions getTreshold receives.
     */
    final String[] SETTINGS = new String[]{"NONE" /* id : 0 */, "ASK" /* id : 1 */, "AUTO" /* id : 2 */};
    /**
     * Indexes are the percentage argument of setTreshold: 0 sends 90 and 1 sends 100.
     */
    final String[] PERCENTAGE = new String[]{"90" /* id : 0 */, "100" /* id : 1 */};
    /**
     * The first entry is the stored selected number, followed by the other numbers; spinner
     * positions index this list directly.
     */
    private List<String> mListMSISDN = new ArrayList<>();
    /**
     * True from the start of a getTreshold call until it applies a successful reply; while it is
     * true, checking a radio button does not save anything.
     */
    private Boolean isAsyncTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage_settings);
        InitToolbar();
        mActivity = this;

        spnMSISDN = (Spinner) findViewById(R.id.data_spnMSISDN);
        rd90DoNothing = (RadioButton) findViewById(R.id.data_usage_rd90DoNothing);
        rd90AskMe = (RadioButton) findViewById(R.id.data_usage_rd90AskMe);
        rd90AutoRenew = (RadioButton) findViewById(R.id.data_usage_rd90AutoRenew);
        rd100DoNothing = (RadioButton) findViewById(R.id.data_usage_rd100DoNothing);
        rd100AskMe = (RadioButton) findViewById(R.id.data_usage_rd100AskMe);
        rd100AutoRenew = (RadioButton) findViewById(R.id.data_usage_rd100AutoRenew);

        // Selecting a number loads its saved settings; the spinner also reports its initial
        // selection once laid out, so the first number is loaded without a tap.
        spnMSISDN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedMSISDN = mListMSISDN.get(position);
                getTreshold(mSelectedMSISDN);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LoadSpinnerData();

        // All six buttons share this activity as listener, and onCheckedChanged tells the two
        // groups apart by comparing references.
        rd90DoNothing.setOnCheckedChangeListener(this);
        rd90AskMe.setOnCheckedChangeListener(this);
        rd90AutoRenew.setOnCheckedChangeListener(this);
        rd100DoNothing.setOnCheckedChangeListener(this);
        rd100AskMe.setOnCheckedChangeListener(this);
        rd100AutoRenew.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_data_usage_settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only a newly checked button acts. The setChecked(false) calls below re-enter this method
        // with b false and stop here, and re-checking the tapped button does not fire again
        // because its state is unchanged.
        if (b) {
            // These buttons are made exclusive by hand: the tapped one stays checked and the other
            // two in its group are cleared.
            if ((compoundButton == rd90DoNothing) || (compoundButton == rd90AskMe) || (compoundButton == rd90AutoRenew)) {
                rd90DoNothing.setChecked(compoundButton == rd90DoNothing);
                rd90AskMe.setChecked(compoundButton == rd90AskMe);
                rd90AutoRenew.setChecked(compoundButton == rd90AutoRenew);
                // Skip saving while the current settings are being loaded
                if (!isAsyncTask) {
                    // For example, tapping rd90AutoRenew calls setTreshold(0, 2), which sends
                    // percentage 90 with decision AUTO.
                    if (rd90AutoRenew == compoundButton) {
                        setTreshold(0, 2);
                    } else if (rd90AskMe == compoundButton) {
                        setTreshold(0, 1);
                    } else {
                        setTreshold(0, 0);
                    }
                }
            } else if ((compoundButton == rd100DoNothing) || (compoundButton == rd100AskMe) || (compoundButton == rd100AutoRenew)) {
                rd100DoNothing.setChecked(compoundButton == rd100DoNothing);
                rd100AskMe.setChecked(compoundButton == rd100AskMe);
                rd100AutoRenew.setChecked(compoundButton == rd100AutoRenew);
                // Same rule for the 100% group, where percentage index 1 sends 100.
                if (!isAsyncTask) {
                    if (rd100AutoRenew == compoundButton) {
                        setTreshold(1, 2);
                    } else if (rd100AskMe == compoundButton) {
                        setTreshold(1, 1);
                    } else {
                        setTreshold(1, 0);
                    }
                }
            }
        }
    }

    private void InitToolbar() {
        // If the layout has a toolbar it becomes the action bar; otherwise the existing action bar
        // is recoloured. Both paths enable the up arrow, and the title is set after either one.
        toolbar = (Toolbar) findViewById(com.androids.ipay.R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.theme));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theme)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setTitle(R.string.data_usage_settings_title);
    }

    /**
     * Each call starts one AsyncTask: onPreExecute builds the body on the UI thread,
     * doInBackground posts it, and onPostExecute reports the outcome.
     */
    private void setTreshold(int percentage, int decision) {
        new AsyncTask<Void, Void, Void>() {

            JSONObject mJsonObject = new JSONObject();
            GetThresholdEntity mGetThresholdEntity;

            @Override
            protected Void doInBackground(Void... voids) {

                // The body was filled in onPreExecute, which runs before this; a reply Gson cannot
                // parse is caught and leaves mGetThresholdEntity null.
                String strResponse = Webservices.getResponse(mActivity, APIConstant.MethodName.SETTRESHOLD.getMethodName(), "POST", mJsonObject);
                Gson gson = new Gson();
                try {
                    mGetThresholdEntity = gson.fromJson(strResponse, GetThresholdEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Closes the progress dialog opened in onPreExecute before the outcome is shown.
                Utils.RemoveProgressDialog();
                if (mGetThresholdEntity != null) {
                    // Code 00 shows the server message, looked up as a string resource name, as a
                    // confirmation.
                    if ("00".equals(mGetThresholdEntity.getCode())) {
                        Crouton.makeText(mActivity, Utils.getStringResourceByName(getApplicationContext(), mGetThresholdEntity.getMessage()), Style.CONFIRM, R.id.crouton).show();
                    } else if (mGetThresholdEntity.getCode() != null && mGetThresholdEntity.getMessage() != null) {
                        Crouton.makeText(mActivity, Utils.getStringResourceByName(getApplicationContext(), mGetThresholdEntity.getMessage()), Style.ALERT, R.id.crouton).show();
                        getTreshold(mSelectedMSISDN);
                    } else {
                        Crouton.makeText(mActivity, R.string.error_unknown, Style.ALERT, R.id.crouton).show();
                        getTreshold(mSelectedMSISDN);
                    }
                } else {
                    // A null entity, from no reply or an unparsable one, is shown as a connection
                    // problem and also triggers a reload.
                    Crouton.makeText(mActivity, R.string.dialog_no_internet_message, Style.ALERT).show();
                    getTreshold(mSelectedMSISDN);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Opens the progress dialog and fills the request; for example setTreshold(1, 1)
                // sends the selected msisdn with decision ASK and percentage 100.
                Utils.CreateProgressDialog(mActivity);

                try {
                    mJsonObject.put("msisdn", mSelectedMSISDN);
                    mJsonObject.put("decision", SETTINGS[decision]);
                    mJsonObject.put("percentage", PERCENTAGE[percentage]);
                } catch (Exception e) {
                    Crouton.makeText(mActivity, R.string.error_unknown, Style.ALERT).show();
                    getTreshold(mSelectedMSISDN);
                }
            }
        }.execute();
    }

    /**
     * Reads the saved 90% and 100% decisions for mobileNo and checks the matching button in each
     * group.
     */
    private void getTreshold(final String mobileNo) {
        new AsyncTask<Void, Void, Void>() {

            GetThresholdEntity getThresholdEntity;

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("msisdn", mobileNo);
                    String response = Webservices.getResponse(mActivity, APIConstant.MethodName.GETTRESHOLD.getMethodName(), "POST", obj);
                    Gson gson = new Gson();
                    getThresholdEntity = gson.fromJson(response, GetThresholdEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Utils.RemoveProgressDialog();

                // A decision other than NONE or ASK falls through to auto-renew, so each
                // successful reply checks exactly one button per group.
                if (getThresholdEntity != null && "00".equals(getThresholdEntity.getCode())) {
                    if (getThresholdEntity.getDecision90().equals(SETTINGS[0])) {
                        rd90DoNothing.setChecked(true);
                    } else if (getThresholdEntity.getDecision90().equals(SETTINGS[1])) {
                        rd90AskMe.setChecked(true);
                    } else {
                        rd90AutoRenew.setChecked(true);
                    }

                    if (getThresholdEntity.getDecision100().equals(SETTINGS[0])) {
                        rd100DoNothing.setChecked(true);
                    } else if (getThresholdEntity.getDecision100().equals(SETTINGS[1])) {
                        rd100AskMe.setChecked(true);
                    } else {
                        rd100AutoRenew.setChecked(true);
                    }

                    // Reset only after all the setChecked calls, so the checks above reach
                    // onCheckedChanged while saving is still off.
                    isAsyncTask = false;
                } else {
                    // Without a successful reply the buttons keep their current state and a
                    // no-connection alert is shown.
                    Crouton.makeText(mActivity, getResources().getString(R.string.dialog_no_internet_message), Style.ALERT).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Utils.CreateProgressDialog(mActivity);
                // Raised before the request starts, so the checks made in onPostExecute are not
                // sent back through setTreshold.
                isAsyncTask = true;
            }
        }.execute();
    }

    /**
     * Builds the spinner list: first the number stored under numberSelected, then each
     * msisdnEntity number except toNumber when toNumber is set, otherwise except fromNumber.
     */
    private void LoadSpinnerData() {

        mListMSISDN.add(Utils.Get(mActivity, "numberSelected"));

        if (msisdnEntity != null) {

            for (int i = 0; i < msisdnEntity.getMsisdn().length; i++) {

                if (toNumber == null) {
                    if (!msisdnEntity.getMsisdn()[i].equals(fromNumber))
                        mListMSISDN.add(msisdnEntity.getMsisdn()[i]);
                } else {
                    if (!msisdnEntity.getMsisdn()[i].equals(toNumber))
                        mListMSISDN.add(msisdnEntity.getMsisdn()[i]);
                }
            }
        }

        // The adapter holds mListMSISDN itself, so once it exists, changes to the list only need
        // notifyDataSetChanged.
        if (adapterMSISDN == null) {
            adapterMSISDN = new NumberAdapter(mListMSISDN, 0);
            spnMSISDN.setAdapter(adapterMSISDN);
        } else {
            adapterMSISDN.notifyDataSetChanged();
        }
    }

    /**
     * Spinner adapter over the number strings; getItem returns the position, not the string, so
     * the selection listener reads mListMSISDN instead.
     */
    private class NumberAdapter extends BaseAdapter {

        List<String> mList;
        int mType;

        /**
         * A type of 1 turns the number text black; this screen passes 0.
         */
        public NumberAdapter(List<String> mList, int type) {
            this.mList = mList;
            mType = type;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View mConvertView, ViewGroup parent) {
            ViewHolder.NumberViewHolder holder;

            // A new row is inflated with its holder stored as the view tag, recycled rows reuse
            // that holder, and the number text is set in both cases.
            if (mConvertView == null) {
                mConvertView = mActivity.getLayoutInflater().inflate(R.layout.listview_number, parent, false);
                holder = new ViewHolder.NumberViewHolder();
                mConvertView.setTag(holder);

                holder.numberTextView = (TextView) mConvertView.findViewById(R.id.listview_number_tv_number);

                if (mType == 1) {
                    ((TextView) mConvertView.findViewById(R.id.listview_number_tv_number)).setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                holder = (ViewHolder.NumberViewHolder) mConvertView.getTag();
            }
            holder.numberTextView.setText(mList.get(position));

            return mConvertView;
        }
    }

    /**
     * Type 0 gives black text and any other type grey; each spinner child is cast to ViewGroup and
     * its number TextView recoloured, which fits rows built by NumberAdapter.
     */
    void setSpinnerColor(Spinner spnAccounts, int type) {

        int color;

        switch (type) {
            case 0:
                color = getResources().getColor(R.color.black);
                break;

            case 1:
                color = getResources().getColor(R.color.grey);
                break;

            default:
                color = getResources().getColor(R.color.grey);
        }

        for (int i = 0; i < spnAccounts.getChildCount(); i++) {
            ViewGroup vg = (ViewGroup) spnAccounts.getChildAt(i);
            TextView textView = (TextView) vg.findViewById(R.id.listview_number_tv_number);
            textView.setTextColor(color);
        }
    }
}
