/*
 * Shows a five-week seasonal campaign screen whose colours, artwork and week date ranges come from
 * the shared Raya object held by AccountManager, and sends each week's tap to a purchase path.
 * onCreate reads that object, starts loading subscription plans in the background, binds views and
 * wires every week image and row to one of three actions. openMonthlyPage depends on the plan data
 * stored by the getSubscriptionPlan callback and does nothing until it has arrived. checkBooster
 * looks up week 3's comma-separated credit ids among the local plan add-ons and opens a purchase
 * summary for the first match. It falls back to the monthly plans when some add-on is present but
 * none match.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.Raya;
import com.evvodex.ocs.entity.SubscriptionCategoryEntity;
import com.evvodex.ocs.entity.SubscriptionV3Entity;
import com.evvodex.ocs.entity.account.BalanceSubscriptionPlanEntity;
import com.evvodex.ocs.entity.list.SubscriptionPlanAddOn;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.singleton.SummaryManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RayaActivity extends BaseActivity {

    ImageView ivWeek1, ivWeek2, ivWeek3, ivWeek4 ,ivWeek5 ,ivGrandPrize;
    ImageView ketupat1, ketupat2 ,ivlantern1 ,ivlantern2 ,ivcastle ,ivleaves, ivline;
    CoordinatorLayout clraya;
    LinearLayout llsubscribe_monthly_rm28, lltop_up_rm10 ,llsubscibe_10_booster;
    LinearLayout lltop_up_rm30 , llsubscribe_48 ,llrules;
    TextView tvsubscribe_monthly_rm28_time, tvtop_up_rm10_time, tvsubscibe_10_booster_time;
    TextView tvsubscribe_monthly_rm28 ,tvtop_up_rm10,tvsubscibe_10_booster;
    TextView tvtop_up_rm30,tvSubscribe48time, tvtop_up_rm30time,tvSubscribe48;
    TextView tvRaya_description;

    /**
     * Plan data from the last successful load in getSubscriptionPlan. It is set to null on failure
     * and is read by openMonthlyPage.
     */
    SubscriptionV3Entity mSubEntity;
    Raya mRaya;
    /**
     * Categories that have at least one plan. The success callback creates it empty and
     * openMonthlyPage fills it, so it stays null until a load succeeds.
     */
    ArrayList<SubscriptionCategoryEntity> mOptionsArr;
    TextView tvstart;

    /**
     * Set in onCreate from AccountManager, then replaced by week 3 in checkBooster before
     * checkCreditId reads it.
     */
    Raya.Week currentWeek;
    /**
     * Result of splitting the current week's credit ids on commas. It stays null if that week has
     * no ids, and keeps its earlier value if a later week has none.
     */
    String[] creditId;


    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_raya;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mRaya is used throughout onCreate without a null check, so campaign data must already be
        // stored in AccountManager before this screen starts.
        mRaya = AccountManager.getInstance().getmRaya();
        Make.ProgressDialog.Show(this);
        // The request runs asynchronously, so the rest of onCreate runs before mSubEntity is set.
        // A tap that reaches openMonthlyPage before the reply is ignored.
        getSubscriptionPlan();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.ui_toolbar);

        SetCollapseToolbarTitle(toolbar,getString(R.string.resipi_raya));

        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
        // for any other text, so a malformed campaign colour stops the screen here.
        SetCollapseToolbarColor(Color.parseColor(mRaya.getBackgroundHex()));


        clraya = findViewById(R.id.clraya);



        ivWeek1 = (ImageView)findViewById(R.id.ivWeek1);
        ivWeek2 = (ImageView)findViewById(R.id.ivWeek2);
        ivWeek3 = (ImageView)findViewById(R.id.ivWeek3);
        ivWeek4 = (ImageView)findViewById(R.id.ivWeek4);
        ivWeek5 = (ImageView)findViewById(R.id.ivWeek5);

        ivGrandPrize = (ImageView)findViewById(R.id.ivGrandPrize);



        ketupat1 = findViewById(R.id.ketupat1);
        ketupat2 = findViewById(R.id.ketupat2);
        ivlantern1 = findViewById(R.id.ivlantern1);
        ivlantern2 = findViewById(R.id.ivlantern2);
        ivcastle = findViewById(R.id.ivcastle);
        ivleaves = findViewById(R.id.ivleaves);
        ivline = findViewById(R.id.ivline);

        llsubscribe_monthly_rm28 = findViewById(R.id.llsubscribe_monthly_rm28);
        lltop_up_rm10 = findViewById(R.id.lltop_up_rm10);
        llsubscibe_10_booster = findViewById(R.id.llsubscibe_10_booster);
        lltop_up_rm30 = findViewById(R.id.lltop_up_rm30);
        llsubscribe_48 = findViewById(R.id.llsubscribe_48);
        llrules = findViewById(R.id.llrules);

        tvSubscribe48time = findViewById(R.id.tvSubscribe48time);
        tvtop_up_rm30time = findViewById(R.id.tvtop_up_rm30time);
        tvsubscibe_10_booster_time = findViewById(R.id.tvsubscibe_10_booster_time);
        tvtop_up_rm10_time = findViewById(R.id.tvtop_up_rm10time);
        tvsubscribe_monthly_rm28_time = findViewById(R.id.tvsubscribe_monthly_rm28_time);

        tvRaya_description = findViewById(R.id.tvRaya_description);
        tvRaya_description.setText(getString(R.string.raya_description));


        // Each row's date label comes from one week: the 48 row shows week 5, the RM30 top-up week
        // 4, the booster week 3, the RM10 top-up week 2 and the RM28 monthly week 1.
        tvSubscribe48time.setText(setStartEndDate(mRaya.getWeek5()));
        tvtop_up_rm30time.setText(setStartEndDate(mRaya.getWeek4()));
        tvsubscibe_10_booster_time.setText(setStartEndDate(mRaya.getWeek3()));
        tvtop_up_rm10_time.setText(setStartEndDate(mRaya.getWeek2()));
        tvsubscribe_monthly_rm28_time.setText(setStartEndDate(mRaya.getWeek1()));



        tvSubscribe48 = findViewById(R.id.tvSubscribe48);
        tvtop_up_rm30 = findViewById(R.id.tvtop_up_rm30);
        tvsubscibe_10_booster = findViewById(R.id.tvsubscibe_10_booster);
        tvtop_up_rm10 = findViewById(R.id.tvtop_up_rm10);
        tvsubscribe_monthly_rm28 = findViewById(R.id.tvsubscribe_monthly_rm28);

        tvSubscribe48.setText(R.string.subscrie_monthly_48);
        tvtop_up_rm30.setText(R.string.top_up_rm30);
        tvsubscibe_10_booster.setText(R.string.subscibe_10_booster);
        tvtop_up_rm10.setText(R.string.top_up_rm10);
        tvsubscribe_monthly_rm28.setText(R.string.subscribe_monthly_rm28);


        // Opens the contest rules in WebviewActivity, passing the page title and address as the
        // "title" and "url" extras.
        llrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebviewActivity.class);

                intent.putExtra("title", RayaActivity.this.getString(R.string.resipi_raya));
                intent.putExtra("url", "http://telco.example/my/en/now-trending/topic/resipi-raya-contest");
                startActivity(intent);

            }
        });


        // The week images are bound so that images 1 and 5 open monthly plans, 2 and 4 open
        // top-up, and 3 runs the booster check. This matches the actions of the rows for the same
        // weeks.
        ivWeek1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMonthlyPage();
            }
        });

        ivWeek2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopUpActivity();
            }
        });


        ivWeek3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBooster();
            }
        });
        ivWeek4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopUpActivity();
            }
        });
        ivWeek5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMonthlyPage();
            }
        });



        llsubscribe_monthly_rm28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMonthlyPage();
            }
        });
        lltop_up_rm10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopUpActivity();
            }
        });
        llsubscibe_10_booster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBooster();

            }
        });
        lltop_up_rm30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopUpActivity();
            }
        });
        llsubscribe_48.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMonthlyPage();
            }
        });


        // Only a starting value; checkBooster sets week 3 before it reads credit ids.
        currentWeek = AccountManager.getInstance().currentWeek;


        clraya.setBackgroundColor(Color.parseColor(mRaya.getBackgroundHex()));

        Picasso.with(this).load(mRaya.getAssetTrailBig()).into(ivline);
        Picasso.with(this).load(mRaya.getAssetLeaves()).into(ivleaves);
        Picasso.with(this).load(mRaya.getAssetMosque()).into(ivcastle);
        Picasso.with(this).load(mRaya.getAssetKetupat()).into(ketupat1);
        Picasso.with(this).load(mRaya.getAssetKetupat()).into(ketupat2);

        // The week images are loaded in reverse, so ivWeek5 shows week 1's background and ivWeek1
        // shows week 5's. Because weeks 1 and 5 both open monthly plans and weeks 2 and 4 both
        // open top-up, each image's tap still matches the week it shows.
        Picasso.with(this).load(mRaya.getWeek1().getBackgroundImg()).into(ivWeek5);
        Picasso.with(this).load(mRaya.getWeek2().getBackgroundImg()).into(ivWeek4);
        Picasso.with(this).load(mRaya.getWeek3().getBackgroundImg()).into(ivWeek3);
        Picasso.with(this).load(mRaya.getWeek4().getBackgroundImg()).into(ivWeek2);
        Picasso.with(this).load(mRaya.getWeek5().getBackgroundImg()).into(ivWeek1);
        Picasso.with(this).load(mRaya.getAssetGrandPrizeBig()).into(ivGrandPrize);


        Picasso.with(this).load(mRaya.getAssetPelita()).into(ivlantern1);
        Picasso.with(this).load(mRaya.getAssetPelita()).into(ivlantern2);

    }

    // Week 3 booster: opens the purchase summary for a local add-on matching one of the week's credit ids
    public void checkBooster() {

        // The booster always belongs to week 3, whatever week AccountManager reports, so credit
        // ids are taken from week 3.
        currentWeek = mRaya.getWeek3();

        checkCreditId();

        List<BalanceSubscriptionPlanEntity> subList = AccountManager.getInstance().getLocalPlan().getLocalPlans();

        // With no local plans, nothing opens and the tap has no effect.
        if(subList.size() != 0){
            boolean openMonthly = false;
            for(int i=0; i<subList.size(); i++){
                // A plan without an add-on is skipped and does not set openMonthly. If no plan has
                // an add-on, or week 3 has no credit ids, the tap has no effect.
                if(subList.get(i).getSubscriptionPlanAddOn() != null && creditId != null && creditId.length>0){
                    for (int a = 0 ; a <= creditId.length - 1; a++){
                        // Ids are compared as text. For example, a credit id string of "101,102"
                        // splits to "101" and "102", and an add-on with id 102 becomes "102" and
                        // matches. Because the split does not trim, a value like " 102" after a
                        // space would not match.
                        if(creditId[a].equals(Integer.toString(subList.get(i).getSubscriptionPlanAddOn().getId()))){
                            SubscriptionPlanAddOn addOn = subList.get(i).getSubscriptionPlanAddOn();
                            List<PurchaseSummaryEntity.SummaryItem> summListaddOn = new ArrayList<>();
                            summListaddOn.add(new PurchaseSummaryEntity.SummaryItem()
                                    .setName(addOn.getTitle())
                                    .setId(addOn.getId())
                                    .setPaymentOptions(addOn.getPaymentOption())
                                    .setAmount(addOn.getPrice()));
                            // The one-item add-on summary is stored in the shared SummaryManager
                            // before the summary screen starts. The intent itself carries only the
                            // number and the isRaya flag.
                            SummaryManager
                                    .get()
                                    .setSummary(new PurchaseSummaryEntity()
                                            .setTransactionType(TransactionType.SUBSCRIPTION)
                                            .setAddOnList(summListaddOn));
                            Intent summaryIntent = new Intent(this, PurchaseSummaryActivity.class);
                            summaryIntent.putExtra("MobileNo", BaseActivity.fromNumber);
                            summaryIntent.putExtra("isRaya", true);
                            startActivity(summaryIntent);
                            // Stops at the first match, so only one summary screen opens even if
                            // several plans match.
                            return;
                        }
                    }

                    // This runs for every plan whose add-on matches none of the ids, and the
                    // outer loop goes on afterwards. A later plan can still match and open the
                    // summary; otherwise the monthly plans open once after the loop.
                    openMonthly = true;

                }

            }
            if (openMonthly) {
                openMonthlyPage();
            }
        }

    }


    public void checkCreditId() {
        // If the week has no credit ids, creditId keeps whatever it held before, which is null on
        // the first call.
        if(currentWeek.getCreditIds()!=null) {
            creditId = currentWeek.getCreditIds().split(",");
        }
    }

    private void getSubscriptionPlan() {
        // The dialog is dismissed only in onSuccess.
        Make.ProgressDialog.Show(this);
        SubscriptionManager.get().getSubscriptionPlan(this, fromNumber, AccountManager.getInstance().getCountryCode(), new OnCallBackListener<SubscriptionV3Entity>() {
            @Override
            public void onSuccess(SubscriptionV3Entity obj) {
                try {
                    Make.ProgressDialog.Dismiss();
                    mSubEntity = obj;
                    // A new empty list each time a reply arrives. openMonthlyPage fills it on
                    // demand from mSubEntity.
                    mOptionsArr = new ArrayList<>();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Clearing mSubEntity makes openMonthlyPage return without doing anything until a
                // later load succeeds.
                mSubEntity = null;
            }
        });

    }


    public void openMonthlyPage() {
        // This needs a successful plan load: onFailure leaves mSubEntity null, and mOptionsArr is
        // only created in onSuccess, so without one the tap does nothing. The list is never
        // cleared here, so each call appends the categories again.
        if (mSubEntity == null || mOptionsArr == null) {
            return;
        }
        // Only categories that have at least one plan are added.
        for (SubscriptionCategoryEntity category : mSubEntity.getCategories()) {
            if (mSubEntity.getSubscriptionPlansV3(category).size() != 0) {
                mOptionsArr.add(category);
            }
        }

        SubscriptionCategoryEntity currentCategory = null;

        // The loop does not break, so if more than one category is named "Monthly" (matched
        // without regard to case), the last one wins. If none is, currentCategory stays null and
        // that null is put in the extra.
        for(int i=0; i<mOptionsArr.size(); i++){
            if(mOptionsArr.get(i).getCategory().equalsIgnoreCase("Monthly")){
                currentCategory = mOptionsArr.get(i);
            }
        }


        // Opens the plan list under the chosen category along with the caller's number, so a
        // monthly tap lands on the monthly plans.
        Intent i = new Intent(this, SubscriptionPlanActivity.class);
        i.putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", currentCategory);
        i.putExtra("MOBILE_NO", fromNumber);
        startActivity(i);

    }

    public void openTopUpActivity() {
        startActivity(new Intent(this, TopUpActivityV2.class));
    }


    /**
     * Builds a range label for a week. The start shows day and month name, the end adds the year,
     * and a hyphen joins them with no spaces. Both use the device's default locale and time zone
     * because no Locale or TimeZone is given. For example, the result has the shape "d MMMM-d MMMM
     * yyyy".
     */
    public String setStartEndDate(Raya.Week week){

        Date dateObj = new Date(week.getStartDate());
        SimpleDateFormat currentDate = new SimpleDateFormat("d MMMM");
        String start_date = currentDate.format(dateObj);

        Date dateObj2 = new Date(week.getEndDate());
        SimpleDateFormat currentDate2 = new SimpleDateFormat("d MMMM yyyy");
        String end_date = currentDate2.format(dateObj2);

        String startEndDate = String.format("%s-%s", start_date, end_date);

        return startEndDate;
    }

}
