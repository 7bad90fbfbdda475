/*
 * Provides a base fragment for an account screen: it inflates one layout, binds its cards, lists,
 * labels and buttons to package-visible fields, and offers helpers that subclasses reuse to style
 * plan tabs, set up a paging carousel and draw usage pie charts. onCreateView only inflates the
 * layout and calls Utils.Delete with the "password" key. The view lookups happen in setup(), which
 * must run after onCreateView because every lookup reads rootView. The inner view holder classes
 * bind the views of single list rows for adapters to fill. The account and voice holders are
 * non-static, so they use the enclosing fragment's context to build their nested lists.
 */
package com.evvodex.ocs.fragment.account;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.tmall.ultraviewpager.UltraViewPager;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.fragment.BaseFragment;
import com.evvodex.ocs.ui.CustomProgressBar;
import com.evvodex.ocs.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Fields have no access modifier, so only subclasses and classes in this package can read them,
 * and every view field stays null until setup() has run.
 */
public class BaseAccountFragment extends BaseFragment {

    /**
     * Cards that wrap each section of the account layout, assigned in setup().
     */
    CardView cvWelcomePreReg, cvBalance, cvAccountPlan, cvSubscription, cvBoosterPlan, cvMobileStatus, cvWheel, cvFriendReferFriend, cvRaya;
    LinearLayout llAccount, llBackground, llPlanLoading, llFreePlan, llAccountPlan, llSubscriptionAction, llVoicePlan;
    LinearLayout llTravellerExpire, llBoosterLoading, llBalance, llBigPts, llPlanTab, llRoamingHelper;
    ProgressBar pbLoading;
    SwipeRefreshLayout srlAccount;
    TextView tvYourPlan, tvMoreDetail, tvRoaming, tvFreebies, tvPlanMsgOne, tvExpiringSoon, tvChances,tvPlanTitleMoreDetail;
    TextView tvValidity, tvStatusDesc, tvSubscribePlan, tvOR, tvSubscribeTTPlan, tvSpinCount, tvWheelTitle, tvcard_description;
    TextView tvVideoQuota, tvBigPtsExp, tvPreRegMessage, tvResipi;
    AutofitTextView atvAmount, atvBigPts, tvWheelDescription;
    RecyclerView rvAccount, rvVoice, rvBooster;
    Button btnTopUp, btnRedeem, btnSubscribe, btnRegister, btnGetAddOns;
    TextView btnMorePlans;
    UltraViewPager vSubscription;
    RelativeLayout rlRaya;
    ImageView ivStatus, ivWheel, ivImportantNotice, ivPrihatinBanner, ivWeek1, ivWeek2, ivWeek3, ivWeek4, ivWeek5, ivNight, ivGrandPrize, ivassetTrailSmall;
    LinearLayout llWeek, llcardreferfriend, llPrihatin;


    /**
     * Tab identifiers that setTabColor compares with equals, so a caller may pass any string with
     * the same content, not only these instances.
     */
    public static String CURRENT_PLAN_TAG = "CURRENT_PLAN_TAG";
    public static String FREEBIES_TAG = "FREEBIES_TAG";
    public static String ROAMING_TAG = "ROAMING_TAG";
    public static String MOREDETAIL_TAG = "MORE_DETAIL_TAG";
    /**
     * Per-instance tag that starts empty, which equals none of the four tab identifiers above.
     */
    public String CURRENT_TAG = "";

    /**
     * Keeps a public no-argument constructor, which Android needs to recreate the fragment after a
     * configuration change or process restart.
     */
    public BaseAccountFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container here only supplies layout parameters.
        rootView = inflater.inflate(R.layout.fragment_account_v3, container, false);

        // Runs on every view creation, before any subclass setup, so it repeats each time the
        // fragment's view is rebuilt.
        Utils.Delete(getActivity(), "password");

        return rootView;
    }

    /**
     * Binds each field to its view in the inflated layout. Call it only after onCreateView has set
     * rootView. Calling it before that sets nothing and cannot work, and the helpers below then
     * find null fields.
     */
    public void setup(){
        pbLoading = rootView.findViewById(R.id.pbLoading);
        srlAccount = rootView.findViewById(R.id.srlAccount);
        llAccount = rootView.findViewById(R.id.llAccount);
        llBackground = rootView.findViewById(R.id.llBackground);
        btnGetAddOns = rootView.findViewById(R.id.btnGetAddOns);
        tvPlanTitleMoreDetail = rootView.findViewById(R.id.tvPlanTitleMoreDetail);
        ivImportantNotice = rootView.findViewById(R.id.ivImportantNotice);
        cvWelcomePreReg = rootView.findViewById(R.id.cvWelcomePreReg);
        tvPreRegMessage = rootView.findViewById(R.id.tvPreRegMessage);
        btnRegister = rootView.findViewById(R.id.btnRegister);

        cvBalance = rootView.findViewById(R.id.cvBalance);
        llBalance = rootView.findViewById(R.id.llBalance);
        llBigPts = rootView.findViewById(R.id.llBigPts);
        atvAmount = rootView.findViewById(R.id.atvAmount);
        atvBigPts = rootView.findViewById(R.id.atvBigPts);
        tvValidity = rootView.findViewById(R.id.tvValidity);
        tvBigPtsExp = rootView.findViewById(R.id.tvBigPtsExp);
        btnTopUp = rootView.findViewById(R.id.btnTopUp);
        btnRedeem = rootView.findViewById(R.id.btnRedeem);

        cvMobileStatus = rootView.findViewById(R.id.cvMobileStatus);
        ivStatus = rootView.findViewById(R.id.ivStatus);
        tvStatusDesc = rootView.findViewById(R.id.tvStatusDesc);
        llTravellerExpire = rootView.findViewById(R.id.llTravellerExpire);

        llPlanLoading = rootView.findViewById(R.id.llPlanLoading);
        llFreePlan = rootView.findViewById(R.id.llFreePlan);
        llAccountPlan = rootView.findViewById(R.id.llAccountPlan);
        llVoicePlan = rootView.findViewById(R.id.llVoicePlan);

        llPlanTab = rootView.findViewById(R.id.llPlanTab);
        llRoamingHelper = rootView.findViewById(R.id.llRoamingHelper);
        tvYourPlan = rootView.findViewById(R.id.tvYourPlan);
        tvMoreDetail = rootView.findViewById(R.id.tvMoreDetail);
        tvRoaming = rootView.findViewById(R.id.tvRoaming);
        tvFreebies = rootView.findViewById(R.id.tvFreebies);
        tvPlanMsgOne = rootView.findViewById(R.id.tvPlanMsgOne);


        cvAccountPlan = rootView.findViewById(R.id.cvAccountPlan);
        llSubscriptionAction = rootView.findViewById(R.id.llSubscriptionAction);
        tvSubscribePlan = rootView.findViewById(R.id.tvSubscribePlan);
        tvOR = rootView.findViewById(R.id.tvOR);
        tvSubscribeTTPlan = rootView.findViewById(R.id.tvSubscribeTTPlan);
        rvAccount = rootView.findViewById(R.id.rvAccount);
        rvVoice = rootView.findViewById(R.id.rvVoice);

        cvSubscription = rootView.findViewById(R.id.cvSubscription);
        vSubscription = rootView.findViewById(R.id.vSubscription);
        btnSubscribe = rootView.findViewById(R.id.btnSubscribe);
        btnMorePlans = rootView.findViewById(R.id.btnMorePlans);

        cvWheel = rootView.findViewById(R.id.cvWheel);
        ivWheel = rootView.findViewById(R.id.ivWheel);
        tvExpiringSoon = rootView.findViewById(R.id.tvExpiringSoon);
        tvSpinCount = rootView.findViewById(R.id.tvSpinCount);
        tvWheelDescription = rootView.findViewById(R.id.tvWheelDescription);
        tvWheelTitle = rootView.findViewById(R.id.tvWheelTitle);
        tvChances = rootView.findViewById(R.id.tvChances);

        cvBoosterPlan = rootView.findViewById(R.id.cvBoosterPlan);
        llBoosterLoading = rootView.findViewById(R.id.llBoosterLoading);
        rvBooster = rootView.findViewById(R.id.rvBooster);
        tvVideoQuota = rootView.findViewById(R.id.tvVideoQuota);
        // INVISIBLE hides the quota label but keeps its space in the layout, unlike GONE, so the
        // row does not shift when a subclass shows it.
        tvVideoQuota.setVisibility(View.INVISIBLE);

        cvRaya = rootView.findViewById(R.id.cvRaya);
        tvResipi = rootView.findViewById(R.id.tvResipi);
        tvcard_description = rootView.findViewById(R.id.card_description);


        rlRaya = rootView.findViewById(R.id.rlRaya);
        ivWeek1 = rootView.findViewById(R.id.ivWeek1);
        ivWeek2 = rootView.findViewById(R.id.ivWeek2);
        ivWeek3 = rootView.findViewById(R.id.ivWeek3);
        ivWeek4 = rootView.findViewById(R.id.ivWeek4);
        ivWeek5 = rootView.findViewById(R.id.ivWeek5);
        ivGrandPrize = rootView.findViewById(R.id.ivGrandPrize);
        ivNight = rootView.findViewById(R.id.ivNight);
        llWeek = rootView.findViewById(R.id.llWeek);

        ivassetTrailSmall = rootView.findViewById(R.id.ivassetTrailSmall);

        cvFriendReferFriend = rootView.findViewById(R.id.cvFriendReferFriend);
        llcardreferfriend = rootView.findViewById(R.id.llcardreferfriend);

        ivPrihatinBanner = rootView.findViewById(R.id.ivPrihatinBanner);
        llPrihatin = rootView.findViewById(R.id.llPrihatin);

        // The section starts fully removed from layout, and a subclass must make it visible to
        // show it.
        llPrihatin.setVisibility(View.GONE);

        // Recycler View
        rvAccount.setNestedScrollingEnabled(false);
        // Nested scrolling is off for both lists, so the enclosing scroll container handles
        // scrolling instead of each list taking its own flings.
        rvVoice.setNestedScrollingEnabled(false);
        // Each list gets its own LinearLayoutManager instance because a layout manager can serve
        // only one RecyclerView.
        rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
        rvVoice.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Styles the plan tabs for the selected tag and then sets the first tab's label and whether
     * the roaming tab shows. isActiveSim is always unboxed, so a null value throws; isTraveller is
     * unboxed only in the current-plan branch and when the SIM is inactive. A null tag throws on
     * equals. A tag that matches none of the four leaves every tab style unchanged but still
     * updates the label and the roaming visibility.
     */
    public void setTabColor(String tag, Boolean isActiveSim, Boolean isTraveller){

        // This branch resets all four tabs, so choosing the current plan clears any earlier
        // selection.
        if(tag.equals(CURRENT_PLAN_TAG)){
            tvYourPlan.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_selected));
            tvFreebies.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_unselect));
            tvRoaming.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_unselect));
            tvMoreDetail.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_unselect));

            tvYourPlan.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvFreebies.setTextColor(ContextCompat.getColor(getContext(), R.color.TextSecondaryDark));
            tvRoaming.setTextColor(ContextCompat.getColor(getContext(), R.color.TextSecondaryDark));
            tvMoreDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.TextSecondaryDark));

            // For a traveller the roaming helper keeps whatever visibility it had before; it is
            // hidden only for non-travellers.
            if (!isTraveller) {
                llRoamingHelper.setVisibility(View.GONE);
            }
        }else if(tag.equals(FREEBIES_TAG)){
            // The unselected background of the first tab depends on the SIM state: the local
            // variant when active, the plain one when inactive. The more-detail tab is not
            // restyled here and keeps its previous look.
            tvYourPlan.setBackground(ContextCompat.getDrawable(getContext(), !isActiveSim ? R.drawable.tab_unselect : R.drawable.tab_unselect_local));
            tvFreebies.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_selected));
            tvRoaming.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_unselect));

            tvYourPlan.setTextColor(ContextCompat.getColor(getContext(), R.color.TextSecondaryDark));
            tvFreebies.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvRoaming.setTextColor(ContextCompat.getColor(getContext(), R.color.TextSecondaryDark));

            llRoamingHelper.setVisibility(View.GONE);
        }else if(tag.equals(ROAMING_TAG)){
            tvRoaming.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_selected));
            tvFreebies.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_unselect));
            // This ternary gives the same result as the freebies branch, written the other way
            // round. Example: setTabColor(ROAMING_TAG, true, false) selects roaming, gives the
            // first tab the local unselected background, shows the roaming helper, labels the
            // first tab local and shows the roaming tab.
            tvYourPlan.setBackground(ContextCompat.getDrawable(getContext(), isActiveSim ? R.drawable.tab_unselect_local : R.drawable.tab_unselect));

            tvYourPlan.setTextColor(ContextCompat.getColor(getContext(), R.color.TextSecondaryDark));
            tvFreebies.setTextColor(ContextCompat.getColor(getContext(), R.color.TextSecondaryDark));
            tvRoaming.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            llRoamingHelper.setVisibility(View.VISIBLE);
        }else if(tag.equals(MOREDETAIL_TAG)){
            tvMoreDetail.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_selected));
            tvYourPlan.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_unselect));

            tvYourPlan.setTextColor(ContextCompat.getColor(getContext(), R.color.TextSecondaryDark));
            tvMoreDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        }

        // This part runs for every tag. An inactive SIM labels the first tab as the traveller plan
        // or the plain plan and removes the roaming tab. An active SIM labels it local and shows
        // the roaming tab.
        if (!isActiveSim) {
            if (isTraveller) {
                tvYourPlan.setText(getString(R.string.account_your_traveller_plan));
            } else {
                tvYourPlan.setText(getString(R.string.account_your_plan));
            }

            tvRoaming.setVisibility(View.GONE);
        }else{
            tvYourPlan.setText(getString(R.string.account_local));
            tvRoaming.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up a carousel. When b is true it builds a dot indicator, turns on infinite looping and,
     * if integer is non-null, turns on auto-scroll with that value. When b is false it removes the
     * indicator and looping but leaves any auto-scroll setting as it was. Auto height measuring is
     * turned on in both cases.
     */
    public void viewPagerConfiguration (UltraViewPager ultraViewPager, Integer integer, boolean b){
        if (b) {
            ultraViewPager.initIndicator();
            // Dots are centred at the bottom with a 32-pixel bottom margin. The radius is 4 dp
            // converted to pixels for the current screen, so on a screen with density 2.0 each dot
            // has a radius of 8 pixels.
            ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(ContextCompat.getColor(getContext(), R.color.theme))
                    .setNormalColor(ContextCompat.getColor(getContext(), R.color.grey))
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                    .setIndicatorPadding(8)
                    .setMargin(0, 0, 0, 32)
                    .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()))
                    .build();
            // A null integer leaves auto-scroll at its current setting instead of passing a value.
            if(integer != null){
                ultraViewPager.setAutoScroll(integer);
            }
            ultraViewPager.setInfiniteLoop(true);
        }else{
            ultraViewPager.disableIndicator();
            ultraViewPager.setInfiniteLoop(false);
        }
        // Lets the pager measure its height from its pages, since their height can vary.
        ultraViewPager.setAutoMeasureHeight(true);

    }

    /**
     * Draws a two-slice ring chart. The first slice is deductedValue and the second is
     * maximumExceeded, each drawn in proportion to their sum. For example, 3 and 1 make the first
     * slice cover 75% of the ring. isFreeData picks the theme color or a dark grey for the first
     * slice, and the second slice is always super light grey.
     */
    public void buildPieChart(PieChart chart, double maximumExceeded, double deductedValue, boolean isFreeData) {

        chart.getDescription().setEnabled(false);
        chart.setNoDataText(null);

        chart.setDrawHoleEnabled(true);
        chart.setUsePercentValues(false);
        chart.setDrawCenterText(true);
        chart.getLegend().setEnabled(false);
        chart.setRotationEnabled(false);
        // radius of the center hole in percent of maximum radius
        chart.setHoleRadius(75f);
        chart.setTransparentCircleAlpha(10);
        chart.setTransparentCircleRadius(83f);
        chart.setHighlightPerTapEnabled(true);

        // The listener only logs at error level. Touch is switched off at the end, so the chart is
        // only for display.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.e("Debug", "Selected");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Animates the slices growing along Y over 1000 ms with ease in-out; the chart starts this
        // when data is set and drawn.
        chart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        List<PieEntry> entries = new ArrayList<>();

        // Both doubles are cast to float, so very large or very precise values lose precision. The
        // ints 1 and 2 are boxed and stored as each entry's data object, not as labels, because
        // PieEntry has no int overload.
        entries.add(new PieEntry((float) deductedValue, 1));
        entries.add(new PieEntry((float) maximumExceeded, 2));

        PieDataSet set = new PieDataSet(entries, "");

        // Colors are applied in entry order, so the first color always goes to the deducted slice.
        if (isFreeData) {
            set.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.theme), ContextCompat.getColor(getContext(), R.color.super_light_grey)});
        } else {
            set.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.quantum_grey800), ContextCompat.getColor(getContext(), R.color.super_light_grey)});
        }
        set.setDrawIcons(false);
        // Values and icons are not drawn, so the icon offset and selection shift below have no
        // visible effect while touch is off.
        set.setDrawValues(false);
        set.setSliceSpace(0f);
        set.setIconsOffset(new MPPointF(0, 40));
        set.setSelectionShift(5f);

        PieData data = new PieData(set);

        chart.setData(data);

        // undo all highlights
        chart.highlightValue(null);
        chart.setTouchEnabled(false);
        // invalidate forces a redraw with the new data and settings.
        chart.invalidate();
    }

    /**
     * Same as buildPieChart except that the hole radius is zero, so it draws a solid pie, and the
     * first slice is always sky blue with no free-data switch. Slices are still in proportion: 1
     * and 1 split the pie in half.
     */
    public void buildPieChartAddOn(PieChart chart, double maximumExceeded, double deductedValue) {

        chart.getDescription().setEnabled(false);
        chart.setNoDataText(null);

        chart.setDrawHoleEnabled(true);
        chart.setUsePercentValues(false);
        chart.setDrawCenterText(true);
        chart.getLegend().setEnabled(false);
        chart.setRotationEnabled(false);
        // radius of the center hole in percent of maximum radius
        chart.setHoleRadius(0f);
        chart.setTransparentCircleAlpha(10);
        chart.setTransparentCircleRadius(83f);
        chart.setHighlightPerTapEnabled(true);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.e("Debug", "Selected");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        List<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry((float) deductedValue, 1));
        entries.add(new PieEntry((float) maximumExceeded, 2));

        PieDataSet set = new PieDataSet(entries, "");


        // The fixed pair of colors maps to the deducted slice and then the remaining slice, in
        // entry order.
        set.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.SkyBlue), ContextCompat.getColor(getContext(), R.color.super_light_grey)});

        set.setDrawIcons(false);
        set.setDrawValues(false);
        set.setSliceSpace(0f);
        set.setIconsOffset(new MPPointF(0, 40));
        set.setSelectionShift(5f);

        PieData data = new PieData(set);

        chart.setData(data);

        // undo all highlights
        chart.highlightValue(null);
        chart.setTouchEnabled(false);
        chart.invalidate();
    }

    /**
     * Holds the views of one plan row, including a second set for hotspot usage. A field stays
     * null if the row's layout lacks that id. Being an inner class, it needs an enclosing fragment
     * instance to be created.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIndicator;
        CustomProgressBar pbAccount, pbAccountHotspot;
        TextView tvDescription, tvDescriptionHotspot, tvSubPlanName, tvSubPlanExpiry, tvPlanInUse, tvPlanInUseHotspot, tvStackDesc, tvSubPlanExpiryHotspot, tvSubPlanNameHotspot;
        LinearLayout llAddOnPb,llAddOnPbHotspot;
        Button btnAddOn;

        PlanViewHolder(View itemView) {
            super(itemView);
            ivIndicator = itemView.findViewById(R.id.ivIndicator);
            pbAccount = itemView.findViewById(R.id.pbAccount);
            pbAccountHotspot = itemView.findViewById(R.id.pbAccountHotspot);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvDescriptionHotspot = itemView.findViewById(R.id.tvDescriptionHotspot);
            tvSubPlanName = itemView.findViewById(R.id.tvSubPlanName);
            tvSubPlanExpiry = itemView.findViewById(R.id.tvSubPlanExpiry);
            tvPlanInUse = itemView.findViewById(R.id.tvPlanInUse);
            tvPlanInUseHotspot = itemView.findViewById(R.id.tvPlanInUseHotspot);

            // These ids carry an acc_ prefix, unlike the other ids, and must match the row layout
            // exactly.
            llAddOnPb = itemView.findViewById(R.id.acc_llAddOnPb);
            llAddOnPbHotspot = itemView.findViewById(R.id.acc_llAddOnHotspot);
            btnAddOn = itemView.findViewById(R.id.acc_btnAddOn);
            tvStackDesc = itemView.findViewById(R.id.tvStackDesc);
            tvSubPlanExpiryHotspot = itemView.findViewById(R.id.tvSubPlanExpiryHotspot);
            tvSubPlanNameHotspot = itemView.findViewById(R.id.tvSubPlanNameHotspot);
        }

        /**
         * Exposes the row's root view for callers that need the whole row.
         */
        public View getView() {
            return itemView;
        }

    }

    /**
     * Holds the views of one data plan card, including its two pie charts, add-on controls and a
     * nested plan list. Being non-static, it calls the enclosing fragment's getContext when
     * building that list. So it must be created while the fragment is attached, or the layout
     * manager gets a null context.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout clDataPlan;
        LinearLayout svCurrentPlan, llPlanHeader, llDataPlanFooter, llData;
        RelativeLayout rlDataPlanExpiry;
        TextView tvPlanName, tvDataPlanExpiry, tvDataPlanName, tvRoamingPlanDesc, tvAccountDataUsage, tvAccountDataUnit, tvAccountDataQuota;
        PieChart vProgressChart, vAddOnChart;
        TextView tvAddOnName, tvAddOnDataUsage, tvAddOnDataUnit, tvAddOnQuota;
        View vAddOnBtn;
        Button btnMoreActions, btnAddOn;
        RecyclerView rvPlan;

        RelativeLayout rlDataPlan;
        TextView tvAccountDataUsage_c, tvAccountDataUnit_c, tvAccountDataQuota_c;

        RelativeLayout rlAddOnBtn;
        TextView tvAddOnTitle, tvAddOnAmount;

        AccountViewHolder(View itemView) {
            super(itemView);
            clDataPlan = itemView.findViewById(R.id.clDataPlan);

            svCurrentPlan = itemView.findViewById(R.id.svCurrentPlan);


            llPlanHeader = itemView.findViewById(R.id.llPlanHeader);
            llDataPlanFooter = itemView.findViewById(R.id.llDataPlanFooter);
            llData = itemView.findViewById(R.id.llData);

            rlDataPlanExpiry = itemView.findViewById(R.id.rlDataPlanExpiry);
            tvPlanName = itemView.findViewById(R.id.tvPlanName);
            btnMoreActions = itemView.findViewById(R.id.btnMoreActions);
            btnAddOn = itemView.findViewById(R.id.acc_btnAddOn);
            tvDataPlanExpiry = itemView.findViewById(R.id.tvDataPlanExpiry);
            tvRoamingPlanDesc = itemView.findViewById(R.id.tvRoamingPlanDesc);
            tvDataPlanName = itemView.findViewById(R.id.tvDataPlanName);
            tvAccountDataUsage = itemView.findViewById(R.id.tvAccountDataUsage);
            tvAccountDataUnit = itemView.findViewById(R.id.tvAccountDataUnit);
            tvAccountDataQuota = itemView.findViewById(R.id.tvAccountDataQuota);
            vProgressChart = itemView.findViewById(R.id.vProgressChart);
            vAddOnChart = itemView.findViewById(R.id.vAddOnChart);
            tvAddOnName = itemView.findViewById(R.id.tvAddOnName);
            tvAddOnDataUsage = itemView.findViewById(R.id.tvAddOnDataUsage);
            tvAddOnDataUnit = itemView.findViewById(R.id.tvAddOnDataUnit);
            tvAddOnQuota = itemView.findViewById(R.id.tvAddOnQuota);

            vAddOnBtn = itemView.findViewById(R.id.vAddOnBtn);
            rlDataPlan = itemView.findViewById(R.id.rlDataPlan);
            tvAccountDataUsage_c = itemView.findViewById(R.id.tvAccountDataUsage_c);
            tvAccountDataUnit_c = itemView.findViewById(R.id.tvAccountDataUnit_c);
            tvAccountDataQuota_c = itemView.findViewById(R.id.tvAccountDataQuota_c);

            rlAddOnBtn = itemView.findViewById(R.id.rlAddOnBtn);
            tvAddOnTitle = itemView.findViewById(R.id.tvAddOnTitle);
            tvAddOnAmount = itemView.findViewById(R.id.tvAddOnAmount);

            rvPlan = itemView.findViewById(R.id.rvPlan);
            // The nested list is set up once here, so an adapter binding this holder only needs to
            // attach its own adapter to rvPlan.
            rvPlan.setNestedScrollingEnabled(false);
            rvPlan.setLayoutManager(new LinearLayoutManager(getContext()));

        }

    }

    /**
     * Holds the views of one voice plan card. Its nested plan list is set up the same way as in
     * AccountViewHolder, and it needs an attached fragment for the same reason.
     */
    public class VoiceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout svCurrentVoicePlan, llVoiceHeader;
        Button btnVoiceMoreActions;
        TextView tvVoicePlanName;
        RecyclerView rvPlan;

        VoiceViewHolder(View itemView) {
            super(itemView);
            svCurrentVoicePlan = itemView.findViewById(R.id.svCurrentVoicePlan);
            llVoiceHeader = itemView.findViewById(R.id.llVoiceHeader);
            btnVoiceMoreActions = itemView.findViewById(R.id.btnVoiceMoreActions);
            tvVoicePlanName = itemView.findViewById(R.id.tvVoicePlanName);
            rvPlan = itemView.findViewById(R.id.rvPlan);

            rvPlan.setNestedScrollingEnabled(false);
            rvPlan.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    /**
     * Holds the views of one booster row. The row container is bound from the llBooster id and the
     * new-tag image from ivNewTag, so those ids must exist in the booster row layout.
     */
    public class BoosterViewHolder extends RecyclerView.ViewHolder {
        TextView tvBooster_title, tvBooster_data, tvBooster_expiry, btnBooster_activate, tvVideoQuota;
        ImageView ivBooster_icon, tvNewTag;
        RelativeLayout rlBooster;
        LinearLayout llBooster_activated;

        BoosterViewHolder(View itemView) {
            super(itemView);
            tvBooster_title = itemView.findViewById(R.id.tvBooster_title);
            tvBooster_data = itemView.findViewById(R.id.tvBooster_data);
            tvBooster_expiry = itemView.findViewById(R.id.tvBooster_expiry);
            ivBooster_icon = itemView.findViewById(R.id.ivBooster_icon);
            rlBooster = itemView.findViewById(R.id.llBooster);
            llBooster_activated = itemView.findViewById(R.id.llBooster_activated);
            btnBooster_activate = itemView.findViewById(R.id.btnBooster_activate);
            tvNewTag = itemView.findViewById(R.id.ivNewTag);
        }

        public View getView() {
            return itemView;
        }
    }

    /**
     * Holds the views of one add-on row: auto-fitting title and message, a background image and a
     * divider.
     */
    public class AddOnsViewHolder extends RecyclerView.ViewHolder {
        AutofitTextView tvTitle, tvMessage;
        ImageView ivBackground;
        View vDivider;

        AddOnsViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            ivBackground = itemView.findViewById(R.id.ivBackground);
            vDivider = itemView.findViewById(R.id.vDivider);
        }

        public View getView() {
            return itemView;
        }
    }

    /**
     * A plain holder, not a RecyclerView.ViewHolder, that wraps an image view passed in by the
     * caller instead of looking one up.
     */
    public class GiftViewHolder {
        ImageView imageViewCoverArt;

        GiftViewHolder(ImageView imageView) {
            imageViewCoverArt = imageView;
        }
    }
}
