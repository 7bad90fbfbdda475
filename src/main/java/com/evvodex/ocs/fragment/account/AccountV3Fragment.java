/*
 * Builds the account home screen: the balance, the status card, the fortune wheel, announcements,
 * boosters and the plan cards, plus the purchase and registration prompts they lead to. A load
 * starts in getAccountBalance. Its success stores the account entity in mAccountBalanceEntity and
 * then starts the subscription-catalogue and local-plan requests, which run at the same time. The
 * local-plan callback picks a tab and calls setDataVoicePlan. That method fills rvAccount with
 * AccountAdapter or TravellerAccountAdapter cards, and each card nests a PlanAdapter or
 * TravellerPlanAdapter list of quota rows. The fields mAccountBalanceEntity, mSubEntity,
 * mTravellerList, mBoosterList and the inUse* plans are shared: the callbacks write them and the
 * adapters and click handlers read them later. Every purchase path stores a PurchaseSummaryEntity
 * in SummaryManager before it starts the purchase screen.
 */
package com.evvodex.ocs.fragment.account;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.AddOnListActivity;
import com.evvodex.ocs.BaseActivity;
import com.evvodex.ocs.FortuneWheelWebActivity;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.PrihatinActivationActivity;
import com.evvodex.ocs.PrihatinStatusActivity;
import com.evvodex.ocs.PurchaseSummaryActivity;
import com.evvodex.ocs.RayaActivity;
import com.evvodex.ocs.RedeemActivity;
import com.evvodex.ocs.RefererActivity;
import com.evvodex.ocs.RenewRefreshingActivity;
import com.evvodex.ocs.RoamingCountryItem;
import com.evvodex.ocs.SimRegStepTwoActivity;
import com.evvodex.ocs.SubscriptionOptionsActivity;
import com.evvodex.ocs.SubscriptionPlanActivity;
import com.evvodex.ocs.TopUpActivityV2;
import com.evvodex.ocs.WebviewActivity;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.ExpandableHeightGridView;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.customui.RoamingHelperSlider;
import com.evvodex.ocs.customui.RoundedTransformation;
import com.evvodex.ocs.entity.PrihatinLiveEntity;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.Raya;
import com.evvodex.ocs.entity.SubscriptionCategoryEntity;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionPlanAddOnV3Entity;
import com.evvodex.ocs.entity.SubscriptionPlansV3;
import com.evvodex.ocs.entity.SubscriptionRequest;
import com.evvodex.ocs.entity.SubscriptionV3Entity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.entity.account.AccountPlanDetails;
import com.evvodex.ocs.entity.account.BalanceFortuneEntity;
import com.evvodex.ocs.entity.account.BalancePreReg;
import com.evvodex.ocs.entity.account.BalanceSubscriptionPlanEntity;
import com.evvodex.ocs.entity.account.PlanAnnouncementsEntity;
import com.evvodex.ocs.entity.account.PrihatinEligiblityEntity;
import com.evvodex.ocs.entity.account.PrihatinEntity;
import com.evvodex.ocs.entity.list.SubscriptionPlanAddOn;
import com.evvodex.ocs.enums.BoosterType;
import com.evvodex.ocs.enums.PlanType;
import com.evvodex.ocs.enums.SubscriptionType;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.singleton.SummaryManager;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Application;
import com.evvodex.ocs.utilities.Constant;
import com.evvodex.ocs.utilities.DateUtils;
import com.evvodex.ocs.utilities.HBlocker;
import com.evvodex.ocs.utilities.HyperlinkUtils;
import com.evvodex.ocs.utilities.PicassoUtils;
import com.evvodex.ocs.utilities.PlanUtils;
import com.evvodex.ocs.utilities.PushNotificationHelper;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderIdentifiers;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fragment behind the account page. It uses view fields and tab tags it does not declare
 * (btnTopUp, rvAccount, CURRENT_PLAN_TAG and others), so these come from BaseAccountFragment. It
 * handles every registered click itself through onClick.
 */
public class AccountV3Fragment extends BaseAccountFragment implements View.OnClickListener {
    /**
     * Unlimited booster add-ons copied from AccountManager when the local-plan call succeeds.
     * BoosterAdapter divides the row width by this list's size and indexes it by position.
     * getAddOnDialog and deepLinkUnlimitedPass search it by id or keyword.
     */
    List<SubscriptionPlanAddOnV3Entity> mBoosterList;
    /**
     * Plans grouped into per-type detail rows by AccountManager.getCategorizedPlan. It is rebuilt
     * only when a non-traveller account has plans, and only the freebies tab reads it.
     */
    List<AccountPlanDetails> mCategorizedPlan;
    /**
     * Copy of AccountManager's roaming plan list, refreshed each time the roaming tab renders. The
     * roaming helper click reads it for non-traveller accounts.
     */
    List<BalanceSubscriptionPlanEntity> mRoamingList;
    /**
     * Plans shown as traveller cards. Traveller accounts load it from AccountManager. For other
     * accounts the roaming tab overwrites it with the roaming or subscribed roaming plans.
     * TravellerPlanAdapter reads element 0 for pending countries and purchase data, so it must be
     * non-null whenever that adapter binds.
     */
    List<BalanceSubscriptionPlanEntity> mTravellerList;
    /**
     * Working list of local plans for a non-traveller account, recreated as a new list on every
     * non-traveller setDataVoicePlan call, so rows never pile up across tab switches.
     */
    List<BalanceSubscriptionPlanEntity> mAllPlanList;
    /**
     * Local plan summary from AccountManager. Its pay-per-use and basic-internet flags decide the
     * wording of the no-plan prompts in setDataVoicePlan.
     */
    AccountBalanceV2Entity mLocalPlan;
    /**
     * Subscription catalogue from getSubscriptionPlan. It is null until that call succeeds and is
     * set back to null when it fails. Purchase paths test it and fall back to
     * SubscriptionOptionsActivity when it is null.
     */
    SubscriptionV3Entity mSubEntity;
    /**
     * Account snapshot from the latest successful getAccount call. Nearly every setter and adapter
     * reads it, so none of them may run before the first success.
     */
    AccountBalanceV2Entity mAccountBalanceEntity;
    /**
     * Index of the announcement page in view. onPageSelected reduces it modulo the announcement
     * count, and btnSubscribe passes it to announcementBtnAction as a list index.
     */
    private int SUBSCRIPTION_SELECTED_PAGE = 0;
    /**
     * View inflated from dialog_roaming_intro on each showCouchScreen call. The dialog built in
     * that call displays it.
     */
    View couchView;
    SliderLayout sliderTitle;
    SliderLayout sliderDetail;
    /**
     * Set to true once a non-empty booster list has been rendered, and only then is an
     * unlimited-pass deep link acted on. The code never sets it back to false.
     */
    Boolean isBooster = false;
    /**
     * True when the local-plan response has roaming plans. It opens the roaming tab first instead
     * of the current-plan tab and is passed to setTabColor.
     */
    Boolean isRoamingActive = false;
    /**
     * For each quota type (data, SMS, on-net voice, off-net voice), the subscribed plan that
     * expires first among those with a non-zero quota. filterInUsePlan fills them, and PlanAdapter
     * compares row plan names against them to add an "is in use" label. The fields keep their
     * values between calls, and a held plan is only replaced by one that expires sooner.
     */
    BalanceSubscriptionPlanEntity inUseDataPlan = null;
    BalanceSubscriptionPlanEntity inUseSMSPlan = null;
    BalanceSubscriptionPlanEntity inUseVoiceOnnetPlan = null;
    BalanceSubscriptionPlanEntity inUseVoiceOffnetPlan = null;
    /**
     * Log tag for the account screen's debug output.
     */
    private final static String TAG = "AccountV3Fragment";
    /**
     * Subscription categories with at least one plan. The subscribe button of the add-on dialog
     * fills it, and the VIDEO STREAMING path searches it for the Monthly category.
     */
    ArrayList<SubscriptionCategoryEntity> mOptionsArr;
    /**
     * Country name of the traveller card most recently bound by TravellerAccountAdapter.
     */
    String countryName;

    /**
     * Request code 1000 is the one gotoRenewRefresh passes when it opens RenewRefreshingActivity,
     * so returning from that screen reloads the whole page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            refreshAccountPage();
        }
    }

    /**
     * Runs setup() before anything else here, then pushes the tariff name to Insider, wires the
     * click listeners, and starts the Prihatin check and the first account load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();

        // The Insider attribute is only written when a tariff name exists. A null name leaves the
        // earlier value on the user profile as it was.
        if (AccountManager.getInstance().getTariffPlanName() != null) {
            String value = AccountManager.getInstance().getTariffPlanName();
            Log.d(TAG, "onViewCreated: " + value);
            Insider.Instance.getCurrentUser().setCustomAttributeWithString("tariff_name", value);
        }

        // All of these clicks go to this fragment's onClick, which switches on the view id, so
        // each view registered here needs a matching case there.
        btnTopUp.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
        llBalance.setOnClickListener(this);
        llBigPts.setOnClickListener(this);
        cvMobileStatus.setOnClickListener(this);
        llPrihatin.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        btnMorePlans.setOnClickListener(this);
        cvWheel.setOnClickListener(this);
        tvYourPlan.setOnClickListener(this);
        tvFreebies.setOnClickListener(this);
        tvRoaming.setOnClickListener(this);
        tvMoreDetail.setOnClickListener(this);
        llFreePlan.setOnClickListener(this);
        llRoamingHelper.setOnClickListener(this);
        tvSubscribePlan.setOnClickListener(this);
        tvSubscribeTTPlan.setOnClickListener(this);

        // On the Unicomm app build, the redeem button and the points row stay visible but do not
        // respond to clicks.
        if (Application.CURRENT_APP_ID == Application.APP_ID.Unicomm) {
            btnRedeem.setEnabled(false);
            llBigPts.setEnabled(false);
        }

        // The swipe spinner is cleared at once. refreshAccountPage then shows pbLoading as the
        // progress indicator until the account call returns.
        srlAccount.setOnRefreshListener(() -> {
            srlAccount.setRefreshing(false);
            refreshAccountPage();
        });

        // Start with an empty category list; getSubscriptionPlan replaces it again on every
        // successful catalogue load.
        mOptionsArr = new ArrayList<>();

        // Both calls are asynchronous and do not depend on each other: the Prihatin card can
        // appear before or after the account content.
        checkPrihatinLive();
        refreshAccountPage();

    }

    /**
     * Returns true when the plan ends within five days. A non-positive expiry counts as no expiry
     * and gives false. For example, 3 days left returns true and 6 days left returns false.
     */
    private boolean isPlanExpiring(long expiry) {
        if (expiry <= 0 ) {
            return false;
        }

        // Whole days between now and the expiry, as DateUtils computes them in TimeUnit.DAYS.
        long days = DateUtils.getDifference(expiry, TimeUnit.DAYS);
        return days <= 5;
    }

    /**
     * getAccountBalance runs on every resume. When AccountManager asks for a refresh,
     * refreshAccountPage first hides the content behind the spinner and sends its own request, so
     * two account requests go out.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AccountManager.getInstance().isShouldRefresh()) {
            refreshAccountPage();
        }
        // The Prihatin banner state is looked up again on every resume, apart from the live check
        // made in onViewCreated.
        checkIsPrihatinActive();
        getAccountBalance();
    }

    /**
     * Puts the page into its loading state: content hidden and spinner shown. Only a successful
     * account callback switches these back.
     */
    public void refreshAccountPage() {
        pbLoading.setVisibility(View.VISIBLE);
        llBackground.setVisibility(View.GONE);
        llAccount.setVisibility(View.GONE);
        // The Raya card is hidden on every reload and only shown again by showRayaCard when
        // AccountManager still has Raya data.
        cvRaya.setVisibility(View.GONE);

        getAccountBalance();
    }

    /**
     * Fetches the account for BaseActivity.fromNumber and drives the rest of the page from the
     * response. A success fills every card in order, while a failure only stops the spinners.
     */
    private void getAccountBalance() {
        AccountManager.getInstance().getAccount(getActivity(), BaseActivity.fromNumber, new OnCallBackListener<AccountBalanceV2Entity>() {
            @Override
            public void onSuccess(AccountBalanceV2Entity entity) {
                try {
                    // The response can arrive after the fragment has been detached. The views and
                    // getString would then fail, so the callback does nothing.
                    if (!isAdded()) return;
                    mAccountBalanceEntity = entity;
                    // Clears SubscriptionManager before the new subscription and booster data are
                    // loaded into it below.
                    SubscriptionManager.reset();
                    // Logs the Insider user in with the account id so that the attributes set
                    // later in this load go to that user.
                    InsiderIdentifiers identifiers = new InsiderIdentifiers();
                    identifiers.addUserID(mAccountBalanceEntity.getAccountId());
                    Insider.Instance.getCurrentUser().login(identifiers);

                    pbLoading.setVisibility(View.GONE);
                    llBackground.setVisibility(View.VISIBLE);
                    llAccount.setVisibility(View.VISIBLE);

                    // The two plan requests start together. getLocalPlans' callback reads
                    // mSubEntity, so whether the traveller purchase button is configured depends
                    // on the catalogue response arriving first.
                    getSubscriptionPlan();
                    getLocalPlans();

                    // Runs before setAccountBalance because a pre-registered SIM hides the
                    // balance, subscription and plan cards.
                    setPreRegView();

                    setAccountBalance();
                    setMobileStatus();
                    setFortuneWheel();
                    // The Raya card only appears when AccountManager holds Raya data. An error in
                    // showRayaCard is caught by this method's catch block.
                    if (AccountManager.getInstance().getmRaya() != null) {

                        showRayaCard();
                    }
                    // Shows the refer-a-friend card when the account allows it. The card's click
                    // opens RefererActivity; when the flag is false, this code leaves the card's
                    // visibility unchanged.
                    if (mAccountBalanceEntity.isShowMGM()) {

                        llcardreferfriend.setVisibility(View.VISIBLE);

                        cvFriendReferFriend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getActivity(), RefererActivity.class);
                                getActivity().startActivity(i);
                            }
                        });
                    }


                } catch (Exception e) {
                    // Any exception skips the rest of the setup, but the loading views have
                    // already been switched, so the page shows whatever cards were filled before
                    // the failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A failed load stops both spinners but leaves llAccount hidden. The user gets an
                // empty page until a pull-to-refresh or a resume succeeds.
                pbLoading.setVisibility(View.GONE);
                llPlanLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the status card only for a non-traveller account with a non-empty status. Only the
     * "Grace Period One" and "Transit" statuses keep it visible. The match is exact and
     * case-sensitive, so any other spelling falls to default and hides the card.
     */
    private void setMobileStatus() {
        if (Utils.isValidString(mAccountBalanceEntity.getAccountStatus()) && !mAccountBalanceEntity.isTraveller()) {
            cvMobileStatus.setVisibility(View.VISIBLE);

            switch (mAccountBalanceEntity.getAccountStatus()) {
                // Grace period gets its own icon tinted black and the grace text. Clicking the
                // card opens top-up (see onClick).
                case "Grace Period One":
                    ivStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.graceperiod));
                    ivStatus.setColorFilter(ContextCompat.getColor(getContext(), R.color.black));
                    tvStatusDesc.setText(getString(R.string.account_grace_status));
                    break;
                // Activated, Deactivated and Expired accounts all hide the card. The listed cases
                // behave the same as the default case.
                case "Activated":
                    cvMobileStatus.setVisibility(View.GONE);
                    break;
                case "Deactivated":
                    cvMobileStatus.setVisibility(View.GONE);
                    break;
                case "Expired":
                    cvMobileStatus.setVisibility(View.GONE);
                    break;
                // Transit shows the transit icon and text and, unlike the grace case, applies no
                // tint here.
                case "Transit":
                    ivStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_transit));
                    tvStatusDesc.setText(getString(R.string.account_transit_status));
                    break;
                default:
                    cvMobileStatus.setVisibility(View.GONE);
                    break;
            }
        } else {
            cvMobileStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Loads local plans and builds the plan and booster sections. Every plan section is hidden and
     * llPlanLoading is shown first. Tab clicks check that llPlanLoading is GONE, so tabs do
     * nothing until this call succeeds.
     */
    private void getLocalPlans() {
        llPlanLoading.setVisibility(View.VISIBLE);
        llFreePlan.setVisibility(View.GONE);
        llAccountPlan.setVisibility(View.GONE);
        llVoicePlan.setVisibility(View.GONE);
        cvBoosterPlan.setVisibility(View.GONE);
        cvSubscription.setVisibility(View.GONE);
        AccountManager.getInstance().getLocalPlans(getActivity(), BaseActivity.fromNumber, new OnCallBackListener<AccountBalanceV2Entity>() {
            @Override
            public void onSuccess(AccountBalanceV2Entity entity) {
                try {
                    if (!isAdded()) return;
                    Log.e("debug", "local plan call true");
                    // The announcements are set up first so that the subscription card is settled
                    // before the traveller view, which may hide it again.
                    setSubscriptionAnnouncement();

                    // Roaming is active when the response carries a non-empty roaming list. This
                    // picks the first tab and the tab colouring.
                    isRoamingActive = Utils.isValidList(entity.getRoamingPlans());
                    llVoicePlan.setVisibility(View.VISIBLE);
                    llAccountPlan.setVisibility(View.VISIBLE);

                    // Traveller accounts get the traveller layout, which also renders the
                    // current-plan tab. Other accounts open straight on the roaming tab when
                    // roaming is active, or else on the current-plan tab.
                    if (mAccountBalanceEntity.isTraveller()) {
                        mTravellerList = AccountManager.getInstance().getTravellerPlanList();
                        setTravellerView();
                        llPlanLoading.setVisibility(View.GONE);
                    } else {
                        setDataVoicePlan(isRoamingActive ? ROAMING_TAG : CURRENT_PLAN_TAG);
                        llPlanLoading.setVisibility(View.GONE);
                    }

                    // Copies the booster list so that later changes in AccountManager do not
                    // change the list the adapter is indexing.
                    if (Utils.isValidList(AccountManager.getInstance().getUnlimitedBoosterList())) {
                        mBoosterList = new ArrayList<>();
                        mBoosterList.addAll(AccountManager.getInstance().getUnlimitedBoosterList());
                        setBoosterPlan();
                        isBooster = true;
                    } else {
                        cvBoosterPlan.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    // An exception here leaves llPlanLoading visible when it comes before the
                    // lines that hide it, which blocks the tab clicks.
                    e.printStackTrace();
                }

                // This check sits outside the try block, so it runs even after an exception. It
                // acts only when a deep-link value is present and boosters have been rendered. It
                // runs on every successful local-plan load while the deep-link value stays set.
                if (DeepLinkingManager.get().mDeepLink.getUnlimitedpass() != null) {
                    if (isBooster) {
                        deepLinkUnlimitedPass();
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Fetches the subscription catalogue for the account's country code. It shares the result with
     * MainActivity and the host activity, which must be a BaseActivity, otherwise the cast throws
     * and the catch only logs it.
     */
    private void getSubscriptionPlan() {
        SubscriptionManager.get().getSubscriptionPlan(getActivity(), BaseActivity.fromNumber, AccountManager.getInstance().getCountryCode(), new OnCallBackListener<SubscriptionV3Entity>() {
            @Override
            public void onSuccess(SubscriptionV3Entity entity) {
                try {
                    if (!isAdded()) return;
                    mSubEntity = entity;
                    // MainActivity keeps its own reference to the catalogue, separate from this
                    // fragment's field.
                    MainActivity.getInstance().mSubEntity = entity;
                    BaseActivity activity = (BaseActivity) getActivity();
                    // Passes the current account snapshot to the host activity at the same time.
                    // It is whatever mAccountBalanceEntity holds when this response arrives.
                    activity.mAccountBalanceEntity = mAccountBalanceEntity;
                    mOptionsArr = new ArrayList<>();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Clearing the field sends the purchase paths to SubscriptionOptionsActivity
                // instead of building a summary from an out-of-date catalogue.
                mSubEntity = null;
            }
        });
    }

    /**
     * Fills the credit and points card and mirrors the values into Insider attributes.
     * Double.parseDouble and Float.valueOf throw when the big-point string is null or not a
     * number, and the caller's catch then skips the status, wheel and Raya setup.
     */
    private void setAccountBalance() {

        Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("topup_balance", mAccountBalanceEntity.getCreditBalance());
        Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("big_poin_qty", Double.parseDouble(mAccountBalanceEntity.getBigPoint()));


        // The credit balance is formatted by UFormat.money and the points by UFormat.seperator.
        atvAmount.setText(UFormat.money(mAccountBalanceEntity.getCreditBalance()));
        atvBigPts.setText(UFormat.seperator(Float.valueOf(mAccountBalanceEntity.getBigPoint())));
        // The Unicomm build hides the points figure itself, on top of disabling the points clicks
        // in onViewCreated.
        if (Application.CURRENT_APP_ID == Application.APP_ID.Unicomm) {
            atvBigPts.setVisibility(View.GONE);
        }


        // With a credit expiry, both branches of the ternary produce the same text:
        // account_valid_till filled with the expiry formatted by Constant.DATE_FORMAT. Without
        // one, the validity line turns INVISIBLE, so it still keeps its space in the layout.
        if (mAccountBalanceEntity.getCreditExpiry() != null) {
            Insider.Instance.getCurrentUser().setCustomAttributeWithBoolean("topup_validity", true);
            String differenceValid = com.evvodex.ocs.utilities.DateUtils.getDifference(mAccountBalanceEntity.getCreditExpiry(), TimeUnit.DAYS) > 1 ?
                    UFormat.format(getString(R.string.account_valid_till), Constant.DATE_FORMAT.format(new Date(mAccountBalanceEntity.getCreditExpiry()))) :
                    UFormat.format(getString(R.string.account_valid_till), Constant.DATE_FORMAT.format(new Date(mAccountBalanceEntity.getCreditExpiry())));

            tvValidity.setText(differenceValid);
            tvValidity.setVisibility(View.VISIBLE);
        } else {
            Insider.Instance.getCurrentUser().setCustomAttributeWithBoolean("topup_validity", false);
            tvValidity.setVisibility(View.INVISIBLE);
        }

        // The points expiry line is always kept invisible but still takes up its space.
        tvBigPtsExp.setVisibility(View.INVISIBLE);

    }

    /**
     * Switches the page to the traveller layout. The balance, roaming, freebies and subscription
     * views are hidden, the more-detail tab is shown, and the current-plan tab is rendered before
     * the pre-registration card is decided.
     */
    private void setTravellerView() {
        cvWelcomePreReg.setVisibility(View.GONE);
        tvRoaming.setVisibility(View.GONE);
        tvFreebies.setVisibility(View.GONE);
        tvMoreDetail.setVisibility(View.VISIBLE);
        // cvBalance is looked up through rootView here, while setPreRegView uses the cvBalance
        // field.
        rootView.findViewById(R.id.cvBalance).setVisibility(View.GONE);
        cvSubscription.setVisibility(View.GONE);

        // The roaming helper row only appears when there are traveller plans to show in the intro
        // dialog.
        if (mTravellerList != null && !mTravellerList.isEmpty()) {
            llRoamingHelper.setVisibility(View.VISIBLE);
        }

        setDataVoicePlan(CURRENT_PLAN_TAG);

        // The same pre-registration test as in setPreRegView. For travellers the card shows the
        // fixed welcome text instead of a countdown.
        if (mAccountBalanceEntity == null || mAccountBalanceEntity.getPreRegData() == null ||
                !mAccountBalanceEntity.getPreRegData().isPreRegSim()) {
            cvWelcomePreReg.setVisibility(View.GONE);
            // Accounts that are not pre-registered only call getTags for the PREREG key.
            // Pre-registered ones call sendTag to set it to "yes".
            PushNotificationHelper.getTags("PREREG");
        } else {
            //Pre.Reg
            cvWelcomePreReg.setVisibility(View.VISIBLE);

            PushNotificationHelper.sendTag("PREREG", "yes");

            // Clears any SIM number held in the registration singletons, then opens step two of
            // the registration flow.
            btnRegister.setOnClickListener(v -> {
                UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(null);
                UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(null);

                startActivity(new Intent(getContext(), SimRegStepTwoActivity.class));

            });

            tvPreRegMessage.setText(R.string.traveller_welcome_msg);

        }
    }

    /**
     * For a pre-registered SIM, hides the balance, subscription and plan cards along with their
     * buttons and shows the welcome card with a countdown. Otherwise it only hides the welcome
     * card.
     */
    private void setPreRegView() {
        // showing prereg message in SIM package
        if (mAccountBalanceEntity == null || mAccountBalanceEntity.getPreRegData() == null ||
                !mAccountBalanceEntity.getPreRegData().isPreRegSim()) {
            cvWelcomePreReg.setVisibility(View.GONE);
            PushNotificationHelper.getTags("PREREG");
        } else {
            cvBalance.setVisibility(View.GONE);
            cvSubscription.setVisibility(View.GONE);
            cvAccountPlan.setVisibility(View.GONE);

            vSubscription.setVisibility(View.GONE);
            btnSubscribe.setVisibility(View.GONE);
            btnMorePlans.setVisibility(View.GONE);

            BalancePreReg balancePreReg = mAccountBalanceEntity.getPreRegData();
            //Pre.Reg
            cvWelcomePreReg.setVisibility(View.VISIBLE);

            PushNotificationHelper.sendTag("PREREG", "yes");

            // The countdown is built from the elapsed hours and minutes to the pre-registration
            // expiry, giving text such as "5 hours 30 mins" with the localized unit words. Without
            // an expiry it shows a fixed "24 hours".
            if (balancePreReg.getExpiryDate() != null) {
                String hours = DateUtils.getElapsedHours(balancePreReg.getExpiryDate()) + " " + getString(R.string.hours);
                String mins = DateUtils.getElapsedMinutes(balancePreReg.getExpiryDate()) + " " + getString(R.string.mins);
                String elapsedTime = hours + " " + mins;
                tvPreRegMessage.setText(UFormat.format(getString(R.string.account_pre_reg_message), elapsedTime));
            } else {
                String elapsedTime = 24 + " " + getString(R.string.hours);
                tvPreRegMessage.setText(UFormat.format(getString(R.string.account_pre_reg_message), elapsedTime));
            }

            // Same registration entry as in the traveller view: clear both stored SIM numbers,
            // then open SimRegStepTwoActivity.
            btnRegister.setOnClickListener(v -> {
                UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber(null);
                UserRegistrationManager.getInstance().getSimNumberEntity().setSimNumber(null);

                startActivity(new Intent(getContext(), SimRegStepTwoActivity.class));

            });

        }
    }


    /**
     * Records which booster titles are subscribed in SubscriptionManager and shows the horizontal
     * booster list. The flags are only ever set to true here.
     */
    private void setBoosterPlan() {
        llBoosterLoading.setVisibility(View.GONE);


        if (Utils.isValidList(mBoosterList)) {
            for (SubscriptionPlanAddOnV3Entity item : mBoosterList) {
                if (BoosterType.CHAT.equals(item.getTitle())) {
                    if (item.isSubscribed()) {
                        SubscriptionManager.get().setBoosterChatSubscribed(true);
                    }
                }
                if (BoosterType.SOCIAL.equals(item.getTitle())) {
                    if (item.isSubscribed()) {
                        SubscriptionManager.get().setBoosterSocialSubscribed(true);
                    }
                }
                if (BoosterType.MUSIC_STREAMING.equals(item.getTitle())) {
                    if (item.isSubscribed()) {
                        SubscriptionManager.get().setBoosterMusicSubscribed(true);
                    }
                }
            }

            // A new BoosterAdapter is built even when the existing adapter is kept, because its
            // constructor is what sets cvBoosterPlan's visibility. The existing adapter only gets
            // notifyDataSetChanged and reads the new mBoosterList.
            rvBooster.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            rvBooster.setVisibility(View.VISIBLE);
            BoosterAdapter boosterAdapter = new BoosterAdapter();
            if (rvBooster.getAdapter() != null) rvBooster.getAdapter().notifyDataSetChanged();
            else rvBooster.setAdapter(boosterAdapter);
        }
    }

    /**
     * Renders one tab of the plan section. The tag is one of the current-plan, roaming, freebies
     * or more-detail tags. Both recycler views are emptied first, then the traveller or
     * non-traveller branch fills rvAccount or shows a message in llFreePlan. Last, the tag is
     * recorded in CURRENT_TAG and the tabs are recoloured.
     */
    private void setDataVoicePlan(String tag) {
        tvPlanMsgOne.setText("Testing");
        // Detaching the adapter and removing the laid-out children stops the cards of the previous
        // tab from staying on screen when the new tab only shows a message.
        if (rvAccount.getAdapter() != null) {
            rvAccount.removeAllViewsInLayout();
            rvAccount.setAdapter(null);
        }


        if (rvVoice.getAdapter() != null) {
            rvVoice.removeAllViewsInLayout();
            rvVoice.setAdapter(null);
        }


        if (mAccountBalanceEntity.isTraveller()) {

            // The traveller more-detail tab is text only: the first traveller plan's expiry date
            // and its supported countries, each label in bold. An empty list shows no_detail, and
            // a null list leaves whatever text was there before.
            if (tag.equals(MOREDETAIL_TAG)) {
                llFreePlan.setVisibility(View.VISIBLE);
                llSubscriptionAction.setVisibility(View.GONE);
                llTravellerExpire.setVisibility(View.GONE);
                if (mTravellerList != null) {
                    if (mTravellerList.isEmpty()) {
                        tvPlanMsgOne.setText(R.string.no_detail);
                    } else {
                        tvPlanMsgOne.setGravity(Gravity.LEFT);
                        // Only element 0 is described, so with several traveller plans the others
                        // are not described in this text.
                        String travellerExpire = getString(R.string.traveller_expired) + " " + Constant.DATE_FORMAT.format(new Date(mTravellerList.get(0).getExpiry()));
                        String travellerSupportedCountry = getString(R.string.traveller_supported_country);
                        tvPlanMsgOne.setText(travellerExpire + "\n\n" + travellerSupportedCountry + "\n" + mTravellerList.get(0).getSupportedCountry());
                        Utils.textView.boldSubString(tvPlanMsgOne, travellerExpire);
                        Utils.textView.boldSubString(tvPlanMsgOne, travellerSupportedCountry);
                    }

                }
            } else {
                llFreePlan.setVisibility(View.GONE);
                llSubscriptionAction.setVisibility(View.VISIBLE);
                // A traveller with no plans gets the expired panel. Its add-on button offers the
                // first catalogue plan when the catalogue has loaded. Otherwise the button is made
                // fully transparent but still opens SubscriptionOptionsActivity when tapped.
                if (!Utils.isValidList(mTravellerList)) {
                    llTravellerExpire.setVisibility(View.VISIBLE);
                    if (mSubEntity != null) {
                        // Uses the first catalogue plan as the traveller offer. The button gets no
                        // listener when that plan is null or the account is in Transit.
                        if (mSubEntity.getSubscriptionPlansV3().size() != 0) {
                            SubscriptionPlansV3 trevellerPlan = (SubscriptionPlansV3) mSubEntity.getSubscriptionPlansV3().get(0);
                            if (trevellerPlan == null || mAccountBalanceEntity.getAccountStatus().equalsIgnoreCase("Transit")) {
                                ((Button) llTravellerExpire.findViewById(R.id.acc_btnAddOn)).setAlpha(0f);
                                ((Button) llTravellerExpire.findViewById(R.id.acc_btnAddOn)).setOnClickListener(null);

                            } else {
                                // Button text is addon_btn_text filled with the first bundle with
                                // every "Data" removed, followed by the price. A bundle "5GB Data"
                                // becomes "5GB " in the label.
                                String actionBTNText = String.format(getString(R.string.addon_btn_text), trevellerPlan.getBundles()[0].replace("Data", "")) + " " +
                                        String.format(getString(R.string.Price_RM_format), trevellerPlan.getPrice());

                                ((Button) llTravellerExpire.findViewById(R.id.acc_btnAddOn)).setAlpha(1f);
                                ((Button) llTravellerExpire.findViewById(R.id.acc_btnAddOn)).setText(actionBTNText);
                                ((TextView) llTravellerExpire.findViewById(R.id.tvTravellerPlanName)).setText(trevellerPlan.getName());
                                // Tapping builds a one-item TRAVERLLER summary from the catalogue
                                // plan, stores it in SummaryManager before PurchaseSummaryActivity
                                // starts, and passes the mobile number as an extra.
                                llTravellerExpire.findViewById(R.id.acc_btnAddOn).setOnClickListener(v -> {
                                    List<PurchaseSummaryEntity.SummaryItem> summaryItems = new ArrayList<>();
                                    summaryItems.add(new PurchaseSummaryEntity.SummaryItem()
                                            .setName(trevellerPlan.getName())
                                            .setId(trevellerPlan.getId())
                                            .setAutoRenew(trevellerPlan.isAutoRenewal())
                                            .setValidityDay(trevellerPlan.getValidityDay())
                                            .setSstEvvoDexPay(trevellerPlan.getSstEvvoDexPay())
                                            .setSstAirTime(trevellerPlan.getSstAirTime())
                                            .setExtraCreditAirTime(trevellerPlan.getExtraCreditAirTime())
                                            .setExtraCreditEvvoDexPay(trevellerPlan.getExtraCreditEvvoDexPay())
                                            .setDiscount(trevellerPlan.getDiscount())
                                            .setPaymentOptions(trevellerPlan.getPaymentOption())
                                            .setAmount(trevellerPlan.getPrice())
                                    );

                                    SummaryManager.get()
                                            .setSummary(new PurchaseSummaryEntity()
                                                    .setCreditId(String.valueOf(trevellerPlan.getId()))
                                                    .setTransactionType(com.evvodex.ocs.enums.TransactionType.TRAVERLLER)
                                                    .setPlanList(summaryItems)
                                            );

                                    Intent i = new Intent(getContext(), PurchaseSummaryActivity.class);
                                    i.putExtra("MobileNo", BaseActivity.fromNumber);
                                    startActivity(i);
                                });
                            }
                        } else {
                            ((Button) llTravellerExpire.findViewById(R.id.acc_btnAddOn)).setAlpha(0f);
                            // Catalogue loaded but empty: the transparent button still routes to
                            // the subscription options screen.
                            llTravellerExpire.findViewById(R.id.acc_btnAddOn).setOnClickListener(
                                    v -> {
                                        Intent intent = new Intent(getContext(), SubscriptionOptionsActivity.class);
                                        startActivity(intent);
                                    }
                            );
                        }
                    } else {
                        ((Button) llTravellerExpire.findViewById(R.id.acc_btnAddOn)).setAlpha(0f);
                        llTravellerExpire.findViewById(R.id.acc_btnAddOn).setOnClickListener(
                                v -> {
                                    Intent intent = new Intent(getContext(), SubscriptionOptionsActivity.class);
                                    startActivity(intent);
                                }
                        );
                    }
                } else {
                    // Travellers with plans get one TravellerAccountAdapter card per plan. The tag
                    // is stored on the adapter but does not change how it binds.
                    llTravellerExpire.setVisibility(View.GONE);
                    TravellerAccountAdapter travellerAdapter = new TravellerAccountAdapter();
                    travellerAdapter.setPlanList(mTravellerList)
                            .setAccountTabType(tag);
                    rvAccount.setAdapter(travellerAdapter);
                }
            }
        } else {
            // The non-traveller branch does nothing at all when AccountManager has no local plan,
            // so the sections stay as getLocalPlans left them.
            mAllPlanList = new ArrayList<>();


            mLocalPlan = AccountManager.getInstance().getLocalPlan();
            if (AccountManager.getInstance().getLocalPlan() != null) {

                // The more-detail tab shows its title and hides the notice icon. Every other tab
                // does the opposite.
                tvPlanTitleMoreDetail.setVisibility(tag.equals(MOREDETAIL_TAG) ? View.VISIBLE : View.GONE);
                ivImportantNotice.setVisibility(tag.equals(MOREDETAIL_TAG) ? View.GONE : View.VISIBLE);
                if (Utils.isValidList(AccountManager.getInstance().getLocalPlanList()))
                    mAllPlanList.addAll(AccountManager.getInstance().getLocalPlanList());

                // Analytics for the my_account event. Each loop pass overwrites the same keys, so
                // with two plans only the second plan's data balance, on-net voice balance and
                // validity are sent.
                Bundle params = new Bundle();
                SimpleDateFormat simpleformat = new SimpleDateFormat("dd-MM-yyyy");
                String formattedValidity = "";
                String formattedTopupBalance = Double.toString(mAccountBalanceEntity.getCreditBalance());
                params.putString("top_up_balance", formattedTopupBalance);

                String formattedDataBalance = "";
                String formattedVoiceAlloBalance = "";
                for (final BalanceSubscriptionPlanEntity local : mAllPlanList) {
                    if (local != null) {
                        // Remaining data is quota minus usage, for example 1024 minus 256 gives
                        // "768.0".
                        formattedDataBalance = Double.toString(local.getDataQuota() - local.getDataUsage());
                        params.putString("data_balance", formattedDataBalance);

                        formattedVoiceAlloBalance = Double.toString(local.getVoiceOnnetQuota() - local.getVoiceOnnetUsage());
                        params.putString("voice_balance", formattedVoiceAlloBalance);

                        // Validity is sent as dd-MM-yyyy from the plan's expiry.
                        formattedValidity = simpleformat.format(new Date(local.getExpiry()));
                        params.putString("plan_validity", formattedValidity);
                    }
                }

                params.putString("plan_type", "prepaid");

                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.my_account, params);

                // Messages in the no-plan layouts are centred. The traveller more-detail text sets
                // left gravity instead.
                tvPlanMsgOne.setGravity(Gravity.CENTER);
                // No local plans at all: each tab shows its own empty message instead of cards.
                if (!Utils.isValidList(mAllPlanList)) {
                    // Current-plan tab with no plans: the pay-per-use text is the default. An
                    // account without pay-per-use gets no_internet_plan. The basic-internet offer
                    // (tvOR and tvSubscribeTTPlan) appears only when the local plan supports it.
                    if (tag.equals(CURRENT_PLAN_TAG)) {
                        llFreePlan.setVisibility(View.VISIBLE);
                        llSubscriptionAction.setVisibility(View.VISIBLE);
                        String noPlanMessage = getString(R.string.account_subscribe_pay_per_use) + " \n";

                        tvSubscribePlan.setText(Html.fromHtml(getString(R.string.account_subscribe_plan_now)));
                        tvSubscribeTTPlan.setText(Html.fromHtml(getString(R.string.account_subscribe_tune_talk_plan)));

                        if (!mLocalPlan.isPayPerUse()) {
                            noPlanMessage = getString(R.string.no_internet_plan);
                        }
                        if (mLocalPlan.getSupportBasicInternet()) {
                            tvOR.setVisibility(View.VISIBLE);
                            tvSubscribeTTPlan.setVisibility(View.VISIBLE);
                        } else {
                            // Without basic-internet support, a pay-per-use account gets the
                            // message without the trailing line break added at the start.
                            if (mLocalPlan.isPayPerUse()) {
                                noPlanMessage = getString(R.string.account_subscribe_pay_per_use);
                            }
                            tvOR.setVisibility(View.GONE);
                            tvSubscribeTTPlan.setVisibility(View.GONE);
                        }
                        tvPlanMsgOne.setText(Html.fromHtml(noPlanMessage));
                    } else if (tag.equals(FREEBIES_TAG)) {
                        llFreePlan.setVisibility(View.VISIBLE);
                        llSubscriptionAction.setVisibility(View.GONE);
                        tvPlanMsgOne.setText(Html.fromHtml(getString(R.string.account_no_freebies)));
                    } else {
                        llSubscriptionAction.setVisibility(View.GONE);
                        if (Utils.isValidList(AccountManager.getInstance().getRoamingPlanList())) {
                            mRoamingList = new ArrayList<>();
                            mRoamingList.addAll(AccountManager.getInstance().getRoamingPlanList());
                            if (Utils.isValidList(mRoamingList)) {
                                llFreePlan.setVisibility(View.GONE);
                                // The subscribed subset of the roaming plans becomes
                                // mTravellerList, which TravellerPlanAdapter later indexes at
                                // element 0.
                                mTravellerList = AccountManager.getInstance().getSubscribedList(mRoamingList);
                                TravellerAccountAdapter travellerAdapter = new TravellerAccountAdapter();
                                travellerAdapter.setPlanList(mTravellerList)
                                        .setAccountTabType(tag);
                                rvAccount.setAdapter(travellerAdapter);
                            } else {
                                tvPlanMsgOne.setText(getString(R.string.roaming_sub_to_roam_plan_now));
                                llFreePlan.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // With plans present, the rows grouped by type are built once here for the
                    // freebies tab.
                    mCategorizedPlan = AccountManager.getInstance().getCategorizedPlan(mAllPlanList);
                    if (tag.equals(CURRENT_PLAN_TAG)) {
                        List<BalanceSubscriptionPlanEntity> planList = new ArrayList<>();

                        if (Utils.isValidList(mAllPlanList)) {

                            // Credit warning: any plan that ends within five days and costs more
                            // than the credit balance gets a reminder, limited to once per name
                            // and expiry by makeCreditInsufficientDialog. For example, price 30,
                            // credit 10 and 3 days left shows it, while 6 days left does not.
                            for (BalanceSubscriptionPlanEntity entity : mAllPlanList) {
                                Boolean isExpiring = isPlanExpiring(entity.getExpiryEndDate());
                                Boolean isInsufficient = entity.getPrice() > mAccountBalanceEntity.getCreditBalance();
                                if (isExpiring && isInsufficient) {
                                    makeCreditInsufficientDialog(entity);
                                }
                            }

                            // SubscriptionManager.filterFBIPlan is applied to the full plan list
                            // before the subscribed subset is taken below.
                            SubscriptionManager.get().filterFBIPlan(mAllPlanList);
                        }

                        planList = AccountManager.getInstance().getSubscribedList(mAllPlanList);
                        if (Utils.isValidList(planList)) {
                            // The in-use plans must be chosen before the adapter binds, because
                            // PlanAdapter reads them to label rows.
                            filterInUsePlan(planList);

                            llFreePlan.setVisibility(View.GONE);

                            // Sorts ascending by expiry, so plans with expiries 300, 100 and 200
                            // come out as 100, 200 and 300.
                            Collections.sort(planList, new Comparator<BalanceSubscriptionPlanEntity>() {
                                @Override
                                public int compare(BalanceSubscriptionPlanEntity p1, BalanceSubscriptionPlanEntity p2) {
                                    return p1.getExpiry() > p2.getExpiry() ? 1 : (p1.getExpiry() == p2.getExpiry() ? 0 : -1);
                                }
                            });
                            // Moves the soonest-expiring plan that has data to the front, because
                            // only position 0 draws the data chart. With data quotas [0, 1024,
                            // 512] the index is 1 and the order becomes [1024, 0, 512]. With no
                            // data plan the index stays 0 and the swap changes nothing.
                            int index = 0;
                            for (int i = 0; i < planList.size(); i++) {
                                if (planList.get(i).getDataQuota() > 0) {
                                    index = i;
                                    break;
                                }
                            }
                            Collections.swap(planList, 0, index);


                            AccountAdapter accountAdapter = new AccountAdapter();
                            accountAdapter.setPlanList(planList)
                                    .setAccountTabType(tag);
                            rvAccount.setAdapter(accountAdapter);

                        }


                        // When no subscribed plan carries data, a subscribe prompt is shown. This
                        // also happens when other plan cards were just attached, so both appear
                        // together.
                        if (!AccountManager.getInstance().containsDataPlan(planList)) {

                            String noPlanMessage = getString(R.string.account_subscribe_pay_per_use) + " \n";

                            llSubscriptionAction.setVisibility(View.VISIBLE);
                            llFreePlan.setVisibility(View.VISIBLE);

                            if (!mLocalPlan.isPayPerUse()) {
                                noPlanMessage = getString(R.string.no_internet_plan);
                            }
                            tvSubscribePlan.setText(Html.fromHtml(getString(R.string.account_subscribe_plan_now)));
                            tvSubscribeTTPlan.setText(Html.fromHtml(getString(R.string.account_subscribe_tune_talk_plan)));

                            // The message depends on SubscriptionManager.getSubscribedFBIPlan.
                            // When it returns a plan, the text reports it exhausted once usage
                            // reaches the quota (quota 1024 with usage 1024 counts as exhausted).
                            // When it returns null, the pay-per-use wording is used.
                            BalanceSubscriptionPlanEntity fairBalanceInternet = SubscriptionManager.get().getSubscribedFBIPlan();
                            if (fairBalanceInternet != null) {
                                tvOR.setVisibility(View.GONE);
                                tvSubscribeTTPlan.setVisibility(View.GONE);
                                noPlanMessage = fairBalanceInternet.getDataUsage() >= fairBalanceInternet.getDataQuota() ?
                                        getString(R.string.account_subscribe_free_internet_exhausted) : getString(R.string.account_free_internet);
                            } else {
                                if (mLocalPlan.isPayPerUse()) {
                                    noPlanMessage = getString(R.string.account_subscribe_pay_per_use);
                                }
                                tvOR.setVisibility(View.GONE);
                                tvSubscribeTTPlan.setVisibility(View.GONE);
                            }

                            // Basic-internet support turns tvOR and tvSubscribeTTPlan back on
                            // after the branches above hid them, so this check must stay last.
                            if (mLocalPlan.getSupportBasicInternet()) {
                                tvOR.setVisibility(View.VISIBLE);
                                tvSubscribeTTPlan.setVisibility(View.VISIBLE);
                                tvSubscribeTTPlan.setText(Html.fromHtml(getString(R.string.account_subscribe_tune_talk_plan)));
                            }

                            tvPlanMsgOne.setText(noPlanMessage);
                        }
                    } else if (tag.equals(ROAMING_TAG)) {
                        llSubscriptionAction.setVisibility(View.GONE);
                        if (Utils.isValidList(AccountManager.getInstance().getRoamingPlanList())) {
                            mRoamingList = new ArrayList<>();
                            mRoamingList.addAll(AccountManager.getInstance().getRoamingPlanList());
                            if (Utils.isValidList(mRoamingList)) {
                                llFreePlan.setVisibility(View.GONE);
                                mTravellerList = mRoamingList;
                                TravellerAccountAdapter travellerAdapter = new TravellerAccountAdapter();
                                travellerAdapter.setPlanList(mRoamingList)
                                        .setAccountTabType(tag);
                                rvAccount.setAdapter(travellerAdapter);
                            } else {
                                tvPlanMsgOne.setText(getString(R.string.roaming_sub_to_roam_plan_now));
                                llFreePlan.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        llSubscriptionAction.setVisibility(View.GONE);
                        List<AccountPlanDetails> freeList = new ArrayList<>();
                        for (AccountPlanDetails adp : mCategorizedPlan) {
                            if (adp.isFreebies()) {
                                freeList.add(adp);
                            }
                        }
                        if (Utils.isValidList(freeList)) {
                            llFreePlan.setVisibility(View.GONE);
                            PlanAdapter planAdapter = new PlanAdapter(AccountManager.getInstance().getFreebiesList(freeList));
                            rvAccount.setAdapter(planAdapter);
                        } else {
                            llFreePlan.setVisibility(View.VISIBLE);
                            tvPlanMsgOne.setText(getString(R.string.account_no_freebies));
                        }
                    }
                }
            }

        }


        // Records the tab, then recolours the tab strip. Travellers pass a fixed flag set, and
        // other accounts pass whether roaming is active.
        CURRENT_TAG = tag;
        if (mAccountBalanceEntity.isTraveller()) {
            setTabColor(tag, false, true);
        } else {
            setTabColor(tag, isRoamingActive, false);
        }
    }


    /**
     * For each quota type, keeps the plan that ends soonest among plans with a non-zero quota. An
     * unlimited quota of -1 counts as non-zero. Ties keep the first plan seen because the test is
     * strict. For example, plans A (expiry 200, data 1024), B (expiry 100, data 0) and C (expiry
     * 150, data 512) give C as the in-use data plan.
     */
    private void filterInUsePlan(List<BalanceSubscriptionPlanEntity> planList) {
        for (BalanceSubscriptionPlanEntity balanceSPE : planList) {
            if (inUseDataPlan == null) {
                if (balanceSPE.getDataQuota() != 0) {
                    inUseDataPlan = balanceSPE;
                }
            } else {
                if (balanceSPE.getExpiry() < inUseDataPlan.getExpiry() && balanceSPE.getDataQuota() != 0) {
                    inUseDataPlan = balanceSPE;
                }
            }

            if (inUseVoiceOffnetPlan == null) {
                if (balanceSPE.getVoiceOffnetQuota() != 0) {
                    inUseVoiceOffnetPlan = balanceSPE;
                }
            } else {
                if (balanceSPE.getExpiry() < inUseVoiceOffnetPlan.getExpiry() && balanceSPE.getVoiceOffnetQuota() != 0) {
                    inUseVoiceOffnetPlan = balanceSPE;
                }
            }

            if (inUseVoiceOnnetPlan == null) {
                if (balanceSPE.getVoiceOnnetQuota() != 0) {
                    inUseVoiceOnnetPlan = balanceSPE;
                }
            } else {
                if (balanceSPE.getExpiry() < inUseVoiceOnnetPlan.getExpiry() && balanceSPE.getVoiceOnnetQuota() != 0) {
                    inUseVoiceOnnetPlan = balanceSPE;
                }
            }

            if (inUseSMSPlan == null) {
                if (balanceSPE.getSmsQuota() != 0) {
                    inUseSMSPlan = balanceSPE;
                }
            } else {
                if (balanceSPE.getExpiry() < inUseSMSPlan.getExpiry() && balanceSPE.getSmsQuota() != 0) {
                    inUseSMSPlan = balanceSPE;
                }
            }
        }
    }

    /**
     * Shows the insufficient-credit reminder once per plan name and expiry and records what was
     * shown in preferences. The name key is the name in upper case with all whitespace removed,
     * and the expiry key appends the expiry. For example, "Data Plan 10" with expiry 123456 gives
     * the keys "DATAPLAN10" and "DATAPLAN10123456".
     */
    private void makeCreditInsufficientDialog(BalanceSubscriptionPlanEntity localPlan) {
        // Show the credit reminder only once per plan name and expiry
        String hashKeyString = localPlan.getName().toUpperCase().replaceAll("\\s", "");
        String expiryTimeKey = hashKeyString + localPlan.getExpiryEndDate();
        // Both values must be stored, with -1 from GetLong read as absent. A new expiry produces a
        // new expiry key with no stored value, so it goes to the else branch and the reminder
        // shows again.
        if (Utils.isValidString(Utils.Get(getContext(), hashKeyString)) && Utils.GetLong(getContext(), expiryTimeKey) != -1) {
            String PlanNameFromHash = Utils.Get(getContext(), hashKeyString);
            Long PlanExpiryTime = Utils.GetLong(getContext(), expiryTimeKey);
            // Shown again only if the stored expiry or the stored name differs. The name compare
            // ignores case, so a change in case alone does not show it again.
            if (localPlan.getExpiryEndDate() != PlanExpiryTime || !PlanNameFromHash.equalsIgnoreCase(localPlan.getName())) {
                showPopOutDialog("CREDIT", localPlan);
                Utils.Insert(getContext(), hashKeyString, localPlan.getName());
                Utils.Insert(getContext(), expiryTimeKey, localPlan.getExpiryEndDate());
            }
        } else {
            showPopOutDialog("CREDIT", localPlan);
            Utils.Insert(getContext(), hashKeyString, localPlan.getName());
            Utils.Insert(getContext(), expiryTimeKey, localPlan.getExpiryEndDate());
        }
    }

    /**
     * Fills the announcement pager. AccountManager filters the list first. No announcements hides
     * the card. Travellers never have it made visible here. The adapter is created once and later
     * calls only notify it, which rebuilds the pages because getItemPosition returns
     * POSITION_NONE.
     */
    private void setSubscriptionAnnouncement() {
        AccountManager.getInstance().filterAnnouncementList();
        if (mAccountBalanceEntity == null || !Utils.isValidList(mAccountBalanceEntity.getAnnoucements())) {
            cvSubscription.setVisibility(View.GONE);
        } else {
            if (!mAccountBalanceEntity.isTraveller())
                cvSubscription.setVisibility(View.VISIBLE);


            if (vSubscription.getAdapter() == null) {
                vSubscription.setAdapter(new AnnouncementPagerAdapter(getActivity(), mAccountBalanceEntity.getAnnoucements()));
            } else {
                vSubscription.getViewPager().getAdapter().notifyDataSetChanged();
            }

            // viewPagerConfiguration gets 5000 and whether there is more than one page, so a
            // single announcement is configured with that flag set to false.
            boolean isMultiple = mAccountBalanceEntity.getAnnoucements().size() > 1;
            viewPagerConfiguration(vSubscription, 5000, isMultiple);

            // Item ratio 1.7 on tablet-sized screens and 1.5 otherwise.
            vSubscription.setItemRatio(Utils.isTabletSize(getActivity()) ? 1.7 : 1.5);

            vSubscription.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (mAccountBalanceEntity.getAnnoucements().size() > 0) {
                        // The pager position can exceed the list size, so it is reduced modulo the
                        // count. Position 7 with 3 announcements stores 1, which keeps the later
                        // get(selectedPage) in range.
                        SUBSCRIPTION_SELECTED_PAGE = position % mAccountBalanceEntity.getAnnoucements().size();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Hides the wheel card only when the wheel is disabled and no spins are left. A disabled wheel
     * with 2 spins still shows. It fills the count, the texts and the logo, and may show a
     * one-time expiry dialog.
     */
    private void setFortuneWheel() {
        BalanceFortuneEntity fortuneEntity = mAccountBalanceEntity.getFortune();
        if (!fortuneEntity.isFortuneEnable() && fortuneEntity.getFortuneSpin() == 0) cvWheel.setVisibility(View.GONE);
        else {
            cvWheel.setVisibility(View.VISIBLE);
            tvExpiringSoon.setVisibility(fortuneEntity.isFortuneExpirySoon() ? View.VISIBLE : View.INVISIBLE);
            tvSpinCount.setText(String.valueOf(fortuneEntity.getFortuneSpin()));
            tvChances.setText(fortuneEntity.getFortuneSpin(getContext()));
            tvWheelDescription.setText(fortuneEntity.getFortuneDesc(getContext()));

            if (Utils.isValidString(fortuneEntity.getFortuneTitle())) {
                tvWheelTitle.setText(fortuneEntity.getFortuneTitle());
            }

            // The logo is fetched with caching disabled on every load, and the placeholder shows
            // until it arrives.
            Picasso.with(getContext()).load(fortuneEntity.getFortuneLogo())
                    .placeholder(R.drawable.wheel_of_fortune)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_CACHE)
                    .into(ivWheel);
            // The expiry dialog needs the expiring-soon flag and AccountManager's permission. The
            // permission is cleared before show(), so later loads skip the dialog until something
            // sets the flag again.
            if (fortuneEntity.isFortuneExpirySoon() && AccountManager.getInstance().isShouldShowFortuneExpiryDialog()) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_wheel_expiry_soon, null, false);
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(view)
                        .setCancelable(false).create();
                ImageView ivExpiringWheel = view.findViewById(R.id.ivExpiringWheel);
                TextView tvTitle = view.findViewById(R.id.tvTitle);

                TextView tvLater = view.findViewById(R.id.tvLater);
                TextView tvMessage = view.findViewById(R.id.tvMessage);
                Button btnSpin = view.findViewById(R.id.btnSpin);

                tvTitle.setText(fortuneEntity.getFortuneTitle());
                tvMessage.setText(fortuneEntity.getFortuneExpiringDesc(getContext()));
                Picasso.with(getContext()).load(fortuneEntity.getFortuneExpiringLogo())
                        .placeholder(R.drawable.expiringwheel)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_CACHE)
                        .into(ivExpiringWheel);

                // Spin opens the wheel screen with the wheel title and logs the more-chance event.
                // Later closes the dialog.
                btnSpin.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), FortuneWheelWebActivity.class);
                    intent.putExtra("Title", fortuneEntity.getFortuneTitle());
                    startActivity(intent);
                    AnalyticHelper.logEventButton(getContext(), AnalyticHelper.btn_minigame_morechance);
                });

                tvLater.setOnClickListener(v -> dialog.dismiss());
                AccountManager.getInstance().setShouldShowFortuneExpiryDialog(false);
                dialog.show();
            }
        }
    }

    /**
     * Spins left (more than 0) open the wheel screen. No spins, or no fortune data, open the
     * subscription options instead.
     */
    private void gotoGameZone() {
        BalanceFortuneEntity fortuneEntity = mAccountBalanceEntity.getFortune();
        if (fortuneEntity != null && fortuneEntity.getFortuneSpin() > 0) {
            Intent intent = new Intent(getActivity(), FortuneWheelWebActivity.class);
            intent.putExtra("Title", fortuneEntity.getFortuneTitle());
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), SubscriptionOptionsActivity.class));
        }
    }

    /**
     * Null plans only show an error toast. Otherwise the plan goes to RenewRefreshingActivity as
     * the SUBPLAN extra, started through the activity with request code 1000, which
     * onActivityResult here checks for.
     */
    private void gotoRenewRefresh(BalanceSubscriptionPlanEntity item) {
        if (item == null) {
            Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();
        } else {
            AnalyticHelper.logEventButton(getActivity(), AnalyticHelper.btn_plan_details);
            Intent intent = new Intent(getActivity(), RenewRefreshingActivity.class);
            intent.putExtra("SUBPLAN", item);
            getActivity().startActivityForResult(intent, 1000);
        }
    }

    private void showSubscriptionActionDialog(BalanceSubscriptionPlanEntity item) {
        SubscriptionManager.get().getSubscriptionAction(getActivity(), item, options -> {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.subscription_action_select))
                    .setItems(options, (dialog, which) -> {
                        if (item.getName().contains("DP") && options[which].equals(getString(R.string.subscription_add_plan))) {
                            PurchaseSummaryEntity.SummaryItem summaryItem = new PurchaseSummaryEntity.SummaryItem()
                                    .setName("2 GB")
                                    .setAmount(14.15);

                            PurchaseSummaryEntity purchaseSummaryEntity = new PurchaseSummaryEntity();
                            purchaseSummaryEntity.getPlanList().add(summaryItem);


                            Intent intent = new Intent(getContext(), PurchaseSummaryActivity.class);
                            intent.putExtra("DpPlan", item.getName());
                            intent.putExtra("MobileNo", BaseActivity.fromNumber);
                            intent.putExtra("Object", purchaseSummaryEntity);
                            startActivity(intent);


                        } else {
                            String type = "";
                            String subscriptionAction = "";
                            String dialogMessage = "";

                            if (options[which].equals(getString(R.string.subscription_add_plan))) {
                                type = SubscriptionType.ADD.toString();
                                subscriptionAction = getResources().getStringArray(R.array.account_subscription_name_array)[1];
                                try {
                                    if (item.getName().contains("DP")) {
                                        dialogMessage = getString(R.string.dialog_forfeit_subscription_dp_message);
                                    } else {
                                        dialogMessage = getString(R.string.dialog_forfeit_subscription_message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialogMessage = getString(R.string.dialog_forfeit_subscription_message);
                                }
                            } else if (options[which].equals(getString(R.string.subscription_stop_plan))) {
                                type = SubscriptionType.STOP.toString();
                                subscriptionAction = getResources().getStringArray(R.array.account_subscription_name_array)[2];
                                dialogMessage = getString(R.string.dialog_forfeit_subscription_message);
                            }

                            showConfirmationDialog(subscriptionAction, dialogMessage, item, type);
                        }

                        dialog.dismiss();
                    })
                    .create()
                    .show();
        });
    }

    private void showConfirmationDialog(String dialogHeader, String dialogMessage, BalanceSubscriptionPlanEntity item, String type) {
        CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
        View dialogView = dialog.showDialog(dialogHeader, dialogMessage, CustomInfoDialog.DialogType.CONFIRMATION);

        dialogView.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            dialog.getDialog().dismiss();

            View.OnClickListener callback = view -> {
                String message = item.getName() + " " + type;
            };

            if (HBlocker.getSetting(getContext()).isAddStop()) {
                if (!HBlocker.isSetup(getActivity()))
                    HBlocker.setup(getActivity(), callback);
                else {
                    HBlocker.auth(getActivity(), true, callback);
                }
            } else {
                callback.onClick(null);
            }
        });

        dialogView.findViewById(R.id.tvCancel).setOnClickListener(v -> dialog.getDialog().dismiss());
    }

    /**
     * Builds and shows the add-on detail dialog for one booster: its image, title, description,
     * app-logo grid and validity. Subscribe is offered only when not subscribed. The subscribe
     * path stores a purchase summary and then picks the next screen from the catalogue state and
     * the title.
     */
    private void showAddOnsPackageDialog(SubscriptionPlanAddOnV3Entity item) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_on_subscription, null, false);
        ScrollView svMain = view.findViewById(R.id.svMain);
        ImageView ivAddOns = view.findViewById(R.id.ivAddOns);
        TextView tvPlanName = view.findViewById(R.id.tvPlanName);
        TextView tvDescMessage = view.findViewById(R.id.tvDescMessage);
        ExpandableHeightGridView gvGift = view.findViewById(R.id.gvGift);
        TextView tvValidity = view.findViewById(R.id.tvValidity);
        Button btnSubscribe = view.findViewById(R.id.btnSubscribe);
        TextView btnCancel = view.findViewById(R.id.btnCancel);


        // The add-on image bypasses the cache, the same as the other Picasso loads in this class.
        Picasso.with(getContext()).load(item.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_CACHE).into(ivAddOns);

        tvPlanName.setText(item.getTitle());


        tvDescMessage.setVisibility(item.isUnlimited() ? View.VISIBLE : View.GONE);

        // Up to six app icon URLs. The removeAll below drops every null, so four non-null icons
        // give four grid cells.
        String[] logos = new String[]{
                item.getApp1IconUrl(),
                item.getApp2IconUrl(),
                item.getApp3IconUrl(),
                item.getApp4IconUrl(),
                item.getApp5IconUrl(),
                item.getApp6IconUrl()
        };

        List<String> logoList = new ArrayList<>(Arrays.asList(logos));
        logoList.removeAll(Collections.singleton(null));

        String defaultText = item.isUnlimited() ? getString(R.string.subscription_enjoy_unlimited) : getString(R.string.Enjoy_Access);
        // When an unlimited description exists and the add-on is not subscribed, the text is that
        // description, a blank line, then the default line. Otherwise it is the default line
        // alone: unlimited or plain access.
        tvDescMessage.setText(item.getUnlimitedDescription() != null && !item.getUnlimitedDescription().isEmpty() && !item.isSubscribed() ? item.getUnlimitedDescription() + "\n\n" + (item.isUnlimited() ? getString(R.string.subscription_enjoy_unlimited) : getString(R.string.Enjoy_Access)) : defaultText);

        // The grid is only given an adapter when at least one logo URL is left. setExpanded makes
        // it size to all its rows inside the scroll view.
        if (Utils.isValidList(logoList)) {
            gvGift.setExpanded(true);
            GiftAdapter adapter = new GiftAdapter();
            adapter.setLogoList(logoList);
            gvGift.setAdapter(adapter);
        }


        // With an expiry, the first setText is replaced by the switch: "2 DAYS" reads as until
        // tomorrow, "TODAY" as valid until the set time, and anything else as valid until the
        // formatted date on a new line. The match is on PlanUtils' text in upper case.
        if (item.getExpiry() > 0) {
            tvValidity.setText(Utils.getDate(item.getExpiry()));

            switch (PlanUtils.getExpiryDays(getContext(), item.getExpiry()).toUpperCase()) {
                case "2 DAYS":
                    tvValidity.setText(getString(R.string.roaming_until_tomorrow));
                    break;
                case "TODAY":
                    tvValidity.setText(getString(R.string.valid_until) + " " + getString(R.string.roaming_until_time));
                    break;
                default:
                    tvValidity.setText(getString(R.string.valid_until) + "\n " + Utils.getDate(item.getExpiry()));
                    break;
            }
        } else {
            // No expiry: VIDEO STREAMING hides the line but keeps its space. Any other title shows
            // valid until the set time.
            if (item.getTitle().equalsIgnoreCase("VIDEO STREAMING")) {
                tvValidity.setVisibility(View.INVISIBLE);
            } else {
                tvValidity.setText(getString(R.string.valid_until) + " " + getString(R.string.roaming_until_time));
            }
        }

        // VIDEO STREAMING always shows the description and labels the button for a plan
        // subscription, not an add-on.
        if (item.getTitle().equalsIgnoreCase("VIDEO STREAMING")) {
            btnSubscribe.setText(R.string.Subscribe_Plan);
            tvDescMessage.setVisibility(View.VISIBLE);
        }

        // Subscribe is removed once subscribed. Both branches give the cancel button the same
        // dismiss text.
        btnSubscribe.setVisibility(item.isSubscribed() ? View.GONE : View.VISIBLE);
        if (item.isSubscribed()) {
            btnCancel.setText(getString(R.string.btn_dismiss));
        } else {
            btnCancel.setText(getString(R.string.btn_dismiss));
        }

        btnCancel.setOnClickListener(v -> {
            AnalyticHelper.logEventButton(getActivity(), AnalyticHelper.btn_dismiss_analysis);
            dialog.dismiss();
        });

        // Subscribe logs the activation, closes the dialog, stores a one-item SUBSCRIPTION add-on
        // summary, then routes. Without a catalogue it goes to the options screen. VIDEO STREAMING
        // goes to the Monthly category's plan list. Any other title goes straight to the purchase
        // summary.
        btnSubscribe.setOnClickListener(v -> {
            Bundle dataLog = new Bundle();
            dataLog.putString(AnalyticHelper.status, AnalyticHelper.success_add);
            AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_active_now, AnalyticHelper.btn_event_active_now_fb, dataLog);
            dialog.dismiss();
            List<PurchaseSummaryEntity.SummaryItem> summaryItems = new ArrayList<>();
            summaryItems.add(new PurchaseSummaryEntity.SummaryItem()
                    .setName(item.getTitle())
                    .setId(item.getId())
                    .setPaymentOptions(item.getPaymentOption())
                    .setValidityDay(item.getValidityDay())
                    .setSstAirTime(item.getSstAirTime())
                    .setSstEvvoDexPay(item.getSstEvvoDexPay())
                    .setDiscount(item.getDiscount())
                    .setExtraCreditAirTime(item.getExtraCreditAirTime())
                    .setExtraCreditEvvoDexPay(item.getExtraCreditEvvoDexPay())
                    .setAmount(item.getPrice())

            );

            SummaryManager.get()
                    .setSummary(new PurchaseSummaryEntity()
                            .setTransactionType(com.evvodex.ocs.enums.TransactionType.SUBSCRIPTION)
                            .setAddOnList(summaryItems));

            if (mSubEntity != null) {

                // Categories are appended to mOptionsArr on each press. Only onViewCreated and a
                // catalogue reload replace the list, and the loop below keeps the last category
                // named Monthly, or null when there is none.
                for (SubscriptionCategoryEntity obj : mSubEntity.getCategories()) {
                    if (mSubEntity.getSubscriptionPlansV3(obj).size() != 0) {
                        mOptionsArr.add(obj);
                    }
                }
                if (item.getTitle().equalsIgnoreCase("VIDEO STREAMING")) {
                    SubscriptionCategoryEntity subObj = null;
                    for (int i = 0; i < mOptionsArr.size(); i++) {
                        if (mOptionsArr.get(i).getCategory().equalsIgnoreCase("Monthly")) {
                            subObj = mOptionsArr.get(i);
                        }
                    }
                    Intent intent = new Intent(getContext(), SubscriptionPlanActivity.class);
                    intent.putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", subObj);
                    intent.putExtra("MOBILE_NO", BaseActivity.fromNumber);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getContext(), PurchaseSummaryActivity.class);
                    intent.putExtra("MobileNo", BaseActivity.fromNumber);
                    startActivity(intent);
                }
            } else {
                startActivity(new Intent(getContext(), SubscriptionOptionsActivity.class));
            }

        });


        // The dialog opens scrolled to the top even if the inflated view kept an earlier scroll
        // position.
        svMain.scrollTo(0, 0);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Splits one plan into quota rows in display order: data (only when includeData and the quota
     * is above 0), hotspot, off-net, on-net, SMS, bundle credit, voice booster, then the attached
     * add-on when one qualifies. A null plan gives an empty list. Rows with zero quota are still
     * added here; PlanAdapter drops them later.
     */
    private List<AccountPlanDetails> makePlanDetailList(final BalanceSubscriptionPlanEntity plan, boolean includeData) {
        List<AccountPlanDetails> detailsList = new ArrayList<>();

        if (plan != null) {
            AccountPlanDetails dataDetails = null;
            if (plan.getDataQuota() != null && plan.getDataQuota() > 0 && includeData) {
                dataDetails = new AccountPlanDetails()
                        .setPlanName(plan.getName())
                        .setPlanType(PlanType.Data)
                        .setQuota(plan.getDataQuota())
                        .setUsage(plan.getDataUsage())
                        .setUnlimited(plan.getVoiceOffnetQuota() == -1)
                        .setFreebies(false)
                        .setPending(false)
                        .setExpiry(plan.getExpiry());
            }

            AccountPlanDetails voiceOffnetDetails = new AccountPlanDetails()
                    .setPlanName(plan.getName())
                    .setPlanType(PlanType.OffNet)
                    .setQuota(plan.getVoiceOffnetQuota())
                    .setUsage(plan.getVoiceOffnetUsage())
                    .setUnlimited(plan.getVoiceOffnetQuota() == -1)
                    .setFreebies(false)
                    .setPending(false)
                    .setExpiry(plan.getExpiry());

            AccountPlanDetails voiceOnnetDetails = new AccountPlanDetails()
                    .setPlanName(plan.getName())
                    .setPlanType(PlanType.OnNet)
                    .setQuota(plan.getVoiceOnnetQuota())
                    .setUsage(plan.getVoiceOnnetUsage())
                    .setUnlimited(plan.getVoiceOnnetQuota() == -1)
                    .setFreebies(false)
                    .setPending(false)
                    .setExpiry(plan.getExpiry());

            AccountPlanDetails smsDetails = new AccountPlanDetails()
                    .setPlanName(plan.getName())
                    .setPlanType(PlanType.SMS)
                    .setQuota(plan.getSmsQuota())
                    .setUsage(plan.getSmsUsage())
                    .setUnlimited(plan.getSmsQuota() == -1)
                    .setFreebies(false)
                    .setPending(false)
                    .setExpiry(plan.getExpiry());

            AccountPlanDetails bundleDetails = new AccountPlanDetails()
                    .setPlanName(plan.getName())
                    .setPlanType(PlanType.Bundle)
                    .setQuota(plan.getBundleCreditQuota())
                    .setUsage(plan.getBundleCreditUsage())
                    .setUnlimited(plan.getBundleCreditQuota() == -1)
                    .setFreebies(false)
                    .setPending(false)
                    .setExpiry(plan.getExpiry());

            // A hotspot quota of -1, or of 102400 or more, is shown as unlimited.
            AccountPlanDetails hotspotDetails = new AccountPlanDetails()
                    .setPlanName(plan.getName())
                    .setPlanType(PlanType.Hotspot)
                    .setQuota(plan.getHotspotQuota())
                    .setUsage(plan.getHotspotUsage())
                    .setHotspotAddOnQuota(plan.getHotspotAddOnQuota())
                    .setHotspotAddOnExpiry(plan.getHotspotAddOnExpiry())
                    .setHotspotAddOnUsage(plan.getHotspotAddOnUsage())
                    .setUnlimited(
                            plan.getHotspotQuota() == -1 ||
                            plan.getHotspotQuota() >= 102400)
                    .setFreebies(false)
                    .setPending(false)
                    .setExpiry(plan.getExpiry());

            // The voice booster row carries the booster's own name and uses the same unlimited
            // threshold as the hotspot row.
            AccountPlanDetails voiceBooster = new AccountPlanDetails()
                    .setPlanName(plan.getVoiceBoosterName())
                    .setPlanType(PlanType.VoiceBooster)
                    .setQuota(plan.getVoiceBoosterQuota())
                    .setUsage(plan.getVoiceBoosterUsage())
                    .setUnlimited(
                            plan.getVoiceBoosterQuota() == -1 ||
                                    plan.getVoiceBoosterQuota() >= 102400)
                    .setFreebies(false)
                    .setPending(false)
                    .setExpiry(plan.getExpiry());

            if (dataDetails != null) {
                detailsList.add(dataDetails);
            }

            detailsList.add(hotspotDetails);
            detailsList.add(voiceOffnetDetails);
            detailsList.add(voiceOnnetDetails);
            detailsList.add(smsDetails);
            detailsList.add(bundleDetails);
            detailsList.add(voiceBooster);

            // The add-on row is only added while its quota is at least its usage. For example,
            // quota 500 with usage 600 is skipped. The Insider activate_booster flag is written on
            // every call, so the last plan built decides its value.
            SubscriptionPlanAddOn subPlanAddOn = plan.getSubscriptionPlanAddOn();
            if (subPlanAddOn != null && subPlanAddOn.getDataQuota() >= subPlanAddOn.getDataUsage()) {
                SubscriptionPlanAddOn addOn = plan.getSubscriptionPlanAddOn();
                AccountPlanDetails addOnDetails = new AccountPlanDetails()
                        .setPlanName(addOn.getTitle())
                        .setPlanType(PlanType.AddOn)
                        .setQuota(addOn.getDataQuota())
                        .setUsage(addOn.getDataUsage())
                        .setUnlimited(addOn.isUnlimited())
                        .setFreebies(false)
                        .setPending(false)
                        .setExpiry(plan.getExpiry())
                        .setId(addOn.getId())
                        .setPaymentOption(addOn.getPaymentOption())
                        .setPrice(addOn.getPrice());
                detailsList.add(addOnDetails);
                Insider.Instance.getCurrentUser().setCustomAttributeWithBoolean("activate_booster", true);
            } else {
                Insider.Instance.getCurrentUser().setCustomAttributeWithBoolean("activate_booster", false);
            }

        }

        return detailsList;
    }

    /**
     * Opens the add-on dialog for the booster whose id matches. If several boosters share the id,
     * a dialog opens for each one.
     */
    public void getAddOnDialog(int packageId) {
        if (Utils.isValidList(mBoosterList)) {
            for (SubscriptionPlanAddOnV3Entity item : mBoosterList) {
                if (item.getId() == packageId) {
                    showAddOnsPackageDialog(item);
                }
            }
        }

    }

    /**
     * Shows a confirmation-style popup filled for the given type: "BOOSTER" and "RENEW" expect a
     * SubscriptionPlanAddOn, and "CREDIT" expects a BalanceSubscriptionPlanEntity. A wrong object
     * type throws inside the try and is only logged. Any other type string, or a cast failure,
     * still shows the dialog with whatever title and message were set, empty by default.
     */
    private void showPopOutDialog(String type, Object object) {

        String popOutTitle = "";
        String popOutMessage = "";
        CustomInfoDialog customInfoDialog = new CustomInfoDialog(getActivity(), CustomInfoDialog.DialogType.CONFIRMATION);
        CustomInfoDialog dialog = customInfoDialog.init();

        View dialogView = dialog.getDialogView();

        ImageView ivImageView = dialogView.findViewById(R.id.ivImageView);
        Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);

        try {
            switch (type) {
                // Booster popup: single dismiss button, with the cancel link hidden.
                case "BOOSTER":
                    SubscriptionPlanAddOn booster = (SubscriptionPlanAddOn) object;
                    popOutTitle = getString(R.string.popup_dialog_booster);
                    popOutMessage = UFormat.format(getString(R.string.popup_dialog_booster_msg), booster.getTitle());
                    ivImageView.setImageResource(R.drawable.ic_booster_dialog);
                    tvCancel.setVisibility(View.GONE);
                    btnConfirm.setText(getString(R.string.btn_dismiss));
                    btnConfirm.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    break;

                // Renew popup: the title carries the plan title, and dismissing it logs the
                // dismiss event.
                case "RENEW":
                    SubscriptionPlanAddOn plan = (SubscriptionPlanAddOn) object;
                    popOutTitle = UFormat.format(getString(R.string.popup_dialog_renew), plan.getTitle());
                    popOutMessage = getString(R.string.popup_dialog_renew_msg);
                    ivImageView.setImageResource(R.drawable.ic_renew_dialog);
                    tvCancel.setVisibility(View.GONE);
                    btnConfirm.setText(getString(R.string.btn_dismiss));
                    btnConfirm.setOnClickListener(v -> {
                        AnalyticHelper.logEventButton(getContext(), AnalyticHelper.btn_dismiss_analysis);
                        dialog.dismiss();
                    });
                    break;

                // Credit popup: the message carries the plan name and its remaining days. The
                // confirm button opens top-up and leaves the popup open, and the cancel link
                // dismisses it.
                case "CREDIT":
                    BalanceSubscriptionPlanEntity subPlan = (BalanceSubscriptionPlanEntity) object;
                    popOutTitle = getString(R.string.popup_dialog_credit);
                    popOutMessage = UFormat.format(getString(R.string.popup_dialog_credit_msg), subPlan.getName(), PlanUtils.getExpiryDays(getContext(), subPlan.getExpiry()));
                    ivImageView.setImageResource(R.drawable.ic_credit_dialog);

                    tvCancel.setText(getString(R.string.btn_dismiss));
                    btnConfirm.setText(getString(R.string.btn_top_up_now));
                    btnConfirm.setOnClickListener(v -> {
                        startActivity(new Intent(getContext(), TopUpActivityV2.class));
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The text is set and the dialog shown before the cancel listener is attached below.
        dialog.setText(popOutTitle, popOutMessage).show();

        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Acts on the announcement at selectedPage. A plan announcement opens SubscriptionPlanActivity
     * with the category matching the plan and the announcement id. An add-on announcement stores a
     * one-item summary and opens the purchase summary. With no catalogue loaded the category loop
     * throws, the catch logs it and nothing opens.
     */
    private void announcementBtnAction(int selectedPage) {
        if (mAccountBalanceEntity.getAnnoucements() != null && mAccountBalanceEntity.getAnnoucements().size() > 0) {
            PlanAnnouncementsEntity selectedPageItem = (PlanAnnouncementsEntity) mAccountBalanceEntity.getAnnoucements().get(selectedPage);
            SubscriptionPlanAddOnV3Entity selectAddOnPackage = selectedPageItem.getSubscriptionPlanAddOnV3();
            SubscriptionPlansV3 selectPlanPackage = selectedPageItem.getSubscriptionPlan();
            try {
                if (!selectedPageItem.isAddOn()) {
                    Intent intent = new Intent(getContext(), SubscriptionPlanActivity.class);
                    // The first catalogue category whose name matches the plan's category,
                    // ignoring case, is passed. If none matches, the extra is left out.
                    for (SubscriptionCategoryEntity obj : mSubEntity.getCategories()) {

                        if (selectPlanPackage.getCategory().equalsIgnoreCase(obj.getCategory())) {
                            intent.putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", obj);
                            break;
                        }
                    }
                    intent.putExtra("MOBILE_NO", BaseActivity.fromNumber);
                    intent.putExtra("IS_ANNOUNCEMENT_ITEM", true);
                    intent.putExtra("ANNOUNCEMENT_ID", selectPlanPackage.getId());
                    startActivity(intent);
                } else {
                    List<PurchaseSummaryEntity.SummaryItem> summaryItems = new ArrayList<>();
                    summaryItems.add(new PurchaseSummaryEntity.SummaryItem()
                            .setName(selectAddOnPackage.getTitle())
                            .setId(selectAddOnPackage.getId())
                            .setPaymentOptions(selectAddOnPackage.getPaymentOption())
                            .setValidityDay(selectAddOnPackage.getValidityDay())
                            .setAmount(selectAddOnPackage.getPrice())
                    );

                    SummaryManager.get()
                            .setSummary(new PurchaseSummaryEntity()
                                    .setTransactionType(com.evvodex.ocs.enums.TransactionType.SUBSCRIPTION)
                                    .setCreditId(String.valueOf(selectAddOnPackage.getId()))
                                    .setAddOnList(summaryItems));

                    // The add-on path logs the add-booster event to both analytics channels before
                    // opening the purchase summary.
                    AnalyticHelper.logEventButton(getActivity(), AnalyticHelper.btn_add_booster);
                    AnalyticHelper.logEventButtonFB(getActivity(), AnalyticHelper.btn_add_booster_fb);
                    Intent intent = new Intent(getContext(), PurchaseSummaryActivity.class);
                    intent.putExtra("MobileNo", BaseActivity.fromNumber);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the roaming intro dialog for each plan given. A title slider with the plan's quota
     * and country sits over three hidden step slides. Get Started swaps to the steps. The settings
     * link opens the data-roaming settings, and the chat icon opens live chat.
     */
    void showCouchScreen(List<BalanceSubscriptionPlanEntity> travellerPlans) {
        couchView = getActivity().getLayoutInflater().inflate(R.layout.dialog_roaming_intro, null, false);

        if (Utils.isValidList(travellerPlans)) {
            // Logs the plans as JSON with Gson at debug level.
            Log.d(TAG, "showCouchScreen: item : " + new Gson().toJson(travellerPlans));
            for (BalanceSubscriptionPlanEntity roam : travellerPlans) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(couchView)
                        .create();

                couchView.findViewById(R.id.tvSkip).setOnClickListener(v -> dialog.dismiss());
                TextView tvGetStart = couchView.findViewById(R.id.tvGetStart);
                TextView tvHelperSetting = couchView.findViewById(R.id.tvHelperSetting);

                ImageView ivLiveChat = couchView.findViewById(R.id.ivLiveChat);
                // Opens the live chat page in a Custom Tab with the theme colour. When no activity
                // can handle it, it falls back to the in-app WebviewActivity with the same
                // address.
                ivLiveChat.setOnClickListener(v -> {
                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(getResources().getColor(R.color.theme));
                        builder.setShowTitle(true);
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.telco.example/help/livechat.html"));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("url", "https://www.telco.example/help/livechat.html");
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                sliderTitle = couchView.findViewById(R.id.slider);
                sliderTitle.setCustomIndicator((PagerIndicator) couchView.findViewById(R.id.custom_indicator));
                sliderTitle.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

                sliderDetail = couchView.findViewById(R.id.slider2);
                sliderDetail.setCustomIndicator((PagerIndicator) couchView.findViewById(R.id.custom_indicator));
                sliderDetail.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

                // The step slider starts hidden and does not auto-cycle. Get Started shows it.
                sliderDetail.setVisibility(View.GONE);
                sliderDetail.stopAutoCycle();

                // The title slide shows the plan's data quota as formatted by PlanUtils, and the
                // first description uses the plan's country name twice.
                String quotaRate = PlanUtils.getQuotaRate(getContext(), roam.getDataQuota(), PlanType.Data);
                RoamingHelperSlider roamingHelperSlider = new RoamingHelperSlider(getActivity(), dialog);
                roamingHelperSlider.image(R.drawable.roam_welcome);
                roamingHelperSlider.setText(UFormat.format(getString(R.string.roaming_dialog_title1), quotaRate), UFormat.format(getString(R.string.roaming_dialog_desc1), roam.getCountryName(), roam.getCountryName()));

                RoamingHelperSlider roamingHelperSlider2 = new RoamingHelperSlider(getActivity(), dialog);
                roamingHelperSlider2.image(R.drawable.roam_step1);
                roamingHelperSlider2.setText(getString(R.string.roaming_dialog_title2), getString(R.string.roaming_dialog_desc2));

                RoamingHelperSlider roamingHelperSlider3 = new RoamingHelperSlider(getActivity(), dialog);
                roamingHelperSlider3.image(R.drawable.roam_step2);
                roamingHelperSlider3.setText(getString(R.string.roaming_dialog_title3), UFormat.format(getString(R.string.roaming_dialog_desc3), roam.getRoamingTelco()));

                RoamingHelperSlider roamingHelperSlider4 = new RoamingHelperSlider(getActivity(), dialog);
                roamingHelperSlider4.image(R.drawable.roam_laststep);
                roamingHelperSlider4.setText(getString(R.string.roaming_dialog_title4), getString(R.string.roaming_dialog_desc4));

                sliderTitle.addSlider(roamingHelperSlider);
                sliderDetail.addSlider(roamingHelperSlider2);
                sliderDetail.addSlider(roamingHelperSlider3);
                sliderDetail.addSlider(roamingHelperSlider4);

                // Get Started hides the title and itself, shows the steps from the first slide
                // without auto-cycling, and turns their indicator on.
                tvGetStart.setOnClickListener(v -> {
                    sliderTitle.setVisibility(View.GONE);
                    sliderDetail.setVisibility(View.VISIBLE);
                    tvGetStart.setVisibility(View.GONE);
                    if (sliderDetail.getCurrentPosition() != 0)
                        sliderDetail.setCurrentPosition(0, true);
                    sliderDetail.stopAutoCycle();
                    sliderDetail.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                });
                tvHelperSetting.setOnClickListener(v ->
                        startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
                );

                sliderTitle.stopAutoCycle();
                // An empty transformer leaves the page transitions without any per-page transform.
                // Auto-cycle is stopped both before and after setting it.
                sliderTitle.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float fl) {
                    }
                });
                sliderTitle.stopAutoCycle();
                sliderTitle.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Any move of the title slider to index 1 or 2 jumps it back to 0, and
                        // index 2 also removes that slide, so the title view keeps showing its
                        // first slide.
                        if (i == 1) sliderTitle.setCurrentPosition(0);
                        else if (i == 2) {
                            sliderTitle.setCurrentPosition(0);
                            sliderTitle.removeSliderAt(2);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                sliderDetail.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // The roaming-settings link is hidden only on the third step (index 2) and
                        // shown on the others.
                        if (i != 2) tvHelperSetting.setVisibility(View.VISIBLE);
                        else tvHelperSetting.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Asks the user to accept three terms before subscribing. Confirm bounces the first unchecked
     * box in order. For example, with only the first box checked the second one bounces. Only when
     * all three are checked does it subscribe and close.
     */
    private void promptSubscribeFBIDialog() {
        String fairBalanceTitle = getString(R.string.account_subscribe_free_internet_title);
        String fairBalanceMessage = UFormat.format(getString(R.string.account_subscribe_free_internet_message), mLocalPlan.getBasicInternetPriceDesc());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fbi, null, false);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setView(dialogView).create();

        ((TextView) dialogView.findViewById(R.id.tvTitle)).setText(fairBalanceTitle);
        ((TextView) dialogView.findViewById(R.id.tvMessage)).setText(fairBalanceMessage);
        ((TextView) dialogView.findViewById(R.id.tnc)).setText(getString(R.string.fbi_tnc_placeholder));

        CheckBox cbFbiTncOne = dialogView.findViewById(R.id.cbFbiTncOne);
        CheckBox cbFbiTncTwo = dialogView.findViewById(R.id.cbFbiTncTwo);
        CheckBox cbFbiTncThree = dialogView.findViewById(R.id.cbFbiTncThree);
        TextView tvFbiTncOne = dialogView.findViewById(R.id.tvFbiTncOne);
        TextView tvFbiTncTwo = dialogView.findViewById(R.id.tvFbiTncTwo);
        TextView tvFbiTncThree = dialogView.findViewById(R.id.tnc3);

        String firstTnc = getString(R.string.fbi_tnc_one);

        // The first term is HTML: fbi_tnc_one followed by fbi_tnc_italic in italics.
        tvFbiTncOne.setText(Html.fromHtml(firstTnc + "<i>" + getString(R.string.fbi_tnc_italic) + "</i>"));
        tvFbiTncTwo.setText(getString(R.string.fbi_tnc_three));
        // The third term is turned into link text in PaleBlue by HyperlinkUtils.
        HyperlinkUtils.setItemTextView(getActivity(), tvFbiTncThree, R.color.PaleBlue, R.string.fbi_tnc_two);

        dialogView.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            if (!cbFbiTncOne.isChecked()) animateBouncing(cbFbiTncOne);
            else if (!cbFbiTncTwo.isChecked()) animateBouncing(cbFbiTncTwo);
            else if (!cbFbiTncThree.isChecked()) animateBouncing(cbFbiTncThree);
            else {
                subscribeFBI();
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void animateBouncing(View element) {
        // Slides the view 65 pixels to the right and back over one second, after a 100 ms delay,
        // with a bounce curve, to point at the missing checkbox.
        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(element, "translationX", 0, 65, 0);
        bounceAnim.setInterpolator(new BounceInterpolator());
        bounceAnim.setStartDelay(100);
        bounceAnim.setDuration(1000);
        bounceAnim.start();
    }

    /**
     * Sends a subscription for the fixed credit id, paid from airtime, and shows a progress
     * dialog. Result code "00" shows the success dialog. Any other code shows a crouton whose text
     * is the string resource named by the response message.
     */
    private void subscribeFBI() {
        SubscriptionRequest subscriptionRequest = new SubscriptionRequest()
                .setMsisdn(BaseActivity.fromNumber)
                .setCreditId("TTCUN")
                .setPaymentOption("AIRTIME");

        Make.ProgressDialog.Show(getActivity());

        SubscriptionManager.get().subscribe(getActivity(), subscriptionRequest, new OnCallBackListener<SubscriptionEntity>() {
            @Override
            public void onSuccess(SubscriptionEntity entity) {
                if (entity.getCode().equals("00")) {
                    String message = getString(R.string.successful_subscription_title);
                    String desc = getString(R.string.dialog_subscription_successful_message);

                    CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
                    dialog.showDialog(message, desc, CustomInfoDialog.DialogType.SUCCESSFUL);
                } else {
                    String subMessage = Utils.getStringResourceByName(getContext(), entity.getMessage());
                    Utils.CreateCrouton(getActivity(), subMessage, Style.ALERT, R.id.crouton);
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * One card per subscribed plan for the current-plan tab. The card at position 0 draws the data
     * chart, every card lists its quota rows in a nested PlanAdapter, and taps open the
     * renew/refresh screen.
     */
    private class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
        private String accountTabType;
        private List<BalanceSubscriptionPlanEntity> planList;

        public String getAccountTabType() {
            return accountTabType;
        }

        public AccountAdapter setAccountTabType(String accountTabType) {
            this.accountTabType = accountTabType;
            return this;
        }

        public AccountAdapter setPlanList(List<BalanceSubscriptionPlanEntity> planList) {
            this.planList = planList;
            return this;
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.sv_current_plan, parent, false);

            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            BalanceSubscriptionPlanEntity plan = planList.get(position);
            String name = plan.getName();
            holder.tvPlanName.setText(name);
            /*Freebies show only the plan name*/
            if (plan.isFreebies()) return;
            boolean show = false;
            // Plans with no data quota hide the data area. When they have an attached add-on, the
            // fragment-level btnGetAddOns, not a view of this card, is shown and pointed at the
            // add-on list, so the last bound card sets its action.
            if (plan.getDataQuota() == null || plan.getDataQuota() == 0) {
                if(plan.getSubscriptionPlanAddOn() != null ){
                    SubscriptionPlanAddOn subscriptionPlanAddOn = plan.getSubscriptionPlanAddOn();
                    // Builds a one-item SUBSCRIPTION summary for the add-on, then opens
                    // AddOnListActivity with this plan's name and the mobile number.
                    btnGetAddOns.setVisibility(View.VISIBLE);
                    btnGetAddOns.setOnClickListener(view -> {

                        List<PurchaseSummaryEntity.SummaryItem> summaryItems = new ArrayList<>();
                        summaryItems.add(new PurchaseSummaryEntity.SummaryItem()
                                .setName(subscriptionPlanAddOn.getTitle())
                                .setId(subscriptionPlanAddOn.getId())
                                .setPaymentOptions(subscriptionPlanAddOn.getPaymentOption())
                                .setAmount(subscriptionPlanAddOn.getPrice()));

                        SummaryManager.get()
                                .setSummary(new PurchaseSummaryEntity()
                                        .setTransactionType(com.evvodex.ocs.enums.TransactionType.SUBSCRIPTION)
                                        .setAddOnList(summaryItems));

                        Intent i = new Intent(getContext(), AddOnListActivity.class);
                        i.putExtra("planName", name);
                        i.putExtra("MobileNo", BaseActivity.fromNumber);
                        startActivity(i);
                    });
                }
                holder.llData.setVisibility(View.GONE);
            } else {
                holder.llPlanHeader.setVisibility(View.VISIBLE);
                holder.llData.setVisibility(View.VISIBLE);
                // The unit for the used amount and the unit for the remaining amount are computed
                // separately, so usage and remainder can show in different units.
                String usageUnit = PlanUtils.getDataUnits(getContext(), plan.getDataUsage());
                String quotaRate = PlanUtils.getQuotaRate(getContext(), plan.getDataQuota(), PlanType.Data);
                String remainderUnit = PlanUtils.getDataUnits(getContext(), plan.getDataQuota() - plan.getDataUsage());

                String remainder = PlanUtils.getDataUsage(plan.getDataQuota() - plan.getDataUsage());
                String expiryDate = DateUtils.getDate(plan.getExpiry(), "yyyy-MM-dd");

                // Remaining data is pushed to Insider as a number, as display text and with the
                // plan's expiry date. Every bound data card overwrites these values.
                Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("remaining_internet_mb", (plan.getDataQuota() - plan.getDataUsage()));
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("remaining_internet_real_value", (remainder + " " + remainderUnit));
                Insider.Instance.getCurrentUser().setCustomAttributeWithString("remaining_internet_validity_last", (expiryDate));


                String expiry = PlanUtils.getExpiryDays(getContext(), plan.getExpiry());
                // A positive expiryEndDate marks a plan that refreshes, for example 5000 gives
                // true, while 0 or a negative value gives false.
                boolean isRenewalRefresh = plan.getExpiryEndDate() != 0 && plan.getExpiryEndDate() > 0;
                boolean isToday = expiry.toUpperCase().equalsIgnoreCase(getString(R.string.today));

                // Expiry line table: refreshing plans say refresh today, tomorrow or in N days.
                // Other plans say renew or expire, picked by isAutoRenew, for today, tomorrow or N
                // days. Tomorrow is detected by comparing PlanUtils' text with
                // account_tomorrow_text.
                if (isRenewalRefresh) {
                    if (!isToday) {
                        if (expiry.equalsIgnoreCase(getString(R.string.account_tomorrow_text)))
                            holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_refresh_tomorrow)));
                        else
                            holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_refresh_day), expiry));
                    } else {
                        holder.tvDataPlanExpiry.setText(getString(R.string.subscription_plan_refresh_today));
                    }
                } else {
                    if (!isToday) {
                        if (expiry.equalsIgnoreCase(getString(R.string.today))) {
                            holder.tvDataPlanExpiry.setText(getString(R.string.subscription_plan_expire_today));
                        } else {
                            if (plan.isAutoRenew()) {
                                if (expiry.equalsIgnoreCase(getString(R.string.account_tomorrow_text))) {
                                    holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_renew_tomorrow)));
                                } else {
                                    holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_renew_day), expiry));
                                }
                            } else {
                                if (expiry.equalsIgnoreCase(getString(R.string.account_tomorrow_text))) {
                                    holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_expire_tomorrow)));
                                } else {
                                    holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), expiry));
                                }

                            }

                        }
                    } else {
                        if (plan.isAutoRenew()) {
                            holder.tvDataPlanExpiry.setText(getString(R.string.subscription_plan_renew_today));
                        } else {
                            holder.tvDataPlanExpiry.setText(getString(R.string.subscription_plan_expire_today));
                        }

                    }
                }


                holder.tvDataPlanName.setText(plan.getName());
                holder.tvAccountDataUsage.setText(PlanUtils.getDataUsage(plan.getDataUsage()));
                holder.tvAccountDataUsage_c.setText(PlanUtils.getDataUsage(plan.getDataUsage()));
                holder.tvAccountDataUnit.setText(usageUnit);
                holder.tvAccountDataUnit_c.setText(usageUnit);


                // Unlimited plans show the used amount followed by "Used" instead of "/ quota".
                if (!plan.isUnlimited()) {
                    holder.tvAccountDataQuota.setText("/ " + quotaRate);
                    holder.tvAccountDataQuota_c.setText("/ " + quotaRate);
                } else {
                    holder.tvAccountDataQuota.setText("Used");
                    holder.tvAccountDataQuota_c.setText("Used");
                }

                // Add-on fields start as "0" KB over the plan's data quota. The add-on branch
                // below overwrites them when the plan has a real add-on.
                holder.tvAddOnName.setText(getString(R.string.account_add_on));
                holder.tvAddOnDataUsage.setText("0");
                holder.tvAddOnDataUnit.setText(getString(R.string.kb));
                holder.tvAddOnQuota.setText("/ " + PlanUtils.getQuotaRate(getContext(), plan.getDataQuota(), PlanType.Data));
                // Both the more-actions button and the data area open the renew/refresh screen for
                // this plan.
                holder.btnMoreActions.setOnClickListener(v -> {
                    gotoRenewRefresh(plan);
                });
                holder.llData.setOnClickListener(v -> {
                    gotoRenewRefresh(plan);
                });

                // Only the first card keeps the data area and its pie chart. An unlimited plan
                // draws the chart as 0 remaining and 1 used.
                if (position == 0) {
                    holder.llData.setVisibility(View.VISIBLE);
                    if (!plan.isUnlimited()) {
                        buildPieChart(holder.vProgressChart, plan.getDataQuota() - plan.getDataUsage(), plan.getDataUsage(), true);
                    } else {


                        buildPieChart(holder.vProgressChart, 0, 1, true);
                    }


                } else {
                    holder.llData.setVisibility(View.GONE);
                }

                // An attached add-on with id 0 means no add-on, and its button row is hidden.
                if (plan.getSubscriptionPlanAddOn() != null) {
                    holder.llDataPlanFooter.setVisibility(View.GONE);
                    if (plan.getSubscriptionPlanAddOn().getId() == 0) {
                        /*No Add On*/
                        holder.rlAddOnBtn.setVisibility(View.GONE);
                    } else {
                        /*Add On*/
                        show = true;
                        SubscriptionPlanAddOn addOn = plan.getSubscriptionPlanAddOn();
                        String addOnUnit = PlanUtils.getDataUnits(getContext(), addOn.getDataUsage());
                        String addOnQuota = PlanUtils.getQuotaRate(getContext(), addOn.getDataQuota(), PlanType.Data);

                        holder.rlAddOnBtn.setVisibility(View.GONE);
                        holder.rlDataPlan.setVisibility(View.VISIBLE);

                        holder.tvAddOnTitle.setText(getString(R.string.btn_add) + " " + addOn.getTitle());

                        // Prices show two decimals unless both are zero. 5.0 gives "RM 5.00" and
                        // is shortened to "RM 5", while 5.5 stays "RM 5.50".
                        String amt = UFormat.format("RM %.2f", addOn.getPrice());
                        if (amt.contains(".00")) amt = UFormat.format("RM %.0f", addOn.getPrice());

                        holder.tvAddOnAmount.setText(amt);

                        holder.tvAddOnDataUsage.setText(PlanUtils.getDataUsage(addOn.getDataUsage()));
                        holder.tvAddOnDataUnit.setText(addOnUnit);
                        holder.tvAddOnQuota.setText("/ " + addOnQuota);
                        // Takes this branch while the add-on quota is non-zero and less than 75%
                        // of it is used. With quota 1000, usage 700 is below 750, so it counts,
                        // and usage 800 does not.
                        if (addOn.getDataQuota() != 0 && addOn.getDataUsage() < addOn.getDataQuota() * 0.75) {
                            holder.vAddOnChart.setVisibility(View.GONE);
                            buildPieChartAddOn(holder.vAddOnChart, addOn.getDataQuota() - addOn.getDataUsage(), addOn.getDataUsage());
                            holder.vAddOnBtn.setVisibility(View.GONE);
                            holder.rlAddOnBtn.setOnClickListener(v -> showPopOutDialog("BOOSTER", addOn));
                        } else {
                            holder.vAddOnBtn.setVisibility(View.GONE);
                        }
                        // Shows the fragment-level get-add-ons button with this add-on's purchase
                        // action. As above, the last bound card decides its action.
                        btnGetAddOns.setVisibility(View.VISIBLE);

                        btnGetAddOns.setOnClickListener(v -> {

                            List<PurchaseSummaryEntity.SummaryItem> summaryItems = new ArrayList<>();
                            summaryItems.add(new PurchaseSummaryEntity.SummaryItem()
                                    .setName(addOn.getTitle())
                                    .setId(addOn.getId())
                                    .setPaymentOptions(addOn.getPaymentOption())
                                    .setAmount(addOn.getPrice()));

                            SummaryManager.get()
                                    .setSummary(new PurchaseSummaryEntity()
                                            .setTransactionType(com.evvodex.ocs.enums.TransactionType.SUBSCRIPTION)
                                            .setAddOnList(summaryItems));

                            Intent i = new Intent(getContext(), AddOnListActivity.class);
                            i.putExtra("planName", name);
                            i.putExtra("MobileNo", BaseActivity.fromNumber);
                            startActivity(i);
                        });

                    }


                } else {
                    holder.rlDataPlan.setVisibility(View.VISIBLE);
                    holder.llDataPlanFooter.setVisibility(View.GONE);
                    holder.rlAddOnBtn.setVisibility(View.GONE);
                    holder.vAddOnChart.setVisibility(View.GONE);
                }
            }


            // the first card already shows its data usage in the chart
            boolean includeDataDetails = position != 0;
            // The quota rows come from makePlanDetailList. includeDataDetails only controls
            // whether the data row is added.
            List<AccountPlanDetails> plans = makePlanDetailList(plan, includeDataDetails);


            if (show) {
                Iterator<AccountPlanDetails> itr = plans.listIterator();
                while (itr.hasNext()) {
                    AccountPlanDetails a = itr.next();
                }
            }


            // The same renew/refresh listeners as above are set again, so cards without a data
            // area get them as well.
            if (Utils.isValidList(plans)) {
                holder.btnMoreActions.setOnClickListener(v -> {
                    gotoRenewRefresh(plan);
                });
                holder.llData.setOnClickListener(v -> {
                    gotoRenewRefresh(plan);
                });

                // A single tap on the nested row list clicks the card's more-actions button. Other
                // gestures return false and pass through to the list for scrolling.
                final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        holder.btnMoreActions.performClick();
                        return true;
                    }
                });

                holder.rvPlan.setOnTouchListener((v, event) -> {
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    } else return false;
                });
                holder.rvPlan.setVisibility(View.VISIBLE);
                // Rows pass through AccountManager.getSubPlanSubscribedList, then the PlanAdapter
                // constructor drops zero-quota rows.
                PlanAdapter planAdapter = new PlanAdapter(AccountManager.getInstance().getSubPlanSubscribedList(plans));

                holder.rvPlan.setAdapter(planAdapter);
            } else {
                holder.rvPlan.setVisibility(View.GONE);

            }


        }

        @Override
        public int getItemCount() {
            return planList.size();
        }
    }

    /**
     * One card per traveller or roaming plan. Roaming plans get the country in the name and the
     * renew actions. The first card draws the data chart, greyed out while the plan is pending.
     * The nested TravellerPlanAdapter lists the pending countries and the purchase button.
     */
    private class TravellerAccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
        private String accountTabType;
        private List<BalanceSubscriptionPlanEntity> planList;
        private boolean isRoamingPlan;

        public String getAccountTabType() {
            return accountTabType;
        }

        public TravellerAccountAdapter setAccountTabType(String accountTabType) {
            this.accountTabType = accountTabType;
            return this;
        }

        public TravellerAccountAdapter setPlanList(List<BalanceSubscriptionPlanEntity> planList) {
            this.planList = planList;
            return this;
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.sv_current_plan_traveller, parent, false);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            BalanceSubscriptionPlanEntity plan = planList.get(position);
            try {
                // A plan counts as roaming when its category, in upper case, equals "ROAMING". The
                // flag is a field, so if this throws, the value from the previous bind is kept.
                isRoamingPlan = Utils.isValidString(plan.getCategory()) && plan.getCategory().toUpperCase().equals("ROAMING");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Roaming cards read "plan name - country", while other traveller plans use the name
            // alone.
            String planName = isRoamingPlan ? plan.getName() + " - " + plan.getCountryName() : plan.getName();
            countryName = plan.getCountryName();
            holder.tvPlanName.setText(planName);
            holder.rlDataPlanExpiry.setVisibility(View.VISIBLE);
            holder.clDataPlan.setVisibility(View.VISIBLE);
            holder.rvPlan.setVisibility(View.VISIBLE);
            // Plans with a positive data quota show usage, the quota and an expiry line. Others
            // hide the data area.
            if (plan.getDataQuota() != null && plan.getDataQuota() > 0) {

                holder.rlDataPlan.setVisibility(View.VISIBLE);
                holder.llPlanHeader.setVisibility(View.VISIBLE);
                holder.llData.setVisibility(View.VISIBLE);

                String usageUnit = PlanUtils.getDataUnits(getContext(), plan.getDataUsage());
                String quotaRate = PlanUtils.getQuotaRate(getContext(), plan.getDataQuota(), PlanType.Data);
                String expiry = PlanUtils.getExpiryDays(getContext(), plan.getExpiry());
                String expiryInHours = PlanUtils.getExpiryHours(getContext(), plan.getExpiry());
                String expiryInMins = PlanUtils.getExpiryMins(getContext(), plan.getExpiry());

                holder.tvAccountDataUsage_c.setText(PlanUtils.getDataUsage(plan.getDataUsage()));
                holder.tvAccountDataUnit_c.setText(usageUnit);
                holder.tvAccountDataQuota_c.setText("/ " + quotaRate);

                // For refreshing plans, the text is "refresh in N days" unless it is today. For
                // others it is "expire in N days". On the last day the hour text is used, and when
                // PlanUtils returns "1 hours" the minute text is used instead, for example "45
                // mins".
                boolean isRenewalRefresh = plan.getExpiryEndDate() != 0 && plan.getExpiryEndDate() > 0;
                boolean isToday = expiryInHours.toUpperCase().equalsIgnoreCase(getString(R.string.today));
                if (isRenewalRefresh) {
                    if (!isToday) {
                        holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_refresh_day), expiry));
                    } else {
                        if (expiryInHours.equalsIgnoreCase("1 hours")) {
                            holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_refresh_day), expiryInMins));
                        } else {
                            holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), expiryInHours));
                        }
                    }
                } else {
                    if (!isToday) {
                        holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), expiry));
                    } else {
                        if (expiryInHours.equalsIgnoreCase("1 hours")) {
                            holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), expiryInMins));
                        } else {
                            holder.tvDataPlanExpiry.setText(UFormat.format(getString(R.string.subscription_plan_expire_day), expiryInHours));
                        }
                    }
                }

                // Only roaming plans get the more-actions button and the tap on the data area.
                // Traveller plans hide it.
                if (isRoamingPlan) {
                    holder.btnMoreActions.setVisibility(View.VISIBLE);
                    holder.btnMoreActions.setOnClickListener(v -> {
                        gotoRenewRefresh(plan);
                    });
                    holder.llData.setOnClickListener(v -> {
                        gotoRenewRefresh(plan);
                    });
                } else {
                    holder.btnMoreActions.setVisibility(View.GONE);
                }

                // First card: a plan that is not pending gets black text, an active chart and no
                // description. A pending plan gets grey text, an inactive chart and a note with
                // its country and remaining days.
                if (position == 0) {
                    holder.tvRoamingPlanDesc.setVisibility(View.VISIBLE);
                    holder.llData.setVisibility(View.VISIBLE);
                    if(!plan.isPending()){
                        holder.tvAccountDataUsage_c.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        holder.tvAccountDataUnit_c.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        holder.tvAccountDataQuota_c.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        buildPieChart(holder.vProgressChart, plan.getDataQuota() - plan.getDataUsage(), plan.getDataUsage(), true);
                        holder.tvRoamingPlanDesc.setText("");
                    }else{
                        buildPieChart(holder.vProgressChart, plan.getDataQuota() - plan.getDataUsage(), plan.getDataUsage(), false);
                        holder.tvAccountDataUsage_c.setTextColor(ContextCompat.getColor(getContext(), R.color.quantum_grey800));
                        holder.tvAccountDataUnit_c.setTextColor(ContextCompat.getColor(getContext(), R.color.quantum_grey800));
                        holder.tvAccountDataQuota_c.setTextColor(ContextCompat.getColor(getContext(), R.color.quantum_grey800));
                        holder.tvRoamingPlanDesc.setText(UFormat.format(getString(R.string.traveller_plan_not_supported), plan.getCountryName(), PlanUtils.getExpiryDays(getContext(),plan.getExpiry())));
                    }
                } else {
                    holder.llData.setVisibility(View.GONE);
                }
            }else{
                holder.llData.setVisibility(View.GONE);
            }

            List<AccountPlanDetails> planDetails = new ArrayList<>();
            // One detail row per pending country, with at least one row. 0 pending countries gives
            // 1 row, and 3 give 3 rows.
            int listSize = plan.getPendingActiveTravellerPlanCountries().size() == 0 ? 1 : plan.getPendingActiveTravellerPlanCountries().size();
            for (int i = 0; i < listSize; i++) {
                // The rows are identical. TravellerPlanAdapter tells them apart only by position,
                // which picks the country name.
                planDetails.add(new AccountPlanDetails()
                        .setPlanName(plan.getName())
                        .setPlanType(PlanType.Data)
                        .setQuota(plan.getDataQuota())
                        .setUsage(plan.getDataUsage())
                        .setUnlimited(true)
                        .setFreebies(false)
                        .setPending(false)
                        .setExpiry(plan.getExpiry())
                        .setPrice(plan.getPrice()));
            }

            holder.rvPlan.setVisibility(View.VISIBLE);
            holder.rvPlan.setAdapter(new TravellerPlanAdapter(planDetails, isRoamingPlan));

        }

        @Override
        public int getItemCount() {
            return planList.size();
        }
    }

    /**
     * Quota rows for one plan: a header per quota type, a usage description, an in-use note, an
     * animated progress bar and the expiry text. Every row has its own view type, so holders are
     * never shared between positions.
     */
    private class PlanAdapter extends RecyclerView.Adapter<PlanViewHolder> {

        List<AccountPlanDetails> mSubPlanList = new ArrayList<>();

        PlanAdapter(List<AccountPlanDetails> subPlanList) {

            // Keeps rows with a non-zero quota (the unlimited -1 included) and every add-on row.
            // An SMS row with quota 0 is dropped.
            for (AccountPlanDetails item : subPlanList) {
                if (item.getQuota() != 0 || item.getPlanType().equals(PlanType.AddOn)) {
                    mSubPlanList.add(item);
                }
            }
        }

        @Override
        public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_account_horizontal_progress, parent, false);
            return new PlanViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PlanViewHolder holder, int position) {
            AccountPlanDetails item = mSubPlanList.get(position);

            double dataUsageValue = item.getUsage();
            double hotspotAddOnUsageValue = item.getHotspotAddOnUsage();

            double quotaValue = item.getQuota();
            double hotspotAddOnQuotaValue = item.getHotspotAddOnQuota();

            // Percentage used, rounded. For example, 256 of 1024 gives 25. A zero quota divides
            // doubles, so no exception is thrown, and the unlimited check further down replaces
            // the value with 100 when it applies.
            long usageValueInPrecentage = Math.round(dataUsageValue / quotaValue * 100);
            long hotspotAddOnUsageValueInPrecentage = Math.round(hotspotAddOnUsageValue / hotspotAddOnQuotaValue * 100);

            String planStarts = "";
            String planInUse = "";
            String description;

            if (!item.isFreebies()) {
                // The row item itself is renamed, so after the first bind the name no longer
                // equals "Cuncalls" and the suffix is added only once.
                if (item.getPlanName().equalsIgnoreCase("Cuncalls")) {
                    item.setPlanName(item.getPlanName() + " (" + getString(R.string.voice) + " " + getString(R.string.plan_to_all_network) + ")");
                }
                switch (item.getPlanType()) {
                    case Data:
                        planStarts = PlanUtils.getQuotaRate(getContext(), quotaValue, item.getPlanType()) + " " + getString(R.string.account_data_text);
                        break;
                    case Hotspot:
                        planStarts = getString(R.string.hotspot_quota);

                        // The hotspot add-on bar only appears when the add-on quota is above zero.
                        // It has its own name, expiry, usage text and progress.
                        if (!(item.getHotspotAddOnQuota() == 0) && item.getHotspotAddOnQuota() > 0) {
                            String planName = getString(R.string.hotspot_booster_quota);
                            holder.llAddOnPbHotspot.setVisibility(View.VISIBLE);

                            holder.tvSubPlanNameHotspot.setText(planName);
                            holder.tvSubPlanExpiryHotspot.setText(PlanUtils.getExpiryDays(getContext(), item.getHotspotAddOnExpiry()));
                            String descriptionHotspot = PlanUtils.getUsageRate(getContext(), hotspotAddOnUsageValue, item.getPlanType()) + " /" + PlanUtils.getUsageRate(getContext(), hotspotAddOnQuotaValue, item.getPlanType());
                            holder.tvDescriptionHotspot.setText(descriptionHotspot);

                            // Before Lollipop the indeterminate drawable is tinted through
                            // DrawableCompat. From Lollipop on, the progress tint list is set
                            // directly.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                Drawable drawable = DrawableCompat.wrap(holder.pbAccountHotspot.getIndeterminateDrawable());
                                DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.theme));
                                holder.pbAccountHotspot.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
                            } else {
                                holder.pbAccountHotspot.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.theme)));
                            }

                            // Animates the hotspot add-on bar from 0 to its usage percentage over
                            // one second with an empty listener.
                            holder.pbAccountHotspot.init(getContext(), holder.pbAccountHotspot)
                                    .setProgress(0, hotspotAddOnUsageValueInPrecentage)
                                    .setAnimationDuration(1000)
                                    .setListener((x, y) -> {
                                    }).start();
                        }

                        break;
                    case SMS:
                        // SMS rows from a plan other than the in-use SMS plan get "X is in use",
                        // where X is that plan's name. Remaining SMS is pushed to Insider whenever
                        // an in-use SMS plan exists.
                        if (inUseSMSPlan != null) {
                            if (!item.getPlanName().equalsIgnoreCase(inUseSMSPlan.getName())) {
                                planInUse = (inUseSMSPlan.getName() + " " + getString(R.string.is_in_use));
                            }
                            Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("remaining_sms", (item.getQuota() - item.getUsage()));
                        }

                        planStarts = (item.isUnlimited() ? getString(R.string.plan_unlimited) + " " : "") +
                                PlanUtils.getQuotaRate(getContext(), quotaValue, item.getPlanType());
                        break;
                    // Off-net header: unlimited rows read voice to all networks, others read the
                    // quota to all networks. The quota itself is pushed to Insider as remaining
                    // voice.
                    case OffNet:
                        if (inUseVoiceOffnetPlan != null && !item.getPlanName().equalsIgnoreCase(inUseVoiceOffnetPlan.getName())) {
                            planInUse = (inUseVoiceOffnetPlan.getName() + " " + getString(R.string.is_in_use));
                        }
                        planStarts = (item.isUnlimited() ? (getString(R.string.voice) + " " + getString(R.string.plan_to_all_network))
                                : (PlanUtils.getQuotaRate(getContext(), quotaValue, item.getPlanType()) + " " + getString(R.string.plan_to_all_networks)));
                        Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("remaining_voice", (item.getQuota()));
                        break;
                    case OnNet:
                        if (inUseVoiceOnnetPlan != null && !item.getPlanName().equalsIgnoreCase(inUseVoiceOnnetPlan.getName())) {
                            planInUse = (inUseVoiceOnnetPlan.getName() + " " + getString(R.string.is_in_use));
                        }
                        planStarts = (item.isUnlimited() ? (getString(R.string.voice) + " " + getString(R.string.plan_to_tune_talk))
                                : (PlanUtils.getQuotaRate(getContext(), quotaValue, item.getPlanType()) + " " + getString(R.string.plan_to_tune_talk)));
                        break;
                    case VoiceBooster:
                        planStarts = item.getPlanName();
                        break;
                    case Bundle:
                        planStarts = (PlanUtils.getQuotaRate(getContext(), quotaValue, item.getPlanType()) + " " + getString(R.string.account_plan_voice_bundle));
                        break;
                    case AddOn:
                        // An add-on with no positive quota hides its bar and is labelled "AddOn".
                        // It leaves before btnAddOn is hidden, so its button stays visible for the
                        // purchase action below.
                        if (quotaValue == 0 || quotaValue <= 0) {
                            holder.llAddOnPb.setVisibility(View.GONE);
                            planStarts = "AddOn";
                            break;
                        }
                        // An add-on with a quota is labelled by its rate plus "Add On", gets a
                        // theme-tinted bar and has its button hidden.
                        planStarts = (PlanUtils.getQuotaRate(getContext(), quotaValue, item.getPlanType()) + " " + "Add On");
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Drawable drawable = DrawableCompat.wrap(holder.pbAccount.getIndeterminateDrawable());
                            DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.theme));
                            holder.pbAccount.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
                        } else {
                            holder.pbAccount.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.theme)));
                        }
                        holder.btnAddOn.setVisibility(View.GONE);
                        break;
                    default:
                        planStarts = "AddOn";
                        break;

                }
                holder.tvSubPlanName.setText(planStarts);
            } else {
                holder.tvSubPlanName.setText(item.getPlanName());
            }

            // Data and hotspot rows show rate-formatted usage over quota, plus an in-use note when
            // the row's plan is not the in-use data plan.
            if (item.getPlanType().equals(PlanType.Data) || item.getPlanType().equals(PlanType.Hotspot)) {
                if (inUseDataPlan != null && !item.getPlanName().equalsIgnoreCase(inUseDataPlan.getName())) {
                    planInUse = (inUseDataPlan.getName() + " " + getString(R.string.is_in_use));
                }

                description = PlanUtils.getUsageRate(getContext(), dataUsageValue, item.getPlanType()) + " /" + PlanUtils.getUsageRate(getContext(), quotaValue, item.getPlanType());

            } else if (item.getPlanType().equals(PlanType.Bundle)) {
                description = PlanUtils.getUsageRate(getContext(), dataUsageValue, item.getPlanType()) + " /" + PlanUtils.getUsageRate(getContext(), quotaValue, item.getPlanType());

            } else {
                if (dataUsageValue == quotaValue) {
                    description = PlanUtils.getUsageRate(getContext(), dataUsageValue, item.getPlanType()) + " /" + PlanUtils.getUsageRate(getContext(), quotaValue, item.getPlanType());
                } else if (dataUsageValue > 1024 && quotaValue > 1024) {
                    description = PlanUtils.getUsageRate(getContext(), dataUsageValue, item.getPlanType()) + " /" + PlanUtils.getUsageRate(getContext(), quotaValue, item.getPlanType());
                } else {
                    description = Math.round(dataUsageValue) + " /" + PlanUtils.getUsageRate(getContext(), quotaValue, item.getPlanType());
                }

            }

            holder.tvDescription.setText(description);
            // Unlimited rows, by a quota of -1 or the unlimited flag, show a full bar and the
            // unlimited text instead of the description.
            if (quotaValue == -1 || item.isUnlimited()) {
                usageValueInPrecentage = 100;
                holder.tvDescription.setText(getString(R.string.account_unlimited));
            }

            // The in-use note is never shown on freebies rows.
            if (Utils.isValidString(planInUse) && !item.isFreebies()) {
                holder.tvPlanInUse.setVisibility(View.VISIBLE);
                holder.tvPlanInUse.setText(planInUse);
            } else holder.tvPlanInUse.setVisibility(View.GONE);


            // Animates the row bar from 0 to the usage percentage over one second.
            holder.pbAccount.init(getContext(), holder.pbAccount)
                    .setProgress(0, usageValueInPrecentage)
                    .setAnimationDuration(1000)
                    .setListener((x, y) -> {
                    }).start();
            // Only a row whose button is still visible can get the purchase action, and only an
            // add-on row with quota 0 gets it. It stores a one-item SUBSCRIPTION summary and opens
            // the purchase summary.
            if (holder.btnAddOn.getVisibility() == View.GONE) {

            } else {
                if (item.getPlanType() == PlanType.AddOn && item.getQuota() == 0) {
                    holder.btnAddOn.setOnClickListener(v -> {
                        List<PurchaseSummaryEntity.SummaryItem> summaryItems = new ArrayList<>();
                        summaryItems.add(new PurchaseSummaryEntity.SummaryItem()
                                .setName(item.getPlanName())
                                .setId(item.getId())
                                .setPaymentOptions(item.getPaymentOption())
                                .setAmount(item.getPrice()));

                        SummaryManager.get()
                                .setSummary(new PurchaseSummaryEntity()
                                        .setTransactionType(com.evvodex.ocs.enums.TransactionType.SUBSCRIPTION)
                                        .setAddOnList(summaryItems));

                        Intent i = new Intent(getContext(), PurchaseSummaryActivity.class);
                        i.putExtra("MobileNo", BaseActivity.fromNumber);
                        startActivity(i);
                    });
                }
            }

            // Freebies use their own expiry wording from PlanUtils.
            if (item.isFreebies()) {
                holder.tvSubPlanExpiry.setText(PlanUtils.getExpiryDaysForFreebies(getContext(), item.getExpiry()));
            } else {
                holder.tvSubPlanExpiry.setText(PlanUtils.getExpiryDays(getContext(), item.getExpiry()));
            }

        }

        @Override
        public int getItemCount() {
            return mSubPlanList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives each row its own holder pool, so
            // visibility changes made in one row are not carried into another.
            return position;
        }
    }
    /**
     * Rows under a traveller or roaming card: one per pending country, naming the plan and the
     * country and showing an empty bar. The last row holds the buy-again button.
     */
    private class TravellerPlanAdapter extends RecyclerView.Adapter<PlanViewHolder> {

        List<AccountPlanDetails> mPlanList = new ArrayList<>();
        private boolean isRoamingPlan;

        TravellerPlanAdapter(List<AccountPlanDetails> planList, boolean isRoamingPlan) {
            this.mPlanList = planList;
            this.isRoamingPlan = isRoamingPlan;
        }

        @Override
        public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_account_horizontal_progress_traveller, parent, false);
            return new PlanViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PlanViewHolder holder, int position) {
            AccountPlanDetails item = mPlanList.get(position);
            // Whether the labels show depends on the first plan in mTravellerList, not on the card
            // this adapter belongs to. Empty traveller data or no pending countries hide the name,
            // description and bar.
            if (mTravellerList.isEmpty() || mTravellerList.get(0).getPendingActiveTravellerPlanCountries().size() == 0) {
                holder.tvSubPlanName.setVisibility(View.GONE);
                holder.tvDescription.setVisibility(View.GONE);
                holder.pbAccount.setVisibility(View.GONE);
            } else {
                holder.tvSubPlanName.setVisibility(View.VISIBLE);
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.pbAccount.setVisibility(View.VISIBLE);
                // The first row shows an indicator and opens the pending-activation info dialog
                // when tapped.
                if (position == 0) {
                    holder.ivIndicator.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
                            dialog.showDialog(getString(R.string.plan_pending_activation), getString(R.string.plan_pending_activation_desc), CustomInfoDialog.DialogType.PENDING);
                        }
                    });
                }

                // Row text is "plan name - country" for the pending country at this row's
                // position.
                holder.tvSubPlanName.setText(item.getPlanName() + " - " + mTravellerList.get(0).getPendingActiveTravellerPlanCountries().get(position));
                holder.tvDescription.setText(R.string.standing_by_to_recharge);
                holder.pbAccount.init(getContext(), holder.pbAccount)
                        .setProgress(0, 0)
                        .setListener((x, y) -> {
                        }).start();
            }
            // Purchase setup happens only on the last row, when traveller data exists and the
            // catalogue is loaded and non-empty. It always uses the first traveller plan's
            // attached subscription plan.
            if (position == mPlanList.size() - 1 && !mTravellerList.isEmpty()) {
                if (mPlanList.size() >= 1) {
                    holder.btnAddOn.setVisibility(View.GONE);
                } else {
                    holder.btnAddOn.setVisibility(View.VISIBLE);
                }

                if (mSubEntity != null) {
                    if (mSubEntity.getSubscriptionPlansV3().size() != 0) {
                        BalanceSubscriptionPlanEntity.PlanDetail trevellerPlan = mTravellerList.get(0).getSubscriptionPlan();
                        // Roaming buttons name the plan title. Other buttons use the first bundle
                        // with "Data" removed. Both end with the formatted price.
                        String actionBTNText = isRoamingPlan ?
                                String.format(getString(R.string.addon_btn_text), trevellerPlan.getTitle()) + " " +
                                        String.format(getString(R.string.Price_RM_format), trevellerPlan.getPrice())
                                :
                                String.format(getString(R.string.addon_btn_text), trevellerPlan.getBundlesArray()[0].replace("Data", "")) + " " +
                                        String.format(getString(R.string.Price_RM_format), trevellerPlan.getPrice());

                        holder.btnAddOn.setText(actionBTNText);
                        holder.btnAddOn.setOnClickListener(v -> {
                            List<PurchaseSummaryEntity.SummaryItem> summaryItems = new ArrayList<>();
                            summaryItems.add(new PurchaseSummaryEntity.SummaryItem()
                                    .setName(trevellerPlan.getTitle())
                                    .setId(trevellerPlan.getId())
                                    .setPaymentOptions(trevellerPlan.getPaymentOption())
                                    .setValidityDay(trevellerPlan.getValidityDay())
                                    .setBundles(trevellerPlan.getBundlesArray())
                                    .setAmount(trevellerPlan.getPrice())
                            );

                            // Credit id: roaming plans use the keyword followed by " ADD".
                            // Traveller plans use the plan id when nothing is pending, or the
                            // keyword form otherwise. A keyword K gives "K ADD".
                            String credit_id = isRoamingPlan ? trevellerPlan.getKeyword() + " ADD" : mTravellerList.get(0).getPendingActiveTravellerPlanCountries().size() == 0
                                    ? String.valueOf(trevellerPlan.getId()) : trevellerPlan.getKeyword() + " ADD";

                            SummaryManager.get()
                                    .setSummary(new PurchaseSummaryEntity()
                                            .setCreditId(credit_id)
                                            .setTransactionType(com.evvodex.ocs.enums.TransactionType.TRAVERLLER)
                                            .setRoamingCountryItm(new RoamingCountryItem(mTravellerList.get(0).getCountryCode(), mTravellerList.get(0).getCountryName()))
                                            .setPlanList(summaryItems)
                                    );
                            Intent i = new Intent(getContext(), PurchaseSummaryActivity.class);
                            i.putExtra("MobileNo", BaseActivity.fromNumber);
                            startActivity(i);
                        });
                    }
                }
            } else {
                holder.btnAddOn.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mPlanList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A view type per position, as in PlanAdapter, so a holder is never reused at another
            // position.
            return position;
        }
    }

    private class VoiceAdapter extends RecyclerView.Adapter<VoiceViewHolder> {
        private String accountTabType;
        private List<BalanceSubscriptionPlanEntity> voiceList;

        public String getAccountTabType() {
            return accountTabType;
        }

        public VoiceAdapter setAccountTabType(String accountTabType) {
            this.accountTabType = accountTabType;
            return this;
        }

        public VoiceAdapter setVoiceList(List<BalanceSubscriptionPlanEntity> voiceList) {
            this.voiceList = voiceList;
            return this;
        }

        @Override
        public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.sv_current_voice, parent, false);
            return new VoiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VoiceViewHolder holder, int position) {
            BalanceSubscriptionPlanEntity voiceEntity = voiceList.get(position);

            holder.btnVoiceMoreActions.setOnClickListener(v -> {
                gotoRenewRefresh(voiceEntity);
            });

            List<AccountPlanDetails> planDetails = makePlanDetailList(voiceEntity, true);
            if (Utils.isValidList(planDetails)) {

                holder.rvPlan.setAdapter(new PlanAdapter(AccountManager.getInstance().getSubPlanSubscribedList(planDetails)));
            }

        }

        @Override
        public int getItemCount() {
            return voiceList.size();
        }
    }

    /**
     * Grid of app logos in the add-on dialog. Items are not clickable, and each cell keeps its
     * ImageView in a GiftViewHolder stored as the view's tag.
     */
    private class GiftAdapter extends BaseAdapter {
        List<String> logoList;

        public List<String> getLogoList() {
            return logoList;
        }

        GiftAdapter setLogoList(List<String> logoList) {
            this.logoList = logoList;
            return this;
        }

        @Override
        public int getCount() {
            return logoList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_illustration, null);
                ImageView imageView = convertView.findViewById(R.id.ivLogo);
                convertView.setTag(new GiftViewHolder(imageView));
            }


            GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
            // Each logo is cropped to fit, given rounded corners (radius 20) and loaded without
            // the cache, with a placeholder until it arrives.
            Picasso.with(getContext()).load(logoList.get(position))
                    .fit().centerCrop()
                    .placeholder(R.drawable.ic_profile_nodpi)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_CACHE)
                    .transform(new RoundedTransformation(20, 0))
                    .into(holder.imageViewCoverArt);
            return convertView;
        }


    }


    /**
     * Horizontal list of unlimited boosters, each with a title, data used, expiry and active or
     * inactive state. Tapping a row or its button opens the add-on dialog.
     */
    private class BoosterAdapter extends RecyclerView.Adapter<BoosterViewHolder> {

        String mExpiryDay;

        /**
         * Decides the booster card's visibility: hidden when the first local plan is unlimited,
         * and shown when it is not or when there are no local plans. With an empty booster list,
         * visibility is left unchanged.
         */
        BoosterAdapter() {
            if (Utils.isValidList(mBoosterList)) {
                /* hide boosters if the subscription is unlimited */
                if (AccountManager.getInstance().getLocalPlanList() != null && AccountManager.getInstance().getLocalPlanList().size() > 0) {
                    if (!((BalanceSubscriptionPlanEntity) AccountManager.getInstance().getLocalPlanList().get(0)).isUnlimited()) {
                        cvBoosterPlan.setVisibility(View.VISIBLE);
                    } else {
                        cvBoosterPlan.setVisibility(View.GONE);
                    }
                } else {
                    cvBoosterPlan.setVisibility(View.VISIBLE);

                }

            }

        }

        @Override
        public BoosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_account_booster_item, parent, false);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // Splits the parent's measured width evenly. For example, 1080 pixels with 3 boosters
            // makes each item 360 pixels wide.
            layoutParams.width = parent.getMeasuredWidth() / mBoosterList.size();
            view.setLayoutParams(layoutParams);

            return new BoosterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BoosterViewHolder holder, int position) {
            SubscriptionPlanAddOnV3Entity item = mBoosterList.get(position);
            // A null entry leaves the holder unbound.
            if (item == null) return;

            String title = item.getTitle();
            double value = 0;
            // Used data defaults to 0 when absent. It is then rescaled to match the unit PlanUtils
            // picks: divided by 1024 for GB and multiplied by 1024 for KB. For example, 2048 with
            // unit GB becomes 2.0.
            if (item.getDataUsage() != null) {
                value = item.getDataUsage();
            }
            String expiryDays = PlanUtils.getExpiryDays(getContext(), item.getExpiry());
            String dataUnit = PlanUtils.getDataUnits(getContext(), value);
            if (dataUnit.equalsIgnoreCase(getString(R.string.gb))) {
                value = Double.parseDouble(UFormat.decimal(value / 1024));
            } else if (dataUnit.equalsIgnoreCase(getString(R.string.kb))) {
                value = Double.parseDouble(UFormat.decimal(value * 1024));
            }

            // Whole days to expiry choose the wording: 1 is until the set time, 2 is until
            // tomorrow, and anything else uses PlanUtils' day text. mExpiryDay must be set before
            // populateUI reads it.
            int validity = (int) DateUtils.getDifference(item.getExpiry(), TimeUnit.DAYS);
            switch (validity) {
                case 1:
                    mExpiryDay = getString(R.string.roaming_until_time);
                    break;
                case 2:
                    mExpiryDay = getString(R.string.roaming_until_tomorrow);
                    break;
                default:
                    mExpiryDay = expiryDays;
                    break;
            }


            // A quota of -1 shows "Unlimited". Otherwise the text is the converted usage followed
            // by the unit.
            String dataQuota = item.getDataQuota() == -1.0 ? "Unlimited" : value + dataUnit;

            int logoIcon = R.drawable.ic_data_addon;
            // Each known title gets its inactive icon through populateUI, its active icon for
            // later, and an Insider flag recording whether it is subscribed. Unknown titles get
            // the generic data add-on icon.
            switch (title.toUpperCase()) {
                case "CHAT":
                    populateUI(holder, title, dataQuota, R.drawable.chat_not_active);
                    logoIcon = R.drawable.chat_active;
                    if (item.isSubscribed()) {
                        Insider.Instance.getCurrentUser().
                                setCustomAttributeWithBoolean("activate_unlimited_pass_chat", true);
                    } else {
                        Insider.Instance.getCurrentUser().
                                setCustomAttributeWithBoolean("activate_unlimited_pass_chat", false);
                    }
                    break;

                case "SOCIAL":
                    populateUI(holder, title, dataQuota, R.drawable.social_not_active);
                    logoIcon = R.drawable.social_active;
                    if (item.isSubscribed()) {
                        Insider.Instance.getCurrentUser().
                                setCustomAttributeWithBoolean("activate_unlimited_pass_social", true);
                    } else {
                        Insider.Instance.getCurrentUser().
                                setCustomAttributeWithBoolean("activate_unlimited_pass_social", false);
                    }
                    break;

                case "MUSIC STREAMING":
                    populateUI(holder, title, dataQuota, R.drawable.music_not_active);
                    logoIcon = R.drawable.music_active;
                    if (item.isSubscribed()) {
                        Insider.Instance.getCurrentUser().
                                setCustomAttributeWithBoolean("activate_unlimited_pass_music", true);
                    } else {
                        Insider.Instance.getCurrentUser().
                                setCustomAttributeWithBoolean("activate_unlimited_pass_music", false);
                    }
                    break;

                // Video streaming changes the button to "See More" and shows the fragment-level
                // tvVideoQuota view, and it records no Insider flag.
                case "VIDEO STREAMING":
                    populateUI(holder, title, dataQuota, R.drawable.inactive_video);
                    logoIcon = R.drawable.active_video;
                    holder.btnBooster_activate.setText(R.string.See_More);
                    tvVideoQuota.setVisibility(View.VISIBLE);
                    break;

                default:
                    populateUI(holder, title, dataQuota, R.drawable.ic_data_addon);
                    break;
            }


            // Subscribed boosters get the theme colour, the active icon in place of the inactive
            // one, and the activated view instead of the button.
            if (item.isSubscribed()) {
                holder.tvBooster_title.setTextColor(getResources().getColor(R.color.theme));
                Picasso.with(getContext()).load(logoIcon)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_CACHE)
                        .into(holder.ivBooster_icon);
                holder.btnBooster_activate.setVisibility(View.GONE);
                holder.llBooster_activated.setVisibility(View.VISIBLE);


                // Subscribed video streaming shows the usage text, a slash, and the quota
                // converted the same way as the usage. The quota is only read when a usage value
                // exists; otherwise 0 is used.
                if (item.getTitle().equalsIgnoreCase("VIDEO STREAMING")) {
                    double value1 = 0;
                    if (item.getDataUsage() != null) {
                        value1 = item.getDataQuota();
                    }
                    String dataUnit1 = PlanUtils.getDataUnits(getContext(), value1);
                    if (dataUnit1.equalsIgnoreCase(getString(R.string.gb))) {
                        value1 = Double.parseDouble(UFormat.decimal(value1 / 1024));
                    } else if (dataUnit1.equalsIgnoreCase(getString(R.string.kb))) {
                        value1 = Double.parseDouble(UFormat.decimal(value1 * 1024));
                    }


                    holder.tvBooster_data.setText(String.format("%s/%s", dataQuota, PlanUtils.getDataUsage(value1) + dataUnit1));
                }
            } else {
                holder.tvBooster_title.setTextColor(getResources().getColor(R.color.DarkGrey));
                holder.btnBooster_activate.setVisibility(View.VISIBLE);
                holder.llBooster_activated.setVisibility(View.GONE);
            }

            // The button and the whole row both open the add-on dialog, but each logs its own
            // analytics event.
            holder.btnBooster_activate.setOnClickListener(v -> {
                showAddOnsPackageDialog(item);
                Bundle dataLog = new Bundle();
                dataLog.putString(AnalyticHelper.status, AnalyticHelper.pop_up_message);

                AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_pop_up_activate_message, AnalyticHelper.btn_event_pop_up_activate_message_fb, dataLog);
            });

            holder.rlBooster.setOnClickListener(v -> {
                showAddOnsPackageDialog(item);
                Bundle dataLog = new Bundle();
                dataLog.putString(AnalyticHelper.status, AnalyticHelper.pop_up_message);

                AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.event_pop_up_social_message, AnalyticHelper.event_pop_up_social_message_fb, dataLog);
            });

        }

        /**
         * Replaces the four known titles with localized names and keeps others as they are, then
         * fills the title, data and expiry texts and the icon. The expiry comes from the
         * mExpiryDay field set just before the call.
         */
        private void populateUI(BoosterViewHolder holder, String title, String dataQuota, int logoIcon) {
            switch (title.toUpperCase()) {
                case "CHAT":
                    title = getString(R.string.chat);
                    break;
                case "SOCIAL":
                    title = getString(R.string.social);
                    break;
                case "MUSIC STREAMING":
                    title = getString(R.string.music_streaming);
                    break;
                case "VIDEO STREAMING":
                    title = getString(R.string.video_streaming);
                    break;
                default:
                    break;
            }

            holder.tvBooster_title.setText(title);
            holder.tvBooster_data.setText(dataQuota);
            holder.tvBooster_expiry.setText(mExpiryDay);
            Picasso.with(getContext()).load(logoIcon).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_CACHE).into(holder.ivBooster_icon);
        }

        @Override
        public int getItemCount() {
            return mBoosterList.size();
        }
    }

    /**
     * Pager pages for announcements: each page is an image sized from the loaded picture. The
     * subscription card is shown once an image loads, except on traveller accounts.
     */
    public class AnnouncementPagerAdapter extends PagerAdapter {
        Activity act;
        List<PlanAnnouncementsEntity> announcementList;

        AnnouncementPagerAdapter(Activity act, List<PlanAnnouncementsEntity> announcementList) {
            this.act = act;
            this.announcementList = announcementList;
        }


        @Override
        public int getCount() {
            return announcementList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_images, null);
            PlanAnnouncementsEntity item = announcementList.get(position);
            ImageView ivIllustration = layout.findViewById(R.id.ivIllustration);

            // Loads the image at a 1.5 ratio. The callback shows the subscription card, so a
            // failed load in one page does not hide a card another page already showed.
            PicassoUtils.loadImageWithResize(getContext(), ivIllustration, item.getImageUrl(),

                    1.5f, (height, width) -> {
                        if (!mAccountBalanceEntity.isTraveller()) {
                            cvSubscription.setVisibility(View.VISIBLE);
                        }
                    });
            // The page view is added to the container and returned as the page key.
            // isViewFromObject compares them by identity.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, which
            // setSubscriptionAnnouncement needs when it reloads announcements into the existing
            // adapter.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }
    }

    /**
     * Routes every click registered in onViewCreated. The tab clicks only re-render while
     * llPlanLoading is GONE, so they do nothing during a plan load.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTopUp:
                startActivity(new Intent(getContext(), TopUpActivityV2.class));
                AnalyticHelper.setInsiderLogEventRecord("top_up_initiated",null);
                break;
            case R.id.llBalance:
                startActivity(new Intent(getContext(), TopUpActivityV2.class));
                AnalyticHelper.setInsiderLogEventRecord("top_up_initiated",null);
                break;
            case R.id.btnRedeem:
                AnalyticHelper.logEventButton(getContext(), AnalyticHelper.btn_redeem);
                startActivity(new Intent(getContext(), RedeemActivity.class));
                break;
            case R.id.tvYourPlan:
                if (llPlanLoading.getVisibility() == View.GONE) {
                    setDataVoicePlan(CURRENT_PLAN_TAG);
                }
                break;
            // Roaming and freebies also hide the fragment-level get-add-ons button, which
            // AccountAdapter shows for the current tab. They hide it even while loading.
            case R.id.tvRoaming:
                if (llPlanLoading.getVisibility() == View.GONE) {
                    setDataVoicePlan(ROAMING_TAG);
                }
                btnGetAddOns.setVisibility(View.GONE);
                break;
            case R.id.tvFreebies:
                if (llPlanLoading.getVisibility() == View.GONE) {
                    setDataVoicePlan(FREEBIES_TAG);
                }
                btnGetAddOns.setVisibility(View.GONE);
                break;
            case R.id.tvMoreDetail:
                if (llPlanLoading.getVisibility() == View.GONE) {
                    setDataVoicePlan(MOREDETAIL_TAG);
                }
                break;
            case R.id.btnSubscribe:
                announcementBtnAction(SUBSCRIPTION_SELECTED_PAGE);
                break;
            case R.id.btnMorePlans:
                startActivity(new Intent(getContext(), SubscriptionOptionsActivity.class));
                break;
            case R.id.cvWheel:
                gotoGameZone();
                break;
            // The free-plan area and the subscribe-plan link both open the subscription options.
            case R.id.llFreePlan:
            case R.id.tvSubscribePlan:
                startActivity(new Intent(getContext(), SubscriptionOptionsActivity.class));

                break;
            // The Prihatin card is also ignored while plans are loading.
            case R.id.llPrihatin:
                if (llPlanLoading.getVisibility() == View.GONE) {
                    checkPrihatinRegistrationStatus();
                }
                break;
            // Travellers see their traveller plans, and other accounts see the last roaming list
            // rendered. That list may still be null, which showCouchScreen treats as nothing to
            // show.
            case R.id.llRoamingHelper:
                if (mAccountBalanceEntity.isTraveller()) {
                    showCouchScreen(mTravellerList);
                } else {
                    showCouchScreen(mRoamingList);
                }

                break;
            case R.id.cvMobileStatus:
                startActivity(new Intent(getContext(), TopUpActivityV2.class));
                break;
            case R.id.tvSubscribeTTPlan:
                promptSubscribeFBIDialog();
                break;
            case R.id.llBigPts:
                AnalyticHelper.logEventButton(getContext(), AnalyticHelper.btn_redeem);
                startActivity(new Intent(getContext(), RedeemActivity.class));
                break;
        }
    }

    /**
     * Checks Prihatin eligibility for the stored uniqueId value. An eligible user goes to
     * activation. Otherwise a dialog explains why: a last SP value, activation closed or past the
     * end date, not found in BSH or BPR (the only case offering customer care), or a generic
     * error.
     */
    public void checkPrihatinEligibility() {
        String nric = Utils.Get(getActivity(), "uniqueId", true);
        AccountManager.getInstance().checkPrihatinEligibility(getActivity(), nric, new OnCallBackListener<PrihatinEligiblityEntity>() {
            @Override
            public void onSuccess(PrihatinEligiblityEntity entity) {

                if (entity.isEligibleForRegister()) {
                    startActivity(new Intent(getContext(), PrihatinActivationActivity.class));
                } else {
                    CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
                    String notEligibleTitle;
                    String notEligibleDesc;
                    boolean displayCancelButton;
                    if (entity.getLastSP() != null) {
                        notEligibleTitle = getString(R.string.not_eligible);
                        notEligibleDesc = getString(R.string.not_eligible_last_sp, entity.getLastSP());
                        displayCancelButton = false;


                    } else if (entity.getMessage().equalsIgnoreCase("Not Eligible - Activation closed") ||
                            entity.getMessage().equalsIgnoreCase("Not Eligible - Over registration end date")) {
                        notEligibleTitle = getString(R.string.activation_closed_title);
                        notEligibleDesc = getString(R.string.activation_closed_desc);
                        displayCancelButton = false;

                    } else if (entity.getMessage().equalsIgnoreCase("Not Eligible - Not in BSH or BPR")) {
                        notEligibleTitle = getString(R.string.not_eligible);
                        notEligibleDesc = getString(R.string.not_eligible_ic, nric);
                        displayCancelButton = true;
                    } else {
                        notEligibleTitle = getString(R.string.something_went_wrong);
                        notEligibleDesc = getString(R.string.please_try_again);
                        displayCancelButton = false;
                    }

                    // The confirm button is relabelled "okay" and only dismisses the dialog.
                    View view = dialog.showDialog(notEligibleTitle, notEligibleDesc, CustomInfoDialog.DialogType.CONFIRMATION);
                    ((Button) view.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_okay));
                    view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
                        dialog.dismiss();
                    });

                    // The customer care link opens live chat in a Custom Tab, with the same
                    // WebviewActivity fallback as the roaming intro.
                    if (displayCancelButton) {
                        ((TextView) view.findViewById(R.id.tvCancel)).setText(getString(R.string.contact_customer_care));
                        view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
                            try {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(getResources().getColor(R.color.theme));
                                builder.setShowTitle(true);
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.telco.example/help/livechat.html"));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                                intent.putExtra("url", "https://www.telco.example/help/livechat.html");
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                    } else ((TextView) view.findViewById(R.id.tvCancel)).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * First checks the stored uniqueId with Utils.isValidNRIC. An invalid value gets a
     * non-cancelable error dialog. A valid one asks for the registration: none leads to the
     * eligibility check, terminated depends on a 30-day wait, and any other status opens the
     * status screen.
     */
    public void checkPrihatinRegistrationStatus() {
        String nric = Utils.Get(getActivity(), "uniqueId", true);
        if (!Utils.isValidNRIC(nric)) {

            CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
            View dialogView = dialog.showDialog(getString(R.string.promo_code_error), getString(R.string.only_mykad), CustomInfoDialog.DialogType.CONFIRMATION);
            dialog.getDialog().setCancelable(false);
            dialogView.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.tvCancel).setVisibility(View.GONE);
            Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
            btnConfirm.setText(getString(R.string.btn_okay));
            btnConfirm.setOnClickListener(v -> {
                dialog.dismiss();
            });
        } else {
            AccountManager.getInstance().checkPrihatinRegistration(getActivity(), nric, new OnCallBackListener<PrihatinEntity>() {
                @Override
                public void onSuccess(PrihatinEntity entity) {

                    if (entity.getRegistration() != null) {
                        // A terminated registration may apply again 30 days after termination. If
                        // terminated on day 0, day 31 goes on to the eligibility check, while day
                        // 10 shows a dialog naming the termination date.
                        if (entity.getRegistration().getStatus().equalsIgnoreCase(PrihatinEntity.TERMINATED)) {
                            long terminatedDate = entity.getRegistration().getTerminatedDate();
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                            sdf.format(date);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
                            // The termination date is shown as "dd MMMM yyyy" in the not-eligible
                            // message.
                            String formattedDate = sdf2.format(Long.valueOf(terminatedDate));
                            //add 30 days to terminatedDate
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(terminatedDate);
                            c.add(Calendar.DAY_OF_MONTH, 30);


                            if (date.after(c.getTime())) {
                                checkPrihatinEligibility();
                            } else {
                                CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
                                View dialogView = dialog.showDialog(getActivity().getString(R.string.not_eligible),
                                        getActivity().getString(R.string.terminated_reactivation, formattedDate),
                                        CustomInfoDialog.DialogType.CONFIRMATION);
                                dialog.getDialog().setCancelable(false);
                                dialogView.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
                                dialogView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
                                Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
                                btnConfirm.setText(getString(R.string.btn_okay));
                                btnConfirm.setOnClickListener(v -> {
                                    dialog.dismiss();
                                });
                            }
                        } else {
                            // Any status other than terminated opens the status screen with the
                            // whole response as the prihatinEntity extra.
                            Intent i = new Intent(getContext(), PrihatinStatusActivity.class);
                            i.putExtra("prihatinEntity", entity);
                            startActivity(i);
                        }

                    } else {
                        checkPrihatinEligibility();
                    }

                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Shows or hides the Prihatin card from the live flag, then refreshes the banner image. A
     * failure leaves the card as it was.
     */
    private void checkPrihatinLive() {
        AccountManager.getInstance().checkPrihatinLive(getActivity(), new OnCallBackListener<PrihatinLiveEntity>() {
            @Override
            public void onSuccess(PrihatinLiveEntity entity) {
                llPrihatin.setVisibility(entity.isLive() ? View.VISIBLE : View.GONE);
                checkIsPrihatinActive();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Shows the Raya card and loads its artwork from AccountManager's Raya data. Color.parseColor
     * throws on a malformed hex value, which stops the image loads. Each getter below must return
     * data because nothing here checks for null.
     */
    public void showRayaCard() {
        tvResipi.setText(R.string.resipi_raya);
        cvRaya.setVisibility(View.VISIBLE);
        tvcard_description.setText(R.string.card_description);

        cvRaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getContext(), RayaActivity.class);
                startActivity(i);
            }
        });

        Raya raya = AccountManager.getInstance().getmRaya();

        // The card background comes from the hex string in the Raya data.
        cvRaya.setCardBackgroundColor(Color.parseColor(raya.getBackgroundHex()));


        Log.d("night", raya.getAssetNight());
        Picasso.with(getActivity()).load(raya.getAssetNight()).into(ivNight);
        // One background image per week, five weeks, each loaded into its own view.
        Picasso.with(getContext()).load(raya.getWeek1().getBackgroundImg()).into(ivWeek1);
        Picasso.with(getContext()).load(raya.getWeek2().getBackgroundImg()).into(ivWeek2);
        Picasso.with(getContext()).load(raya.getWeek3().getBackgroundImg()).into(ivWeek3);
        Picasso.with(getContext()).load(raya.getWeek4().getBackgroundImg()).into(ivWeek4);
        Picasso.with(getContext()).load(raya.getWeek5().getBackgroundImg()).into(ivWeek5);

        Picasso.with(getContext()).load(raya.getAssetGrandPrizeSmall()).into(ivGrandPrize);
        Picasso.with(getContext()).load(raya.getAssetTrailSmall()).into(ivassetTrailSmall);


    }

    /**
     * Opens the add-on dialog for every booster whose SMS keyword matches the deep-link value,
     * ignoring case. mBoosterList must be set, which the caller ensures through isBooster.
     */
    public void deepLinkUnlimitedPass() {

        if (DeepLinkingManager.get().mDeepLink.getUnlimitedpass() != null) {
            for (int i = 0; i < mBoosterList.size(); i++) {
                if (DeepLinkingManager.get().mDeepLink.getUnlimitedpass().equalsIgnoreCase(mBoosterList.get(i).getSmsKeyword())) {
                    showAddOnsPackageDialog(mBoosterList.get(i));
                }
            }
        }
    }

    /**
     * Looks up the stored uniqueId's registration and shows the active banner only for an active
     * registration. Every other status, and no registration, shows the default banner. A failure
     * leaves the banner as it was.
     */
    private void checkIsPrihatinActive() {
        String nric = Utils.Get(getActivity(), "uniqueId", true);
        AccountManager.getInstance().checkPrihatinRegistration(getActivity(), nric, new OnCallBackListener<PrihatinEntity>() {
            @Override
            public void onSuccess(PrihatinEntity entity) {

                if (entity.getRegistration() != null) {
                    if (entity.getRegistration().getStatus().equalsIgnoreCase(PrihatinEntity.ACTIVE)) {

                        ivPrihatinBanner.setImageDrawable(getResources().getDrawable(R.drawable.prihatin_active_banner));
                    } else {
                        ivPrihatinBanner.setImageDrawable(getResources().getDrawable(R.drawable.ic_prihatin_banner_300));

                    }


                } else {
                    ivPrihatinBanner.setImageDrawable(getResources().getDrawable(R.drawable.ic_prihatin_banner_300));

                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
