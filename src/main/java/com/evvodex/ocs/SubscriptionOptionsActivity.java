/*
 * Lists subscription categories for the selected mobile number and opens the plan list for a
 * tapped category. getSubscriptionPlan fetches plans for MOBILE_NO and the account's country code,
 * keeps only categories that have plans, and binds them to the RecyclerView. A non-"00" code, no
 * plans, or a traveller account in Transit shows the no-plan text instead. The number starts from
 * fromNumber and changes through the mobile dialog, which reloads the account and plans. The
 * static isRefresh flag makes onResume reload once when it is true.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.SubscriptionCategoryEntity;
import com.evvodex.ocs.entity.SubscriptionPlansV3;
import com.evvodex.ocs.entity.SubscriptionV3Entity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.enums.SubscriptionPlanOptions;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.MobileManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionOptionsActivity extends BaseActivity {

    private static final String TAG = "SubOptionActivity";

    RecyclerView rvOptions;

    /**
     * Backing list for the adapter, which reads it directly; getSubscriptionPlan assigns a new
     * list before any adapter is set, so getItemCount never sees null from there.
     */
    ArrayList<SubscriptionCategoryEntity> mOptionsArr = null;
    LinearLayout llMobile;
    TextView tvMobileNo;
    TextView tvNoPlanText;
    List<SubscriptionPlansV3> mSubscriptionPlans;
    /**
     * Static current number, shared across instances; forwarded to SubscriptionPlanActivity and
     * reused by onResume refreshes.
     */
    public static String MOBILE_NO;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_subscription_options;
    }

    /**
     * Checked and cleared in onResume; setting it true causes one reload with the current
     * MOBILE_NO.
     */
    public static Boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(getString(R.string.subscription_title));

        MOBILE_NO = fromNumber;

        AnalyticHelper.setInsiderLogEventRecord("category_viewed"    , null);

        llMobile = (LinearLayout) findViewById(R.id.llMobile);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvNoPlanText = (TextView) findViewById(R.id.tvNoPlanText);

        // Runs before rvOptions is looked up below, so the null check inside skips the adapter
        // reset on this first call.
        getSubscriptionPlan(MOBILE_NO);

        rvOptions = (RecyclerView) findViewById(R.id.rvOptions);
        rvOptions.setNestedScrollingEnabled(false);
        rvOptions.setLayoutManager(new LinearLayoutManager(this));

        tvMobileNo.setText(fromNumber);

        llMobile.setOnClickListener(view -> showSelectMobileDialog());
    }

    /**
     * Loads the account for the number through AccountManager; the progress dialog is dismissed on
     * both success and failure, and the result is not applied to any view here.
     */
    private void getAccount(String mobileNo) {
        Make.ProgressDialog.Show(this);

        AccountManager.getInstance().getAccount(this, mobileNo, new OnCallBackListener<AccountBalanceV2Entity>() {
            @Override
            public void onSuccess(AccountBalanceV2Entity accountBalanceEntity) {
                try {
                    Make.ProgressDialog.Dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Make.ProgressDialog.Dismiss();
            }
        });
    }

    private void getSubscriptionPlan(String mobileNo) {
        mOptionsArr = new ArrayList<>();

        // Clears the old adapter before reloading, so a number change does not leave the previous
        // number's categories on screen while loading.
        if (rvOptions != null) {
            rvOptions.setAdapter(null);
            mSubscriptionPlans = new ArrayList<>();
        }

        // A traveller account in "Transit" status (case-insensitive) gets no plans: the no-plan
        // text shows and no request is sent.
        if (mAccountBalanceEntity != null && mAccountBalanceEntity.isTraveller() && mAccountBalanceEntity.getAccountStatus().equalsIgnoreCase("Transit")) {
            tvNoPlanText.setVisibility(View.VISIBLE);
            return;
        } else {
            tvNoPlanText.setVisibility(View.GONE);
        }

        Make.ProgressDialog.Show(this);

            // Plans depend on both the number and AccountManager's current country code.
            SubscriptionManager.get().getSubscriptionPlan(this, mobileNo, AccountManager.getInstance().getCountryCode(), new OnCallBackListener<SubscriptionV3Entity>() {
                @Override
                public void onSuccess(SubscriptionV3Entity subscriptionV3Entity) {

                // Success needs code "00" and a non-empty plan list; anything else shows the
                // no-plan text.
                if (subscriptionV3Entity.getCode().equals("00") && subscriptionV3Entity.getSubscriptionPlansV3() != null
                    && subscriptionV3Entity.getSubscriptionPlansV3().size() > 0) {
                    mSubscriptionPlans = subscriptionV3Entity.getSubscriptionPlansV3();

                    mOptionsArr = new ArrayList<>();

                    // only keep categories that have plans
                    for (SubscriptionCategoryEntity category : subscriptionV3Entity.getCategories()) {
                        // Example: if the categories are A, B and C and only B has plans,
                        // mOptionsArr becomes [B] and the list shows one row.
                        if (subscriptionV3Entity.getSubscriptionPlansV3(category).size() != 0) {
                            mOptionsArr.add(category);
                        }
                    }

                    if (Utils.isValidList(mSubscriptionPlans)) {
                        if (Utils.isValidList(mOptionsArr)) {
                            rvOptions.setAdapter(new SubscriptionOptionsAdapter());
                        } else {
                            tvNoPlanText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvNoPlanText.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvNoPlanText.setVisibility(View.VISIBLE);
                }

                // Posted to the RecyclerView, so the dialog closes on the UI thread after the
                // adapter change above.
                rvOptions.post(()->Make.ProgressDialog.Dismiss());
            }

            @Override
            public void onFailure() {
                // Failure only logs; the list and the no-plan text stay as the start of this
                // method left them.
                Log.d(TAG, "onFailure: Fail");
            }
        });
    }

    private void showSelectMobileDialog() {
        // A valid choice updates the number, the label, the account and the plans; an invalid one
        // only shows a toast.
        MobileManager.get().showCurrentMobileDialog(this, (valid, result) -> {
            if (valid) {
                String mobileNo = result;
                MOBILE_NO = mobileNo;
                tvMobileNo.setText(mobileNo);
                getAccount(mobileNo);
                getSubscriptionPlan(mobileNo);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class SubscriptionOptionsAdapter extends RecyclerView.Adapter<SubscriptionOptionsViewHolder> {

        SubscriptionPlanOptions mode;

        public void setMode(SubscriptionPlanOptions mode) {
            this.mode = mode;
        }

        public SubscriptionPlanOptions getMode() {
            return mode;
        }

        @Override
        public SubscriptionOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_subscription_options, parent, false);
            return new SubscriptionOptionsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SubscriptionOptionsViewHolder holder, int position) {

            // Each row shows just the category title; the primary and secondary panels and the
            // divider are hidden.
            try {
                String tvOp = mOptionsArr.get(position).getTitle(getBaseContext());
                holder.tvOptions.setText(tvOp);

                holder.llPrimary.setVisibility(View.GONE);
                holder.llSecondary.setVisibility(View.GONE);
                holder.vDivider.setVisibility(View.GONE);

                // The click handler uses the position captured at bind time to pick the category
                // from mOptionsArr.
                holder.itemView.setOnClickListener(view -> {
                    Bundle bundle = new Bundle();

                    if (mOptionsArr.get(position).getCategory().toString() != null) {
                        // Logs the category name to the analytics events, then records the
                        // category id under "category_viewed".
                        bundle.putString(AnalyticHelper.category_name, mOptionsArr.get(position).getCategory().toString());
                        AnalyticHelper.setLogEventRecord(SubscriptionOptionsActivity.this,
                                AnalyticHelper.btn_event_select_category,
                                AnalyticHelper.btn_event_select_category_fb,
                                bundle);

                        Bundle bundleLog = new Bundle();
                        bundleLog.putString(AnalyticHelper.category_selected, mOptionsArr.get(position).getCategory().toString());
                        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.subscription_page, bundleLog);

                        // insider tag for category
                        Bundle params = new Bundle();
                        params.putString("name", String.valueOf(mOptionsArr.get(position).getId()));
                        AnalyticHelper.setInsiderLogEventRecord("category_viewed", params);
                    }


                    Intent intent = new Intent(getApplicationContext(), SubscriptionPlanActivity.class);
                    intent.putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", mOptionsArr.get(position));
                    intent.putExtra("MOBILE_NO", MOBILE_NO);

                    // A "ROAMING" category (any case) also passes the roaming flag and
                    // AccountManager's current country code and country entity to the plan screen.
                    if (mOptionsArr.get(position).getCategory().equalsIgnoreCase("ROAMING")) {
                        intent.putExtra("IS_ROAMING_PLAN", true);
                        intent.putExtra("ROAMING_COUNTRY_CODE", AccountManager.getInstance().getCountryCode());
                        intent.putExtra("ROAMING_COUNTRY_ENTITY", AccountManager.getInstance().getCurrentCountryEntity());
                    }

                    startActivity(intent);
                });
            } catch (Exception e) {
                // If binding fails, the same panels are still hidden so the row layout stays
                // consistent.
                e.printStackTrace();

                holder.llPrimary.setVisibility(View.GONE);
                holder.llSecondary.setVisibility(View.GONE);
                holder.vDivider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mOptionsArr.size();
        }
    }

    /**
     * Caches the row's views; only tvOptions, llPrimary, llSecondary and vDivider are used by the
     * adapter.
     */
    private class SubscriptionOptionsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llPrimary;
        LinearLayout llSecondary;

        TextView tvTextHeader;
        TextView tvTextFooter;
        TextView tvOptions;
        ImageView ivOptions;
        View vDivider;

        private SubscriptionOptionsViewHolder(View itemView) {
            super(itemView);

            llPrimary = (LinearLayout) itemView.findViewById(R.id.llPrimary);
            llSecondary = (LinearLayout) itemView.findViewById(R.id.llSecondary);

            tvTextHeader = (TextView) itemView.findViewById(R.id.tvTextHeader);
            tvTextFooter = (TextView) itemView.findViewById(R.id.tvTextFooter);
            tvOptions = (TextView) itemView.findViewById(R.id.tvOptions);
            ivOptions = (ImageView) itemView.findViewById(R.id.ivOptions);
            vDivider = itemView.findViewById(R.id.vDivider);
        }

        public View getView() {
            return itemView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the subscription screen to analytics on every resume, refresh or not.
        AnalyticHelper.setCurrentScreen(this,null, AnalyticHelper.screen_subscription);
        // Reloads once with the current MOBILE_NO and label, then clears the flag so later resumes
        // do not refetch.
        if(isRefresh) {
            Log.d(TAG, "onResume: Get MobileNo : " + MOBILE_NO);
            tvMobileNo.setText(MOBILE_NO);
            getSubscriptionPlan(MOBILE_NO);
            isRefresh = false;
        }
    }
}
