/*
 * Lets the user pick a country, a state, or a city within one state from lists read out of bundled
 * JSON assets, and returns the pick as the activity result. The mode extra selects the list. 0
 * loads country names from Country.json, 1 loads state names, and 2 loads the city names of the
 * state passed in EXTRA_STATE, both of these from Postcode.json. Loading and search filtering run
 * on a background HandlerThread, and each result is handed to the UI thread, which sets the
 * adapter or diffs into it. mLockedCollection keeps the full loaded list, and tapping a row puts
 * its text into RESULT and finishes after a short delay.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.CountryRootEntity;
import com.evvodex.ocs.entity.PostcodeItemEntity;
import com.evvodex.ocs.entity.PostcodeRootEntity;
import com.evvodex.ocs.entity.country.CountryEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class  :  CountryListActivity
 * Package:  com.evvodex.ocs
 * Details: List down countries, states or cities
 */
public class CountryListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: EXTRA_STATE carries the state name that city mode filters by, EXTRA_MODE
     * the list type, RESULT the chosen text.
     */
    public static String EXTRA_STATE = "CountryListCity.STATE";
    public static String EXTRA_MODE = "CountryListActivity.EXTRA_MODE";
    public static String RESULT = "CountryListActivity.RESULT";
    public static String RESULT2 = "CountryListActivity.RESULT2";

    /**
     * The code compares mMode with the literals 0, 1 and 2, which match these constants; a missing
     * mode extra defaults to country mode.
     */
    public static int MODE_COUNTRY = 0;
    public static int MODE_STATE = 1;
    public static int MODE_CITY = 2;

    public static int REQUEST_CODE = 1234;

    RecyclerView rvList;
    EditText    etSearch;
    int         mMode;
    String      mState;

    // Code>>--------------------------------------------------------------------------------------------------

    HandlerThread mHandlerThread;
    /**
     * Posts work to the background HandlerThread. Loading, filtering and the delayed finish all
     * run there, and removeCallbacks on it is what debounces the search.
     */
    Handler       mHandler;

    /**
     * Full loaded list. Each filter pass reads from it, and it is also the list the adapter shows
     * first.
     */
    final List<String> mLockedCollection = new ArrayList<>();
    Runnable           mUpdateCallback;
    Runnable           mFinishActivityCallBack;

    // <<----------------------------------------------------------------------------------------------------

    /*
     ====================================================================================================
     Activity Overridden Method
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mMode =  getIntent().getIntExtra(EXTRA_MODE, MODE_COUNTRY);
        mState = getIntent().getStringExtra(EXTRA_STATE);

        // Code>>----------------------------------------------------------------------------------------------

        mHandlerThread = new HandlerThread(getClass().getSimpleName(), -8);
        // Started before getLooper is called, because the looper only exists once the thread is
        // running.
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper());

        // <<--------------------------------------------------------------------------------------------------

        Toolbar toolbar = findViewById(R.id.ui_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The toolbar's up arrow behaves like back and closes without calling setResult, so
            // the caller gets no RESULT.
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }

        // Code>>----------------------------------------------------------------------------------------------

        rvList = findViewById(R.id.RecyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(CountryListActivity.this));

        etSearch = findViewById(R.id.list_selector_etSearch);
        // Live search is only wired for country and city modes; state mode gets a disabled field
        // showing a prompt instead.
        if(mMode == 0 || mMode == 2)
        {
            etSearch.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Debounce: each edit cancels the pending filter and reposts it, so filtering
                    // runs once, 200 ms after the last keystroke.
                    mHandler.removeCallbacks(mUpdateCallback);
                    mHandler.postDelayed(mUpdateCallback, 200);
                }
            });
        }

        if(mMode ==2) etSearch.setText(R.string.search_city);

        if(mMode == 1)
        {
            etSearch.setEnabled(false);
            etSearch.setText(getString(R.string.select_state));
        }

        // Runs on the handler thread. An empty query copies the full list; otherwise it keeps
        // entries that contain the query in upper case, so "kua" becomes "KUA" and keeps "KUALA
        // LUMPUR". The contains test is case-sensitive against the stored text.
        mUpdateCallback = new Runnable()
        {
            @Override
            public void run()
            {
                final List<String> tempList = new ArrayList<>();

                if(etSearch.getText().length() != 0)
                {
                    for(int i = 0 ; i < mLockedCollection.size() ; i++)
                    {
                        if(mLockedCollection.get(i).contains(etSearch.getText().toString().toUpperCase()))
                        {
                            tempList.add(mLockedCollection.get(i));
                        }
                    }
                }
                else
                {
                    tempList.addAll(mLockedCollection);
                }

                // The adapter may only be touched on the UI thread; a fresh tempList is passed so
                // the adapter's previous list stays intact for the diff.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((Adapter) rvList.getAdapter()).update(tempList);
                    }
                });
            }
        };

        // Posted from onClick so that finish runs 200 ms after the result has been set.
        mFinishActivityCallBack = new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        };

        // Initial load on the handler thread: mLockedCollection is filled here, and only
        // afterwards is it handed to a new adapter on the UI thread.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(mMode == 0)
                {
                    String jsonString = readJsonFromAssets("Country.json");
                    // A missing or empty asset leaves the collection empty, and the screen then
                    // shows an empty list.
                    if (!(jsonString == null || jsonString.isEmpty()))
                    {
                        CountryRootEntity mCountryEntity = new Gson().fromJson(jsonString, CountryRootEntity.class);

                        for (CountryEntity country : mCountryEntity.getCountryEntity()) //push all country name into mLockedCollection
                        {
                            mLockedCollection.add(country.getName());
                        }

                        // remove drops the first MALAYSIA entry and add puts it at index 0, so it
                        // heads the country list, and it is added even if the file lacked it.
                        mLockedCollection.remove("MALAYSIA");
                        mLockedCollection.add(0, "MALAYSIA");
                    }
                }

                if(mMode == 1 || mMode == 2)
                {
                    String jsonString = readJsonFromAssets("Postcode.json");
                    if (!(jsonString == null || jsonString.isEmpty()))
                    {
                        PostcodeRootEntity mPostEntity = new Gson().fromJson(jsonString, PostcodeRootEntity.class);

                        // setup runs before the state and postcode lists are read below.
                        mPostEntity.setup();

                        if(mMode == 1)
                        {
                            mLockedCollection.addAll(mPostEntity.getStateName());
                            // States are sorted by String's natural order, which is
                            // case-sensitive.
                            Collections.sort(mLockedCollection);
                        }
                        else
                        {
                            // getStateName and getStateID are parallel lists with matching
                            // indexes. When several names equal mState the last index wins, and
                            // when none match stateId stays null.
                            String stateId = null;

                            for(int i = 0 ; i < mPostEntity.getStateName().size() ; i++)
                            {
                                if (((String) mPostEntity.getStateName().get(i)).equals(mState))
                                {
                                    stateId = (String) mPostEntity.getStateID().get(i);
                                }
                            }

                            for (PostcodeItemEntity postcode : mPostEntity.getPostcodes())
                            {
                                if(postcode.getStateId().equals(stateId))
                                {
                                    // Case-insensitive duplicate check, so postcodes listing
                                    // "Ipoh" and "IPOH" yield one entry. Names are stored
                                    // upper-cased, which the upper-cased search query depends on.
                                    boolean res = true;

                                    for(String city : mLockedCollection)
                                    {
                                        if(city.equalsIgnoreCase(postcode.getCityName()))
                                        {
                                            res = false;
                                            break;
                                        }
                                    }

                                    if (res) mLockedCollection.add(postcode.getCityName().toUpperCase());
                                }
                            }

                            Collections.sort(mLockedCollection);
                        }
                    }
                }

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The adapter wraps mLockedCollection itself, not a copy, until the first
                        // search update swaps in a filtered list.
                        rvList.setAdapter(new Adapter(mLockedCollection));
                    }
                });
            }
        });

        // <<--------------------------------------------------------------------------------------------------
    }

    @Override
    protected void onDestroy()
    {
        // quit discards pending messages, so a queued filter or finish does not run after the
        // activity is destroyed.
        mHandlerThread.quit();
        super.onDestroy();
    }

    /**
     * Click handler for a list item;
     * returns the clicked value as the activity result and finishes the activity
     *
     * @param v the current selected item view
     */
    @Override
    public void onClick(View v)
    {
        // Reuses the launching intent, so its original extras such as EXTRA_STATE go back to the
        // caller together with RESULT and EXTRA_MODE.
        Intent result = getIntent();
        result.putExtra(RESULT, (String)v.getTag());
        result.putExtra(EXTRA_MODE, mMode);
        setResult(RESULT_OK, result);

        _ForceToggleInputMethod(false);

        mHandler.postDelayed(mFinishActivityCallBack, 200);
    }

    /**
     * Reads the whole asset with a single read of available() bytes and decodes it as UTF-8. An
     * IOException is printed and turned into null, which the callers treat like an empty file.
     */
    private String readJsonFromAssets(String fileName) {
        String json = null;

        try {
            InputStream is = getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
            return json;

        } catch (IOException ex) {

            ex.printStackTrace();

            return null;
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_list_selector;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView)
        {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvValue);
        }

    }

    /**
     * Shows a list of strings. Each row's tag holds its own text, which onClick returns as the
     * result.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        List<String> mList;

        public Adapter(List<String> list)
        {
            mList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_single_text_bold, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // The row text doubles as the item view's tag, so onClick needs no index lookup.
            holder.tvName.setText(mList.get(holder.getAdapterPosition()));
            holder.itemView.setTag(mList.get(holder.getAdapterPosition()));
            holder.itemView.setOnClickListener(CountryListActivity.this);
        }

        public void update(List<String> newList)
        {
            // Keeps the old list for DiffUtil and swaps in the new one. The diff is then computed
            // on the calling UI thread and dispatched as row inserts and removals, so unchanged
            // rows stay in place. String equality decides both identity and content.
            final List<String> oldList = mList;
            mList = newList;

            DiffUtil.calculateDiff(new DiffUtil.Callback()
            {
                @Override
                public int getOldListSize() { return oldList.size(); }

                @Override
                public int getNewListSize() { return mList.size(); }

                @Override
                public boolean areItemsTheSame(int oldP, int newP) { return oldList.get(oldP).equals(mList.get(newP)); }

                @Override
                public boolean areContentsTheSame(int oldP, int newP) { return oldList.get(oldP).equals(mList.get(newP)); }
            }).dispatchUpdatesTo(this);
        }

        @Override
        public int getItemCount()
        {
            return mList.size();
        }
    }
}
