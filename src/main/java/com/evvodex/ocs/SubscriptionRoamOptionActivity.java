/*
 * Shows a searchable list of roaming countries for the mobile number passed in the launching
 * Intent, and hands the chosen country to the plan screen. onCreate binds the views, reads
 * MOBILE_NO and starts an asynchronous load through SubscriptionManager. The success callback
 * builds the adapter over the returned list. Each edit to the search field rebuilds a filtered
 * list from the full list kept in the activity and swaps it into the adapter, so the activity
 * keeps the unfiltered source while the adapter holds what is shown. Tapping a row starts
 * SubscriptionPlanActivity with roaming extras and finishes this screen.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.SubscriptionCategoryEntity;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionRoamOptionActivity extends BaseActivity {

    private static final String TAG = "SubRoamOptionActivity";
    RecyclerView rvRoamCountry;
    EditText etSearch;
    String MOBILE_NO;
    /**
     * Full list from the last successful load; filter always starts from this list, not from the
     * adapter's narrowed copy.
     */
    List<RoamingCountryItem> mRoamCountry;
    RoamingCountryAdapter roamAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle(getString(R.string.roaming_option_title));

        rvRoamCountry = findViewById(R.id.rvRoamCountry);
        etSearch = findViewById(R.id.etSearch);

        // Forwarded unchanged to the plan screen when a row is tapped; null if the extra was not
        // supplied.
        MOBILE_NO = getIntent().getStringExtra("MOBILE_NO");

        getRoamingCountry();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // afterTextChanged runs once the edit is applied, so filter sees the whole current
                // query.
                filter(s.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match, since both sides are upper-cased: "mal" matches "Malaysia"
     * and "Somalia". An empty query matches every name, which puts the full list back.
     */
    private void filter(String text) {

        List<RoamingCountryItem> filterList = new ArrayList<>();

        if (Utils.isValidList(mRoamCountry)) {

            if (mRoamCountry.size() > 0) {

                for (RoamingCountryItem item : mRoamCountry) {

                    if (item.countryName.toUpperCase().contains(text.toUpperCase())) {

                        filterList.add(item);
                    }
                }
            }
        }

        // The adapter only exists once the country list has been loaded
        if (roamAdapter != null) {
            roamAdapter.filterList(filterList);
        }
    }

    private void getRoamingCountry() {

        Make.ProgressDialog.Show(this);

        // The result arrives later through the callback; until then mRoamCountry and roamAdapter
        // are null, which filter tolerates.
        SubscriptionManager.get().getRoamingCountry(this, new OnCallBackListener<List<RoamingCountryItem>>() {

            @Override
            public void onSuccess(List<RoamingCountryItem> response) {

                mRoamCountry = new ArrayList<>();
                mRoamCountry = response;

                if (Utils.isValidList(mRoamCountry)) {

                    if (rvRoamCountry == null) return;
                    // The adapter starts out sharing the same list reference as mRoamCountry; the
                    // first filter call gives it a separate list.
                    roamAdapter = new RoamingCountryAdapter(mRoamCountry);
                    rvRoamCountry.setAdapter(roamAdapter);
                    rvRoamCountry.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Keeps its own list reference, which filterList replaces, so positions always index the
     * currently shown list.
     */
    private class RoamingCountryAdapter extends RecyclerView.Adapter<RoamingCountryViewHolder> {

        List<RoamingCountryItem> mRoamCountry;

        public RoamingCountryAdapter(List<RoamingCountryItem> roamCountry) {
            this.mRoamCountry = roamCountry;
        }

        @NonNull
        @Override
        public RoamingCountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = getLayoutInflater().inflate(R.layout.item_roaming_country, parent, false);

            return new RoamingCountryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RoamingCountryViewHolder holder, int position) {

            if (Utils.isValidList(mRoamCountry)) {

                RoamingCountryItem roamingCountryItem = mRoamCountry.get(position);

                holder.tvCountry.setText(roamingCountryItem.getCountryName());

                // The lambda captures this row's item, so a tap acts on the country bound at this
                // position after any filtering.
                holder.itemView.setOnClickListener(v -> {

                    Intent i = new Intent(getApplicationContext(), SubscriptionPlanActivity.class);
                    i.putExtra("SUBSCRIPTION_TOOLBAR_TITLE", getString(R.string.subscription_roaming_plans));
                    i.putExtra("MOBILE_NO", MOBILE_NO);
                    i.putExtra("IS_ROAMING_PLAN", true);
                    i.putExtra("ROAMING_COUNTRY_CODE", roamingCountryItem.countryCode);
                    i.putExtra("ROAMING_COUNTRY_ENTITY", roamingCountryItem);

                    // Attaches the first category named "Roaming", ignoring case; if no
                    // subscription entity is loaded or none matches, the extra is left out.
                    if (SubscriptionManager.get().getSubscriptionEntity() != null) {

                        for (SubscriptionCategoryEntity category: SubscriptionManager.get().getSubscriptionEntity().getCategories()) {

                            if (category.getCategory().equalsIgnoreCase("Roaming")) {

                                i.putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", category);
                                break;
                            }
                        }
                    }

                    startActivity(i);

                    // Finishing removes this list from the back stack, so going back from the plan
                    // screen skips it.
                    finish();
                });
            }
        }

        @Override
        public int getItemCount() {
            return mRoamCountry.size();
        }

        /**
         * Only a list that Utils.isValidList accepts replaces the rows; otherwise the adapter
         * keeps showing what it had.
         */
        private void filterList(List<RoamingCountryItem> filterList) {

            if (Utils.isValidList(filterList)) {

                mRoamCountry = filterList;
                // The whole list was swapped, so every row is rebound rather than tracking
                // individual changes.
                notifyDataSetChanged();
            }
        }
    }

    private class RoamingCountryViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCountry;

        private RoamingCountryViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCountry = itemView.findViewById(R.id.tvCountry);
        }

        public View getView() {
            return itemView;
        }
    }

    /**
     * Layout id handed to BaseActivity; rvRoamCountry and etSearch are looked up by id in onCreate
     * after super.onCreate.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_subscription_roam_options;
    }
}
