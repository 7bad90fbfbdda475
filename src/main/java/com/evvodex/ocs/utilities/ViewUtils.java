/*
 * Static helpers that drive address and identity fields on an Activity whose layout has the
 * expected view ids. PostcodeStateCityAuto makes the country, state and city buttons open
 * CountryListActivity for a choice. It also loads Postcode.json so that a matching five-character
 * postcode fills in state, city and country. The picker's result reaches the form only when the
 * screen passes it to SetGeoResult. setCountry switches the form between picker buttons for the
 * default country and free-text fields for any other, and GenderAuto ticks the gender radio
 * buttons from the last digit of a twelve-character ID number.
 */
package com.evvodex.ocs.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.CountryListActivity;
import com.evvodex.ocs.entity.PostcodeItemEntity;
import com.evvodex.ocs.entity.PostcodeRootEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class ViewUtils {

    public static void PostcodeStateCityAuto(final Activity activity) {
        final View.OnClickListener listener = build(activity);
        // The country button is disabled and stripped of its icon, so the user cannot change
        // country; because setCountry stops after writing the text when this button is disabled,
        // later calls here only relabel it.
        activity.findViewById(R.id.btnCountry).setEnabled(false);
        ((Button) activity.findViewById(R.id.btnCountry)).setCompoundDrawables(null, null, null, null);
        activity.findViewById(R.id.btnCountry).setOnClickListener(listener);
        activity.findViewById(R.id.btnState).setOnClickListener(listener);
        activity.findViewById(R.id.btnCity).setOnClickListener(listener);

        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread such as the main thread; the post only defers the JSON load until the current
        // message finishes, and it still runs on that thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String jsonFileString = readJsonFromAssets(activity, "Postcode.json");
                Gson gson = new Gson();
                // The parsed entity is captured by the watcher below and reused for every
                // keystroke, so the asset is read once per call of this method.
                PostcodeRootEntity postcode = gson.fromJson(jsonFileString, PostcodeRootEntity.class);
                postcode.setup();

                ((EditText) activity.findViewById(R.id.etPostcode)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A non-null tag on the postcode field turns the watcher off completely,
                        // including the re-enabling of the buttons below.
                        if (activity.findViewById(R.id.etPostcode).getTag() != null)
                            return;
                        // Only a five-character entry is looked up; any other length re-enables
                        // the state and city buttons so they can be picked by hand.
                        if (s.length() == 5) {
                            String user = s.toString();
                            PostcodeItemEntity[] mPostcodes = postcode.getPostcodes();
                            for (int i = 0; i < mPostcodes.length; i++) {
                                if (!user.equals(mPostcodes[i].getPostcode()))
                                    continue;
                                // The state index found in getStateID is used to read
                                // getStateName, so the two lists must line up position by
                                // position.
                                for (int j = 0; j < postcode.getStateID().size(); j++) {
                                    if (postcode.getStateID().get(j).equals(mPostcodes[i].getStateId())) {
                                        // Copies are needed because the loop variables are not
                                        // effectively final and cannot be captured by the
                                        // anonymous Runnable.
                                        int tempI = i;
                                        int tempJ = j;
                                        // Called from the text watcher on the UI thread,
                                        // runOnUiThread runs the block straight away.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((Button) activity.findViewById(R.id.btnState)).setText(postcode.getStateName().get(tempJ));
                                                ((Button) activity.findViewById(R.id.btnCity)).setText(mPostcodes[tempI].getCityName().toUpperCase());

                                                ((Button) activity.findViewById(R.id.btnState)).setEnabled(false);
                                                ((Button) activity.findViewById(R.id.btnCity)).setEnabled(false);
                                                // Passes the default country in upper case; with the
                                                // country button disabled, this only sets its label.
                                                setCountry(activity,
                                                        activity.getResources().getString(R.string.var_default_country).toUpperCase());
                                            }
                                        });
                                        // Ends the watcher call once the update is scheduled; a
                                        // postcode whose state id is not listed falls to the
                                        // return below with no change.
                                        return;
                                    }
                                }
                                // Only the first matching postcode is considered
                                return;
                            }
                        } else {
                            ((Button) activity.findViewById(R.id.btnState)).setEnabled(true);
                            ((Button) activity.findViewById(R.id.btnCity)).setEnabled(true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

    }

    /**
     * One listener serves all three buttons and picks the picker mode from the clicked view id:
     * country gets MODE_COUNTRY, state and city start with MODE_STATE, and city then switches to
     * MODE_CITY with the current state name attached.
     */
    private static View.OnClickListener build(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CountryListActivity.class);
                intent.putExtra(CountryListActivity.EXTRA_MODE, v.getId() == R.id.btnCountry ? CountryListActivity.MODE_COUNTRY : CountryListActivity.MODE_STATE);
                if (v.getId() == R.id.btnCity) {
                    // With no state chosen yet, city selection shows a toast and no picker opens.
                    if (((Button) (activity.findViewById(R.id.btnState))).getText().toString().length() == 0)
                        Toast.makeText(activity, R.string.select_state, Toast.LENGTH_LONG).show();
                    else {
                        intent.putExtra(CountryListActivity.EXTRA_MODE, CountryListActivity.MODE_CITY);
                        intent.putExtra(CountryListActivity.EXTRA_STATE, ((Button) (activity.findViewById(R.id.btnState))).getText().toString());
                        activity.startActivityForResult(intent, CountryListActivity.REQUEST_CODE);
                    }
                } else
                    activity.startActivityForResult(intent, CountryListActivity.REQUEST_CODE);
            }
        };
    }

    /**
     * Writes the value from the picker's result Intent into the field named by its mode; a missing
     * mode reads as -1, and if no mode matches nothing is written.
     */
    public static void SetGeoResult(Activity activity, Intent data) {
        final int MODE = data.getIntExtra(CountryListActivity.EXTRA_MODE, -1);
        String result = data.getStringExtra(CountryListActivity.RESULT);
        if (MODE == CountryListActivity.MODE_COUNTRY)
            setCountry(activity, result);
        else if (MODE == CountryListActivity.MODE_STATE)
            setState(activity, result);
        else if (MODE == CountryListActivity.MODE_CITY)
            setCity(activity, result);
    }

    private static void setCity(Activity activity, String city) {
        ((Button) activity.findViewById(R.id.btnCity)).setText(city);
    }

    /**
     * Clears the city as well, since a city chosen earlier may not belong to the new state.
     */
    private static void setState(Activity activity, String state) {
        ((Button) activity.findViewById(R.id.btnState)).setText(state);
        ((Button) activity.findViewById(R.id.btnCity)).setText("");
    }

    private static void setCountry(Activity activity, String result) {
        ((Button) activity.findViewById(R.id.btnCountry)).setText(result);
        // When the country button is disabled, as PostcodeStateCityAuto leaves it, only the label
        // changes and the layout is not switched.
        if (!activity.findViewById(R.id.btnCountry).isEnabled())
            return;
        // Any other country clears the entered address, accepts free upper-case text for the
        // postcode, and swaps the state and city buttons for text fields.
        if (!result.equalsIgnoreCase(activity.getResources().getString(R.string.var_default_country))) {
            ((EditText) activity.findViewById(R.id.etPostcode)).setText("");
            ((EditText) activity.findViewById(R.id.etState)).setText("");
            ((EditText) activity.findViewById(R.id.etCity)).setText("");
            ((EditText) activity.findViewById(R.id.etPostcode)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            ((EditText) activity.findViewById(R.id.etPostcode)).setInputType(InputType.TYPE_CLASS_TEXT);
            activity.findViewById(R.id.etState).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.etCity).setVisibility(View.VISIBLE);

            ((Button) activity.findViewById(R.id.btnState)).setText("");
            ((Button) activity.findViewById(R.id.btnCity)).setText("");
            activity.findViewById(R.id.btnState).setVisibility(View.GONE);
            activity.findViewById(R.id.btnCity).setVisibility(View.GONE);
        } else {
            ((EditText) activity.findViewById(R.id.etPostcode)).setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(5)});
            ((EditText) activity.findViewById(R.id.etPostcode)).setInputType(InputType.TYPE_CLASS_NUMBER);
            ((Button) activity.findViewById(R.id.btnState)).setText("");
            ((Button) activity.findViewById(R.id.btnCity)).setText("");
            // The numeric input and five-character limit set above match the length that triggers
            // the postcode lookup.
            activity.findViewById(R.id.btnState).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btnCity).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.etState).setVisibility(View.GONE);
            activity.findViewById(R.id.etCity).setVisibility(View.GONE);
        }
    }

    public static void GenderAuto(final Activity activity) {
        ((EditText) activity.findViewById(R.id.etNRIC)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only once the field holds exactly twelve characters and Utils.IsNIRC
                // accepts them with the current year.
                if (s.length() == 12) {
                    Calendar c = Calendar.getInstance();
                    if (Utils.IsNIRC(s.toString(), c.get(Calendar.YEAR))) {
                        // The last digit decides gender: an odd digit, e.g. 7, ticks male, and an
                        // even digit, e.g. 4, ticks female; the other button is cleared.
                        if (Integer.parseInt((s.toString()).charAt(s.toString().length() - 1) + "") % 2 == 1) {
                            ((RadioButton) activity.findViewById(R.id.rbMale)).setChecked(true);
                            ((RadioButton) activity.findViewById(R.id.rbFemale)).setChecked(false);
                        } else {
                            ((RadioButton) activity.findViewById(R.id.rbFemale)).setChecked(true);
                            ((RadioButton) activity.findViewById(R.id.rbMale)).setChecked(false);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private static String readJsonFromAssets(Activity activity, String filename) {
        String json;
        try {
            InputStream is = activity.getAssets().open(filename);
            // Sizes the buffer from available() and fills it with a single read before decoding as
            // UTF-8; any IOException is logged and yields null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
