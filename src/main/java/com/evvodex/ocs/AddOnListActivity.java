/*
 * Lists the add-ons that can be bought for one mobile number and hands a chosen one to the
 * purchase summary screen. On creation the number comes from the "MobileNo" extra, and
 * getLocalPlans asks AccountManager for that number's local plans. Each plan's add-ons are
 * filtered into mAddOnArr, which the RecyclerView adapter reads directly. Tapping a card either
 * shows a "wait until 75% used" dialog or stores a PurchaseSummaryEntity in SummaryManager and
 * starts PurchaseSummaryActivity. The static MOBILE_NO and isRefresh are shared across instances
 * and can be changed by the number picker or by other code before onResume.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.ExpandableHeightGridView;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.SubscriptionPlansV3;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.entity.account.BalanceSubscriptionPlanEntity;
import com.evvodex.ocs.entity.list.SubscriptionPlanAddOnList;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.MobileManager;
import com.evvodex.ocs.singleton.SummaryManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddOnListActivity extends BaseActivity {

    private static final String TAG = "SubOptionActivity";
    /**
     * Static flag read and cleared in onResume; when true, the number label is redrawn from
     * MOBILE_NO on return to this screen.
     */
    public static Boolean isRefresh = false;
    /**
     * Current mobile number, static so it outlives this instance; it is set from the intent,
     * replaced by the picker dialog and passed on as the "MobileNo" extra of each purchase.
     */
    public static String MOBILE_NO;

    RecyclerView rvOptions;
    List<SubscriptionPlansV3> mSubscriptionPlans;
    /**
     * Add-ons shown in the list; the adapter reads this field on every bind and count, so
     * replacing the list changes what the adapter sees.
     */
    List<SubscriptionPlanAddOnList> mAddOnArr = null;
    TextView tvMobileNo;
    LinearLayout llMobile;
    String planName;
    TextView tvNoPlanText;
    /**
     * Plans from the last successful response, kept so the filtering loop can read each plan's
     * name and hotspot figures.
     */
    private List<BalanceSubscriptionPlanEntity> planList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle(getString(R.string.add_ons_title));
        // May be null if the caller sent no "MobileNo" extra; it is then passed as is to the plan
        // request and the label.
        MOBILE_NO = getIntent().getStringExtra("MobileNo");

        AnalyticHelper.setInsiderLogEventRecord("category_viewed", null);

        // Starts empty so the success callback can append matching add-ons to it.
        mAddOnArr = new ArrayList<>();

        getLocalPlans(MOBILE_NO);



        llMobile = (LinearLayout) findViewById(R.id.llMobile);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvNoPlanText = (TextView) findViewById(R.id.tvNoPlanText);

        rvOptions = (RecyclerView) findViewById(R.id.rvOptions);
        rvOptions.setNestedScrollingEnabled(false);
        rvOptions.setLayoutManager(new LinearLayoutManager(this));

        tvMobileNo.setText(MOBILE_NO);

        // Tapping the number row opens the picker, which reloads the list for the chosen number.
        llMobile.setOnClickListener(v -> showSelectMobileDialog());
    }

    /**
     * Lets the user pick another number through MobileManager; a valid choice updates the label
     * and reloads, an invalid one only shows a short toast.
     */
    private void showSelectMobileDialog() {
        MobileManager.get().showCurrentMobileDialog(this, (isValid, mobileNo) -> {
            if (isValid) {
                MOBILE_NO = mobileNo;
                tvMobileNo.setText(mobileNo);
                // A fresh list is needed because the success callback only appends, so add-ons
                // from the previous number would otherwise stay in the list.
                mAddOnArr = new ArrayList<>();
                getLocalPlans(mobileNo);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Records the screen view for analytics on every resume, then applies a pending refresh if one
     * was flagged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_subscription);

        // Reset after use so the label is redrawn once per request, not on every resume.
        if (isRefresh) {
            Log.d(TAG, "onResume: Get MobileNo : " + MOBILE_NO);
            tvMobileNo.setText(MOBILE_NO);
            isRefresh = false;
        }

    }

    /**
     * Shows a progress dialog, requests the plans for mobileNo, and on success keeps only add-ons
     * whose keyword mentions their parent plan's name. The dialog is dismissed on both success and
     * failure.
     */
    private void getLocalPlans(String mobileNo) {
        Make.ProgressDialog.Show(this);
        AccountManager.getInstance().getLocalPlans(this, mobileNo, new OnCallBackListener<AccountBalanceV2Entity>() {
            @Override
            public void onSuccess(AccountBalanceV2Entity response) {
                // With no local plans in the response, the list, adapter and empty text are all
                // left as they were; only the dialog is dismissed.
                if (response.getLocalPlans() != null) {
                    planList = response.getLocalPlans();
                    for (int i = 0; i < planList.size(); i++) {
                        if (planList.get(i).getSubscriptionPlanAddOnList() != null) {
                            for (int j = 0; j < planList.get(i).getSubscriptionPlanAddOnList().size(); j++) {

                                // Hotspot figures are copied from the parent plan onto each add-on
                                // only when the plan's quota is positive; with a quota of 0 or
                                // less the add-on keeps its own hotspot values, which the Hotspot
                                // click rule reads later.
                                if (planList.get(i).getHotspotAddOnQuota() != 0.0 && planList.get(i).getHotspotAddOnQuota() > 0.0) {
                                    planList.get(i).getSubscriptionPlanAddOnList().get(j).setHotspotAddOnQuota(planList.get(i).getHotspotAddOnQuota());
                                    planList.get(i).getSubscriptionPlanAddOnList().get(j).setHotspotAddOnUsage(planList.get(i).getHotspotAddOnUsage());
                                    planList.get(i).getSubscriptionPlanAddOnList().get(j).setHotspotAddOnExpiry(planList.get(i).getHotspotAddOnExpiry());
                                }

                                // Commas are stripped before the test, so a keyword ",Basic,Plus,"
                                // becomes "BasicPlus", which contains a plan named "Basic". The
                                // test is a substring match, so a plan name that appears inside
                                // another name in the keyword also matches. Add-ons with a null
                                // keyword are never shown.
                                if (planList.get(i).getSubscriptionPlanAddOnList().get(j).getSubscriptionPlanKeyword() != null && planList.get(i).getSubscriptionPlanAddOnList().get(j)
                                        .getSubscriptionPlanKeyword().replace(",", "").contains(planList.get(i).getName())) {
                                    mAddOnArr.add(planList.get(i).getSubscriptionPlanAddOnList().get(j));
                                }

                            }
                        }
                    }

                    // The adapter is attached only if at least one add-on matched; otherwise the
                    // "no plan" text is shown.
                    if (Utils.isValidList(mAddOnArr)) {
                        rvOptions.setAdapter(new AddOnListAdapter());
                    } else {
                        tvNoPlanText.setVisibility(View.VISIBLE);
                    }
                }

                // Posting to the view queues the dismissal on the UI thread, whatever thread the
                // callback runs on.
                rvOptions.post(() -> {
                    Make.ProgressDialog.Dismiss();
                });

            }

            // On failure only the progress dialog is closed; the list and labels keep their
            // current contents.
            @Override
            public void onFailure() {
                rvOptions.post(() -> {
                    Make.ProgressDialog.Dismiss();
                });
            }
        });
    }

    /**
     * Supplies the layout resource for this screen.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_addon_list;
    }

    /**
     * Binds one card per entry of mAddOnArr and wires each card's tap to the purchase flow.
     */
    private class AddOnListAdapter extends RecyclerView.Adapter<AddOnListViewHolder> {

        @Override
        public AddOnListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_addon_plan, parent, false);
            return new AddOnListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddOnListViewHolder holder, int position) {

            // A non-empty background URL is loaded with Picasso; a null or empty one falls back to
            // the local square border drawable.
            if(mAddOnArr.get(position).getBackgroundUrl() != null && mAddOnArr.get(position).getBackgroundUrl().length() > 0)
                Picasso.with(AddOnListActivity.this).load(mAddOnArr.get(position).getBackgroundUrl()).into(holder.ivPlanBorder);
            else
                holder.ivPlanBorder.setImageDrawable(ContextCompat.getDrawable(AddOnListActivity.this, R.drawable.plan_border_square));

            if (mAddOnArr.get(position).getSubscriptionPlanKeyword() != null) {
                String applicable = mAddOnArr.get(position).getSubscriptionPlanKeyword();
                // Surrounding commas are trimmed only when both are present, so ",Basic,Plus," is
                // shown as "Basic,Plus", while "Basic," is left as it is.
                if (applicable.startsWith(",") && applicable.endsWith(",")) {
                    applicable = applicable.substring(1, applicable.length() - 1);
                }
                holder.tvPlanApplicable.setText(String.format(getString(R.string.applicable_for), applicable));
                holder.tvPlanApplicable.setVisibility(View.GONE);
            } else {
                holder.tvPlanApplicable.setVisibility(View.GONE);

            }
            // The purchase button stays hidden; buying starts from a tap on the whole card.
            holder.btnPurchase.setVisibility(View.GONE);
            holder.tvAmount.setText(UFormat.format(getString(R.string.Price_RM_format), mAddOnArr.get(position).getPrice()));
            holder.tvPlanHeader.setText(mAddOnArr.get(position).getTitle());

            // A validity of 0 days means the add-on has no own period, so the text says it follows
            // the current active plan.
            if (mAddOnArr.get(position).getValidityDay() != 0) {
                holder.tvValidity.setText(String.format(getString(R.string.addon_expiry_day),
                        String.valueOf(mAddOnArr.get(position).getValidityDay())));
            } else {
                holder.tvValidity.setText(getString(R.string.validity_follows_current_active_plan));
            }

            // Recycled cards may still hold a previous item's bundle grid, so both grids are
            // cleared and hidden before the bundles of this item are shown. Any exception while
            // binding is printed and the card keeps whatever was set before it.
            try {
                holder.gvPackageUnl.setAdapter(null);
                holder.llPackageUnl.setVisibility(View.GONE);
                holder.gvPackage.setAdapter(null);
                holder.llPackage.setVisibility(View.GONE);

                // The unlimited bundle grid is shown only for a valid bundle array; setExpanded is
                // called before the adapter is set.
                if (Utils.isValidArray(mAddOnArr.get(position).getBundlesArray())) {
                    holder.gvPackageUnl.setExpanded(true);
                    holder.llPackageUnl.setVisibility(View.VISIBLE);
                    holder.gvPackageUnl.setAdapter(new AddOnPackageAdapter(holder.itemView, mAddOnArr.get(position).getBundlesArray()));
                }
                // The listener captures the position at bind time and reads mAddOnArr when tapped.
                // A null plan type skips every usage check and goes straight to the summary.
                holder.itemView.setOnClickListener(v -> {
                    if(mAddOnArr.get(position).getPlanType() != null) {

                        // Plan type is matched case-insensitively. For Data, a quota of 10 with
                        // usage 7 is blocked, since 7 < 7.5; usage 8 goes on to purchase. A quota
                        // of 0 skips the check.
                        if (mAddOnArr.get(position).getPlanType().equalsIgnoreCase("Data")) {
                            // Block purchase while less than 75% of the data quota is used
                            if (mAddOnArr.get(position).getDataQuota() != 0.0 && mAddOnArr.get(position).getDataUsage() < (mAddOnArr.get(position).getDataQuota() * 0.75)) {
                                View dialogView = new CustomInfoDialog(AddOnListActivity.this).showDialog(String.format(getString(R.string.your_plan_still_active),
                                        mAddOnArr.get(position).getTitle()), getString(R.string.kindly_add_when_reach_75), CustomInfoDialog.DialogType.CONFIRMATION);
                                // The confirmation dialog is reduced to a single OK button,
                                // because this case only informs and offers no choice.
                                dialogView.findViewById(R.id.tvCancel).setVisibility(View.GONE);
                                dialogView.findViewById(R.id.btnConfirm).setVisibility(View.GONE);
                                dialogView.findViewById(R.id.btnOkay).setVisibility(View.VISIBLE);
                            } else {
                                // Builds a single-item summary from the add-on's title, id,
                                // bundles, payment options, validity and price.
                                List<PurchaseSummaryEntity.SummaryItem> mSummaryArr = new ArrayList<>();
                                mSummaryArr.add(new PurchaseSummaryEntity.SummaryItem().
                                        setName(mAddOnArr.get(position).getTitle())
                                        .setId(mAddOnArr.get(position).getId())
                                        .setBundles(mAddOnArr.get(position).getBundlesArray())
                                        .setPaymentOptions(mAddOnArr.get(position).getPaymentOption())
                                        .setValidityDay(mAddOnArr.get(position).getValidityDay())
                                        .setAmount(mAddOnArr.get(position).getPrice()));

                                // The summary is handed over through the SummaryManager singleton
                                // rather than the intent; only the number and title go into
                                // extras.
                                SummaryManager.get().setSummary(new PurchaseSummaryEntity()
                                        .setTransactionType(TransactionType.SUBSCRIPTION).setAddOnList(mSummaryArr));
                                Intent intent = new Intent(AddOnListActivity.this, PurchaseSummaryActivity.class);
                                intent.putExtra("MobileNo", MOBILE_NO);
                                intent.putExtra("plan_category", mAddOnArr.get(position).getTitle());
                                startActivity(intent);
                            }
                        } else if (mAddOnArr.get(position).getPlanType().equalsIgnoreCase("Hotspot")) {
                            SubscriptionPlanAddOnList hotspotPlan = mAddOnArr.get(position);
                            if (hotspotPlan != null && hotspotPlan.getHotspotAddOnQuota() != 0.0 && hotspotPlan.getHotspotAddOnUsage() < (hotspotPlan.getHotspotAddOnQuota() * 0.75)) {
                                View dialogView = new CustomInfoDialog(AddOnListActivity.this).showDialog(getString(R.string.your_hotspot_still_active), getString(R.string.kindly_add_when_reach_75), CustomInfoDialog.DialogType.CONFIRMATION);
                                dialogView.findViewById(R.id.tvCancel).setVisibility(View.GONE);
                                dialogView.findViewById(R.id.btnConfirm).setVisibility(View.GONE);
                                dialogView.findViewById(R.id.btnOkay).setVisibility(View.VISIBLE);
                            } else {
                                List<PurchaseSummaryEntity.SummaryItem> mSummaryArr = new ArrayList<>();
                                mSummaryArr.add(new PurchaseSummaryEntity.SummaryItem().
                                        setName(mAddOnArr.get(position).getTitle())
                                        .setId(mAddOnArr.get(position).getId())
                                        .setBundles(mAddOnArr.get(position).getBundlesArray())
                                        .setPaymentOptions(mAddOnArr.get(position).getPaymentOption())
                                        .setValidityDay(mAddOnArr.get(position).getValidityDay())
                                        .setAmount(mAddOnArr.get(position).getPrice()));

                                SummaryManager.get().setSummary(new PurchaseSummaryEntity()
                                        .setTransactionType(TransactionType.SUBSCRIPTION).setAddOnList(mSummaryArr));
                                Intent intent = new Intent(AddOnListActivity.this, PurchaseSummaryActivity.class);
                                intent.putExtra("MobileNo", MOBILE_NO);
                                intent.putExtra("plan_category", mAddOnArr.get(position).getTitle());
                                startActivity(intent);
                            }
                        } else {
                            List<PurchaseSummaryEntity.SummaryItem> mSummaryArr = new ArrayList<>();
                            mSummaryArr.add(new PurchaseSummaryEntity.SummaryItem().
                                    setName(mAddOnArr.get(position).getTitle())
                                    .setId(mAddOnArr.get(position).getId())
                                    .setBundles(mAddOnArr.get(position).getBundlesArray())
                                    .setPaymentOptions(mAddOnArr.get(position).getPaymentOption())
                                    .setValidityDay(mAddOnArr.get(position).getValidityDay())
                                    .setAmount(mAddOnArr.get(position).getPrice()));

                            SummaryManager.get().setSummary(new PurchaseSummaryEntity()
                                    .setTransactionType(TransactionType.SUBSCRIPTION).setAddOnList(mSummaryArr));
                            Intent intent = new Intent(AddOnListActivity.this, PurchaseSummaryActivity.class);
                            intent.putExtra("MobileNo", MOBILE_NO);
                            intent.putExtra("plan_category", mAddOnArr.get(position).getTitle());
                            startActivity(intent);
                        }
                    }
                    else {
                        List<PurchaseSummaryEntity.SummaryItem> mSummaryArr = new ArrayList<>();
                        mSummaryArr.add(new PurchaseSummaryEntity.SummaryItem().
                                setName(mAddOnArr.get(position).getTitle())
                                .setId(mAddOnArr.get(position).getId())
                                .setBundles(mAddOnArr.get(position).getBundlesArray())
                                .setPaymentOptions(mAddOnArr.get(position).getPaymentOption())
                                .setValidityDay(mAddOnArr.get(position).getValidityDay())
                                .setAmount(mAddOnArr.get(position).getPrice()));

                        SummaryManager.get().setSummary(new PurchaseSummaryEntity()
                                .setTransactionType(TransactionType.SUBSCRIPTION).setAddOnList(mSummaryArr));
                        Intent intent = new Intent(AddOnListActivity.this, PurchaseSummaryActivity.class);
                        intent.putExtra("MobileNo", MOBILE_NO);
                        intent.putExtra("plan_category", mAddOnArr.get(position).getTitle());
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the current size of mAddOnArr, so it reflects whichever list the field holds at
         * that moment.
         */
        @Override
        public int getItemCount() {

            return mAddOnArr.size();
        }
    }

    /**
     * Holds the views of one add-on card, looked up once when the card is inflated.
     */
    private class AddOnListViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlanHeader, tvPlanFooter, tvAmount, tvValidity, tvPlanApplicable, tvComesWith, tvComesWithUnl;
        ImageView ivArrow, ivSource, ivPlanBorder;
        LinearLayout llPackage, llPackageUnl, llAddOnRoot, llFooter;
        RecyclerView rvAddOns;
        Button btnPurchase;

        ExpandableHeightGridView gvPackage, gvPackageUnl;

        private AddOnListViewHolder(View view) {
            super(view);

            ivArrow = view.findViewById(R.id.ivArrow);
            tvPlanHeader = view.findViewById(R.id.tvPlanHeader);
            tvPlanFooter = view.findViewById(R.id.tvPlanFooter);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvValidity = view.findViewById(R.id.tvValidity);
            tvPlanApplicable = view.findViewById(R.id.tvPlanApplicable);
            tvComesWith = view.findViewById(R.id.tvComesWith);
            llPackage = view.findViewById(R.id.llPackage);
            gvPackage = view.findViewById(R.id.gvPackage);
            tvComesWithUnl = view.findViewById(R.id.tvComesWithUnl);
            llPackageUnl = view.findViewById(R.id.llPackageUnl);
            gvPackageUnl = view.findViewById(R.id.gvPackageUnl);
            ivSource = view.findViewById(R.id.ivSource);
            ivPlanBorder = view.findViewById(R.id.ivPlanBorder);
            llFooter = view.findViewById(R.id.llFooter);
            rvAddOns = view.findViewById(R.id.rvAddOns);
            btnPurchase = view.findViewById(R.id.btnPurchase);
            // The purchase button is hidden here as well as on every bind.
            btnPurchase.setVisibility(View.GONE);

            // The nested add-on list gets a vertical layout manager with its own scrolling turned
            // off; nothing in this class fills it.
            rvAddOns.setNestedScrollingEnabled(false);
            rvAddOns.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }

        public View getView() {
            return itemView;
        }
    }

    /**
     * Feeds the bundle names of one add-on into its grid, one text cell per array entry.
     */
    private class AddOnPackageAdapter extends BaseAdapter {

        String[] mBundle;

        View mReferenceItemView;

        /**
         * itemView is the card the grid sits in; cell taps are passed on to it.
         */
        public AddOnPackageAdapter(View itemView, String[] mBundle) {
            mReferenceItemView = itemView;
            this.mBundle = mBundle;
        }

        /**
         * Expects a non-null array; the caller creates this adapter only after the bundle array
         * passes Utils.isValidArray.
         */
        @Override
        public int getCount() {
            return mBundle.length;
        }

        /**
         * Returns no item and id 0, as getView reads the bundle array by position directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given, keeping the cell's text view in its tag so the lookup
         * happens only once per cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddOnPackageViewHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gv_subscription_package, null);

                TextView tvPackageName = convertView.findViewById(R.id.tvPackageName);

                convertView.setTag(new AddOnPackageViewHolder(tvPackageName));
            }

            holder = (AddOnPackageViewHolder) convertView.getTag();

            // Each cell clicks the parent card, so tapping a bundle name starts the same purchase
            // flow as tapping the card; the listener is set on reuse too.
            convertView.setOnClickListener(v -> mReferenceItemView.performClick());

            holder.tvPackageName.setText(mBundle[position]);

            return convertView;
        }

        /**
         * Together with isEnabled, makes every cell non-selectable in the grid, so cell clicks
         * reach the card only through the listener set in getView.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * Caches the bundle name view of one grid cell, stored in the cell's tag.
     */
    public class AddOnPackageViewHolder {
        TextView tvPackageName;

        AddOnPackageViewHolder(TextView tvPackageName) {
            this.tvPackageName = tvPackageName;
        }
    }
}
