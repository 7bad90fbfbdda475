/*
 * Lets the user pick a mobile number from a list supplied by the server, then hands the choice
 * back to the calling activity. On start, and on each search or refresh, searchNum fetches
 * candidates for a four-digit pattern. When no pattern is typed it uses a random one, and it fills
 * the RecyclerView or diffs new results into it through Adapter. Tapping a row puts the raw number
 * into the launching Intent under RESULT and finishes with RESULT_OK. Two intent flags, both
 * defaulting to true, decide whether the search box is shown and which endpoint path is queried.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.DesiredMSISDNListEntity;
import com.evvodex.ocs.webservices.Webservices;

import java.util.List;
import java.util.Random;

public class SearchNumberActivity extends BaseActivity {

    /**
     * Extra key under which the chosen number string is returned to the caller.
     */
    public static String RESULT = "SearchNumberActivity.class.RESULT";
    /**
     * Request code offered to callers that start this screen for a result; nothing in this class
     * reads it.
     */
    public static int REQUEST_CODE = 11122;
    /**
     * Boolean extra keys read in onCreate. A caller that omits either one gets true, so by default
     * the lookup is searchable and uses the self-registration path.
     */
    public static String ALLOWED_SEARCH = "SearchNumberActivity.class.ALLOWED_SEARCH";
    public static String IS_SELF_REGISTRATION = "SearchNumberActivity.class.IS_SELF_REGISTRATION";

    /**
     * Endpoint path templates whose %s receives the four-digit pattern; searchNum uses the first
     * when isSelfRegistration is true and the second otherwise.
     */
    String PATH_MSISDN_LAST_4_DIGIT = "selfReg/preferNumber/%s";
    String PATH_SELF_MSISDN_LAST_4_DIGIT = "dealer/preferMsisdn/%s";

    RecyclerView rvList;

    EditText etSearch;

    boolean isAllowedSearch;
    boolean isSelfRegistration;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.ui_toolbar);
        SetCollapseToolbarTitle(toolbar, getString(R.string.title_select_mobile_number));

        isAllowedSearch = this.getIntent().getBooleanExtra(ALLOWED_SEARCH, true);
        isSelfRegistration = this.getIntent().getBooleanExtra(IS_SELF_REGISTRATION, true);

        rvList = (RecyclerView) findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        etSearch = (EditText) findViewById(R.id.etSearch);
        // Only when searching is allowed does the box become visible and the list get a top margin
        // of the NormalColumn dimension.
        if (isAllowedSearch) {
            etSearch.setVisibility(View.VISIBLE);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) rvList.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.NormalColumn);
            lp.setMargins( 0, margin, 0, 0 );
            rvList.setLayoutParams( lp );

            etSearch = (EditText) findViewById(R.id.etSearch);
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Only the keyboard's search action is handled. Exactly four characters
                    // searches that pattern, and an empty box searches a random pattern. Any other
                    // length shows a toast and returns false, so the event is not consumed.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if(etSearch.getText().length() == 4) {
                            searchNum(etSearch.getText().toString());

                            // The keyboard is hidden only after a search has actually been issued.
                            _ForceToggleInputMethod(false);
                            return true;
                        } else if(etSearch.getText().length() == 0) {
                            searchNum();
                            etSearch.setText("");

                            _ForceToggleInputMethod(false);
                            return true;
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.reg_alert_enter_last_4_digit, Toast.LENGTH_LONG).show();
                        }
                    }
                    return false;
                }
            });
        }

        // The initial load runs whatever the search flag says, and always with a random pattern.
        searchNum();
    }

    void searchNum() {
        searchNum(null);
    }

    /**
     * Builds the endpoint URL from the pattern and issues a GET; a null or empty pattern is
     * replaced by random(). The callback only touches the list when the request succeeded, the
     * entity's code result is true and the number list is non-empty. The first such response
     * creates the Adapter and later ones diff into it, while failures and empty lists leave the
     * rows already shown.
     */
    void searchNum(String pattern) {

        if(pattern == null || pattern.isEmpty())
            pattern = random();

        String url;
        if (isSelfRegistration) {
            url = Webservices.getDealerv2Host(getApplicationContext(), PATH_MSISDN_LAST_4_DIGIT, pattern);
        } else {
            url = Webservices.getDealerv2Host(getApplicationContext(), PATH_SELF_MSISDN_LAST_4_DIGIT, pattern);
        }

        new Geeksone("application/json").GET(new Container(url).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean isResult, Container container, Geeksone geeksone, Exception e) {
                if(isResult) {
                    DesiredMSISDNListEntity entity = geeksone.getClazz(DesiredMSISDNListEntity.class);

                    if(entity.getCodeResult() && entity.getDesiredMSISDN() != null && entity.getDesiredMSISDN().size() > 0) {
                        if(rvList.getAdapter() == null) {
                            rvList.setAdapter(new Adapter(entity.getDesiredMSISDN()));
                        } else {
                            ((Adapter) rvList.getAdapter()).update(entity.getDesiredMSISDN());
                        }
                    }
                }
            }
        }));
    }

    /**
     * Zero-padded pattern from 0000 to 9999. For example, nextInt returning 42 gives "0042", so a
     * random pattern always has four characters, like a typed one.
     */
    String random() {
        return String.format("%04d", new Random().nextInt(10000));
    }

    /**
     * Shows each number with a "0" prefix but keeps the unprefixed value as the row's tag, which
     * is what gets returned. One click listener is shared by all rows.
     */
    class Adapter extends RecyclerView.Adapter<AdapterViewHolder> {

        List<String> mList;
        View.OnClickListener mListener;

        public Adapter(List<String> list) {
            mList = list;
            mListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selected = (String) v.getTag();

                    // Reuses the launching Intent as the result, so the caller gets back its own
                    // extras plus RESULT.
                    Intent i = getIntent();
                    i.putExtra(RESULT, selected);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            };
        }

        /**
         * Swaps in the new list before diffing, while oldList keeps the previous one so the
         * callback can compare them. Items are matched by string equality for both identity and
         * contents. A number present in both responses keeps its row, and only insertions and
         * removals are dispatched to the adapter.
         */
        public void update(List<String> newList) {
            final List<String> oldList = mList;
            mList = newList;

            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return mList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return oldList.get(oldItemPosition).equals(mList.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return oldList.get(oldItemPosition).equals(mList.get(newItemPosition));
                }
            });

            diffResult.dispatchUpdatesTo(this);
        }

        @Override
        public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdapterViewHolder(getLayoutInflater().inflate(R.layout.item_single_text_bold, parent, false));
        }

        @Override
        public void onBindViewHolder(AdapterViewHolder holder, int position) {
            // The display adds a leading "0", so a stored "123" shows as "0123", but the tag holds
            // the stored string without it.
            holder.tvValue.setText("0" + mList.get(position));
            holder.itemView.setTag(mList.get(position));
            holder.itemView.setOnClickListener(mListener);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class AdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvValue;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            this.tvValue = (TextView) itemView.findViewById(R.id.tvValue);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_action, menu);

        MenuItem itemEmail  = menu.findItem(R.id.acSingleAction);

        // Refresh reuses a typed four-digit pattern only when searching is allowed. In every other
        // case it clears the box and searches a random pattern, so a partial entry such as two
        // digits is dropped rather than sent.
        itemEmail.setIcon(R.drawable.ic_action_refresh).setTitle(R.string.refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(isAllowedSearch) {
                    if(etSearch.getText().toString().length() == 4)
                        searchNum(etSearch.getText().toString());
                    else {
                        etSearch.setText("");
                        searchNum();
                    }
                } else {
                    etSearch.setText("");
                    searchNum();
                }
                return true;
            }
        });

        return true;
    }
}
