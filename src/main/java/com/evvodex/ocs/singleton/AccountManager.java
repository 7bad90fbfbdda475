/*
 * Caches the signed-in account's balance, plan lists, Raya data and session lists in one shared
 * object, and wraps the web calls that fill that cache. Each fetch method builds a path, sends a
 * Geeksone request and parses the reply in the callback. It then stores the result in a field
 * where there is one, and reports to an OnCallBackListener through onSuccess or onFailure.
 * Activity-based variants also show croutons or dialogs, while the Context-based widget variants
 * stay silent. The filter and grouping methods turn cached or passed-in plan lists into one row
 * per allowance for display. Order matters: getAccount and getLocalPlans must complete before
 * filterAnnouncementList or the list getters reflect server data, and checkWeek needs mRaya loaded
 * first.
 */
package com.evvodex.ocs.singleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.BaseActivity;
import com.evvodex.ocs.RoamingCountryItem;
import com.evvodex.ocs.TopUpActivityV2;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.LogoutEntity;
import com.evvodex.ocs.entity.PrihatinLiveEntity;
import com.evvodex.ocs.entity.Raya;
import com.evvodex.ocs.entity.SessionListEntity;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionPlanAddOnV3Entity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.entity.account.AccountPlanDetails;
import com.evvodex.ocs.entity.account.BalancePlanPackageDetailsEntity;
import com.evvodex.ocs.entity.account.BalancePlanTotalEntity;
import com.evvodex.ocs.entity.account.BalanceSubscriptionPlanEntity;
import com.evvodex.ocs.entity.account.PlanAnnouncementsEntity;
import com.evvodex.ocs.entity.account.PrihatinDeviceBundleEntity;
import com.evvodex.ocs.entity.account.PrihatinEligiblityEntity;
import com.evvodex.ocs.entity.account.PrihatinEntity;
import com.evvodex.ocs.enums.PlanType;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class AccountManager {

    /**
     * Set only by checkWeek, from the week objects of mRaya; null when the week number falls
     * outside 1 to 5.
     */
    public Raya.Week currentWeek;
    /**
     * The single shared instance, created lazily by getInstance and replaced wholesale by reset.
     */
    private static AccountManager mInstance;
    /**
     * Last balance reply parsed by getAccount or getAccountV2forWidgets; null until one of them
     * gets a successful HTTP reply, and kept even when that reply's code is not "00".
     */
    private AccountBalanceV2Entity mAccountBalanceEntity;
    /**
     * Together with mRoamingPlan and mTravellerPlan, filled from the same "v3/plan" reply; the
     * list getters read the local, roaming and traveller lists from these three fields
     * respectively.
     */
    private AccountBalanceV2Entity mLocalPlan;
    private AccountBalanceV2Entity mRoamingPlan;
    private AccountBalanceV2Entity mTravellerPlan;
    private List<PlanAnnouncementsEntity> mFilteredAnnouncementList;
    private Raya mRaya;
    public String tariffPlanName;
    private SessionListEntity mSessionListEntity;
    private LogoutEntity mLogoutEntity;

    /**
     * Starts true, so a fresh or reset instance allows the dialog until a caller turns it off
     * through the chained setter.
     */
    private boolean shouldShowFortuneExpiryDialog = true;

    /**
     * Never read inside this class; callers set it and check it to decide whether to reload.
     */
    private boolean shouldRefresh;

    /**
     * Synchronized so that two threads calling at once cannot each build an instance; every later
     * call returns the same object until reset swaps it.
     */
    public static synchronized AccountManager getInstance() {
        if (mInstance == null) {
            mInstance = new AccountManager();
        }
        return mInstance;
    }

    public Raya getmRaya() {
        return mRaya;
    }

    public void setmRaya(Raya mRaya) {
        this.mRaya = mRaya;
    }

    public boolean isShouldShowFortuneExpiryDialog() {
        return shouldShowFortuneExpiryDialog;
    }

    /**
     * Returns this so setters can be chained, e.g.
     * getInstance().setShouldShowFortuneExpiryDialog(false).setShouldRefresh(true).
     */
    public AccountManager setShouldShowFortuneExpiryDialog(boolean shouldShowFortuneExpiryDialog) {
        this.shouldShowFortuneExpiryDialog = shouldShowFortuneExpiryDialog;
        return this;
    }

    public boolean isShouldRefresh() {
        return shouldRefresh;
    }

    public AccountManager setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
        return this;
    }

    /**
     * Drops every cached value by installing a new instance, so flags return to their defaults and
     * all caches become null; code still holding the old reference keeps the old data, so callers
     * should go through getInstance after a reset.
     */
    public static void reset() {
        mInstance = new AccountManager();
    }

    public AccountBalanceV2Entity getAccountBalanceEntity() {
        return mAccountBalanceEntity;
    }

    /**
     * Gives "" rather than null before any balance is loaded, so callers such as
     * filterAnnouncementList can compare the result without a null check.
     */
    public String getCountryCode() {
        if (mAccountBalanceEntity != null) {
            return mAccountBalanceEntity.getCountryCode();
        }
        return "";
    }

    /**
     * Reads mAccountBalanceEntity with no null guard, so call this only after getAccount or
     * getAccountV2forWidgets has stored a balance.
     */
    public RoamingCountryItem getCurrentCountryEntity() {
        RoamingCountryItem entity = new RoamingCountryItem(mAccountBalanceEntity.getCountryCode(), mAccountBalanceEntity.getCountryName());
        return entity;
    }

    /**
     * Creates an empty entity on first use so callers never receive null; it is replaced when
     * getLocalPlans or getLocalPlansforWidgets gets a reply.
     */
    public AccountBalanceV2Entity getLocalPlan() {
        if (mLocalPlan == null) {
            mLocalPlan = new AccountBalanceV2Entity();
        }
        return mLocalPlan;
    }

    /**
     * Uses the same lazily created empty entity as getLocalPlan, so before a plan reply arrives
     * this returns whatever an empty AccountBalanceV2Entity holds for its local list.
     */
    public List<BalanceSubscriptionPlanEntity> getLocalPlanList() {
        if (mLocalPlan == null) {
            mLocalPlan = new AccountBalanceV2Entity();
        }
        return mLocalPlan.getLocalPlans();
    }

    /**
     * Reads the traveller list from its own cache field, created empty on first use in the same
     * way as the local plan.
     */
    public List<BalanceSubscriptionPlanEntity> getTravellerPlanList() {
        if (mTravellerPlan == null) {
            mTravellerPlan = new AccountBalanceV2Entity();
        }
        return mTravellerPlan.getTravellerPlans();
    }

    /**
     * Reads the roaming list from mRoamingPlan, created empty on first use like the other plan
     * caches.
     */
    public List<BalanceSubscriptionPlanEntity> getRoamingPlanList() {
        if (mRoamingPlan == null) {
            mRoamingPlan = new AccountBalanceV2Entity();
        }
        return mRoamingPlan.getRoamingPlans();
    }

    /**
     * The unlimited booster list comes from the local plan reply, not from a request of its own.
     */
    public List<SubscriptionPlanAddOnV3Entity> getUnlimitedBoosterList() {
        if (mLocalPlan == null) {
            mLocalPlan = new AccountBalanceV2Entity();
        }
        return mLocalPlan.getUnlimitedBooster();
    }

    /**
     * Fetches the balance for id, caches it, and calls the listener either here or, when the Raya
     * flag is set, from getRaya after a second request.
     */
    public void getAccount(final Activity context, String id, final OnCallBackListener<AccountBalanceV2Entity> listener) {
        // The id goes into the path as given, e.g. id 123 gives "v3/balance/123".
        String path = String.format(Locale.getDefault(), "v3/balance/%s", id);
        Geeksone geeksone = new Geeksone("application/json");
        geeksone.setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT);
        geeksone.GET(new Container(Webservices.getHost(context, path)).setHeaders(Webservices.getHeader(context)).setOnResult((success, container, response, e) -> {

            // Logged before the success check, so failed replies are logged too.
            Logger.json(response.getResponse());

            if (success) {
                // Cached before its code is checked, so an error reply also replaces the previous
                // balance.
                mAccountBalanceEntity = response.getClazz(AccountBalanceV2Entity.class);

                // Only the code "00" counts as success; for any other code the server message text
                // is looked up as a string resource name and shown as a crouton.
                if (mAccountBalanceEntity.getCode().equals("00")) {

                    // With the Raya flag on, the listener is not called here: getRaya calls it
                    // after its own request, and a failed Raya fetch reports onFailure even though
                    // the balance itself was loaded and cached.
                    if (mAccountBalanceEntity.isRaya2019Active())
                        getRaya(context, id, listener);
                    else {

                        if (listener != null) {
                            listener.onSuccess(mAccountBalanceEntity);
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    Utils.CreateCrouton(context, Utils.getStringResourceByName(context, mAccountBalanceEntity.getMessage()), Style.ALERT, R.id.crouton);
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
                // An unsuccessful HTTP call shows the generic server-down message instead of
                // anything from the reply.
                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }));
    }

    /**
     * Same request and caching as getAccount but for a plain Context such as a widget: it shows no
     * croutons and skips the Raya follow-up, so the listener is always answered from this
     * callback.
     */
    public void getAccountV2forWidgets(final Context context, String id, final OnCallBackListener<AccountBalanceV2Entity> listener) {
        String path = String.format(Locale.getDefault(),
                "v3/balance/%s", id);
        Geeksone geeksone = new Geeksone("application/json");
        geeksone.setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT);
        geeksone.GET(new Container(Webservices.getHost(context, path)).setHeaders(Webservices.getHeader(context)).setOnResult((success, container, response, e) -> {

            Logger.json(response.getResponse());

            if (success) {
                mAccountBalanceEntity = response.getClazz(AccountBalanceV2Entity.class);

                if (mAccountBalanceEntity.getCode().equals("00")) {
                    if (listener != null) {
                        listener.onSuccess(mAccountBalanceEntity);
                    }

                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }));
    }



    /**
     * Fetches "v3/plan/<id>" and refreshes all three plan caches from that one reply; failures are
     * reported by crouton as in getAccount.
     */
    public void getLocalPlans(final Activity context, String id, final OnCallBackListener<AccountBalanceV2Entity> listener) {
        String path = String.format(Locale.getDefault(),
                "v3/plan/%s", id);
        Geeksone geeksone = new Geeksone("application/json");
        geeksone.setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT);
        geeksone.GET(new Container(Webservices.getHost(context, path)).setHeaders(Webservices.getHeader(context)).setOnResult((success, container, response, e) -> {

            Logger.json(response.getResponse());

            if (success) {
                // The reply is parsed three times, once per field, and each list getter then reads
                // its own list (local, roaming or traveller) from the matching field.
                mLocalPlan = response.getClazz(AccountBalanceV2Entity.class);
                mRoamingPlan = response.getClazz(AccountBalanceV2Entity.class);
                mTravellerPlan = response.getClazz(AccountBalanceV2Entity.class);

                // Only mLocalPlan's code decides success, and by this point all three caches have
                // been replaced whatever the code is.
                if (mLocalPlan.getCode().equals("00")) {
                    if (listener != null) {
                        listener.onSuccess(mLocalPlan);
                    }

                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    Utils.CreateCrouton(context, Utils.getStringResourceByName(context, mLocalPlan.getMessage()), Style.ALERT, R.id.crouton);
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }));
    }

    /**
     * Widget variant of getLocalPlans: same three caches and the same "00" rule, but no croutons.
     */
    public void getLocalPlansforWidgets(final Context context, String id, final OnCallBackListener<AccountBalanceV2Entity> listener) {
        String path = String.format(Locale.getDefault(),
                "v3/plan/%s", id);
        Geeksone geeksone = new Geeksone("application/json");
        geeksone.setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT);
        geeksone.GET(new Container(Webservices.getHost(context, path)).setHeaders(Webservices.getHeader(context)).setOnResult((success, container, response, e) -> {

            Logger.json(response.getResponse());

            if (success) {
                mLocalPlan = response.getClazz(AccountBalanceV2Entity.class);
                mRoamingPlan = response.getClazz(AccountBalanceV2Entity.class);
                mTravellerPlan = response.getClazz(AccountBalanceV2Entity.class);

                if (mLocalPlan.getCode().equals("00")) {
                    if (listener != null) {
                        listener.onSuccess(mLocalPlan);
                    }

                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }));
    }

    /**
     * Posts a subscription request for BaseActivity.fromNumber with creditId "EXT", blocking the
     * screen with a progress dialog until the reply arrives.
     */
    public void yearlyValiditySubscription(final Activity context, final OnCallBackListener<SubscriptionEntity> listener) {

        JSONObject jsonBody = new JSONObject();
        // A failed put is only printed, and the request is still sent with whichever fields were
        // set.
        try {
            jsonBody.put("msisdn", BaseActivity.fromNumber);
            jsonBody.put("creditId", "EXT");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Make.ProgressDialog.Show(context);

        Geeksone geeksone = new Geeksone("application/json");
        geeksone.setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT);
        geeksone.POST(new Container(Webservices.getHost(context, "v3/subscription"))
                .setHeaders(Webservices.getHeader(context)).setRequestBody(jsonBody)
                .setOnResult((success, container, response, e) -> {
                    // Dismissed first so that the dialog or crouton that follows is not covered by
                    // the progress dialog.
                    Make.ProgressDialog.Dismiss();
                    if (success) {
                        SubscriptionEntity mSubscription = response.getClazz(SubscriptionEntity.class);
                        // On "00" the listener runs before the success dialog is shown, so
                        // listener code runs while the dialog opens.
                        if (mSubscription.getCode().equals("00")) {
                            if (listener != null) {
                                listener.onSuccess(mSubscription);
                            }

                            Utils.CreateDialog(context, context.getString(R.string.dialog_subscription_successful_message));
                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }

                            // The insufficient-credit message gets a dialog offering a top-up; any
                            // other error message is shown as a crouton through the resource-name
                            // lookup.
                            if (mSubscription.getMessage().equals("api.subscription.insufficient.credit")) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(context, R.string.dialog_empty_title, R.string.dialog_proceed);
                                builder.content(context.getString(R.string.dialog_subscription_failed_message));
                                builder.negativeText(R.string.dialog_cancel);

                                CustomDialog alertDialog = builder.build();
                                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // Neither the back key nor an outside tap closes this dialog, so
                                // the user has to choose proceed or cancel.
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                                // Attached after show; confirm opens TopUpActivityV2 from the same
                                // context, while cancel runs no code of its own.
                                alertDialog.setClickListener(new CustomDialog.ClickListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        Intent intent = new Intent(context,
                                                TopUpActivityV2.class);
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                            } else {
                                Utils.CreateCrouton(context, Utils.getStringResourceByName(context, mSubscription.getMessage()), Style.ALERT, R.id.crouton);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                    }
                }));
    }

    /**
     * Keeps rows that are freebies and not pending, so a pending freebie is left out; the result
     * is a new list and the input list is not changed.
     */
    public List<AccountPlanDetails> getFreebiesList(List<AccountPlanDetails> list) {
        List<AccountPlanDetails> filteredList = new ArrayList<>();
        // A null list throws NullPointerException here, since the loop has no guard.
        for (AccountPlanDetails e : list)
            if (e.isFreebies() && !e.isPending())
                filteredList.add(e);

        return filteredList;
    }


    /**
     * True as soon as any plan has a data quota above zero. A negative quota, which
     * getCategorizedPlan treats as unlimited, does not count here, and an empty list gives false.
     */
    public boolean containsDataPlan(List<BalanceSubscriptionPlanEntity> list) {
        List<BalanceSubscriptionPlanEntity> filteredList = new ArrayList<>();
        Boolean isDataPlan = false;
        for (BalanceSubscriptionPlanEntity e : list) {
            if (e.getDataQuota() > 0) {
                isDataPlan = true;
            }
        }

        return isDataPlan;
    }

    /**
     * Counterpart of getFreebiesList for plan entities: keeps paid, non-freebie plans that are not
     * pending, in a new list.
     */
    public List<BalanceSubscriptionPlanEntity> getSubscribedList(List<BalanceSubscriptionPlanEntity> list) {
        List<BalanceSubscriptionPlanEntity> filteredList = new ArrayList<>();
        for (BalanceSubscriptionPlanEntity e : list)
            if (!e.isFreebies() && !e.isPending())
                filteredList.add(e);

        return filteredList;
    }

    /**
     * Same paid-and-not-pending filter as getSubscribedList, applied to rows already split out by
     * getCategorizedPlan.
     */
    public List<AccountPlanDetails> getSubPlanSubscribedList(List<AccountPlanDetails> list) {
        List<AccountPlanDetails> filteredList = new ArrayList<>();
        for (AccountPlanDetails e : list)
            if (!e.isFreebies() && !e.isPending())
                filteredList.add(e);

        return filteredList;
    }

    /**
     * Splits each plan into one row per allowance whose quota is not zero, copying the plan's
     * name, freebie flag, pending flag and expiry onto every row; an invalid list gives an empty
     * result.
     */
    public List<AccountPlanDetails> getCategorizedPlan(List<BalanceSubscriptionPlanEntity> list) {
        List<AccountPlanDetails> filteredList = new ArrayList<>();

        if (Utils.isValidList(list)) {
            for (BalanceSubscriptionPlanEntity e : list) {

                AccountPlanDetails dataRemainder = null;
                // A zero quota means the plan has no such allowance and gives no row; any negative
                // quota is kept and marked unlimited.
                if (e.getDataQuota() != 0) {
                    dataRemainder = new AccountPlanDetails()
                            .setPlanName(e.getName())
                            .setPlanType(PlanType.Data)
                            .setQuota(e.getDataQuota())
                            .setUsage(e.getDataUsage())
                            .setUnlimited((e.getDataQuota() < 0))
                            .setFreebies(e.isFreebies())
                            .setPending(e.isPending())
                            .setExpiry(e.getExpiry());
                }

                AccountPlanDetails smsRemainder = null;
                if (e.getSmsQuota() != 0) {
                    smsRemainder = new AccountPlanDetails()
                            .setPlanName(e.getName())
                            .setPlanType(PlanType.SMS)
                            .setQuota(e.getSmsQuota())
                            .setUsage(e.getSmsUsage())
                            .setUnlimited((e.getSmsQuota() < 0))
                            .setFreebies(e.isFreebies())
                            .setPending(e.isPending())
                            .setExpiry(e.getExpiry());
                }

                AccountPlanDetails onNetRemainder = null;
                if (e.getVoiceOnnetQuota() != 0) {
                    onNetRemainder = new AccountPlanDetails()
                            .setPlanName(e.getName())
                            .setPlanType(PlanType.OnNet)
                            .setQuota(e.getVoiceOnnetQuota())
                            .setUsage(e.getVoiceOnnetUsage())
                            .setUnlimited((e.getVoiceOnnetQuota() < 0))
                            .setFreebies(e.isFreebies())
                            .setPending(e.isPending())
                            .setExpiry(e.getExpiry());
                }

                AccountPlanDetails offNetRemainder = null;
                if (e.getVoiceOffnetQuota() != 0) {
                    offNetRemainder = new AccountPlanDetails()
                            .setPlanName(e.getName())
                            .setPlanType(PlanType.OffNet)
                            .setQuota(e.getVoiceOffnetQuota())
                            .setUsage(e.getVoiceOffnetUsage())
                            .setUnlimited((e.getVoiceOffnetQuota() < 0))
                            .setFreebies(e.isFreebies())
                            .setPending(e.isPending())
                            .setExpiry(e.getExpiry());
                }

                AccountPlanDetails bundleRemainder = null;
                if (e.getBundleCreditQuota() != 0) {
                    bundleRemainder = new AccountPlanDetails()
                            .setPlanName(e.getName())
                            .setPlanType(PlanType.Bundle)
                            .setQuota(e.getBundleCreditQuota())
                            .setUsage(e.getBundleCreditUsage())
                            .setUnlimited((e.getBundleCreditQuota() < 0))
                            .setFreebies(e.isFreebies())
                            .setPending(e.isPending())
                            .setExpiry(e.getExpiry());
                }

                // Rows are added as data, off-net, on-net, SMS, bundle, not in the order they were
                // built; e.g. a plan with data quota 1024, SMS 0 and on-net -1 yields a data row
                // followed by an unlimited on-net row.
                if (dataRemainder != null) filteredList.add(dataRemainder);
                if (offNetRemainder != null) filteredList.add(offNetRemainder);
                if (onNetRemainder != null) filteredList.add(onNetRemainder);
                if (smsRemainder != null) filteredList.add(smsRemainder);
                if (bundleRemainder != null) filteredList.add(bundleRemainder);

            }
        }

        return filteredList;
    }

    /**
     * Removes announcements in place from the cached balance's list. An announcement goes when its
     * plan type matches a local or roaming plan the user holds, or when its category is Roaming
     * while the country code is MY. Any exception, such as one from a missing balance or plan
     * cache, is printed and stops the filtering, leaving earlier removals in place.
     */
    public void filterAnnouncementList() {
        try {
            // An invalid announcement list leaves nothing to filter, so the method returns at
            // once.
            if (!Utils.isValidList(mAccountBalanceEntity.getAnnoucements())) {
                return;
            }
            Iterator<PlanAnnouncementsEntity> iterator = mAccountBalanceEntity.getAnnoucements().iterator();
            while (iterator.hasNext()) {
                PlanAnnouncementsEntity planAnnouncementsEntity = iterator.next();
                // An announcement is removed once, however many conditions match it
                boolean shouldRemove = false;
                // The roaming loop sits inside this check, so when the local list is invalid
                // roaming matches are not checked either.
                if (mLocalPlan != null && Utils.isValidList(mLocalPlan.getLocalPlans())) {
                    for (BalanceSubscriptionPlanEntity entity : mLocalPlan.getLocalPlans()) {
                        // Plan types are compared ignoring case, so "DATA" and "data" match.
                        if (planAnnouncementsEntity.getPlanType().equalsIgnoreCase(entity.getPlanType())) {
                            shouldRemove = true;
                        }
                    }

                    for (BalanceSubscriptionPlanEntity entity : mRoamingPlan.getRoamingPlans()) {
                        if (planAnnouncementsEntity.getPlanType().equalsIgnoreCase(entity.getPlanType())) {
                            shouldRemove = true;
                        }
                    }
                }

                // Checked for every announcement whatever the plan loops found; before a balance
                // is loaded getCountryCode gives "" and this never matches.
                if (planAnnouncementsEntity.getSubscriptionPlan().getCategory().equalsIgnoreCase("Roaming") &&
                        getCountryCode().equalsIgnoreCase("MY")) {
                    shouldRemove = true;
                }

                if (shouldRemove) {
                    // Removing through the iterator keeps the loop's position valid while the list
                    // shrinks.
                    iterator.remove();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums every plan into one BalancePlanTotalEntity and then groups the totals into one row per
     * allowance; an invalid list gives an empty list without computing totals.
     */
    public List<BalancePlanPackageDetailsEntity> getTotalQuotaUsage(List<BalanceSubscriptionPlanEntity> list) {

        List<BalancePlanPackageDetailsEntity> filteredList = new ArrayList<>();

        if (Utils.isValidList(list)) {
            BalancePlanTotalEntity totalEntity = new BalancePlanTotalEntity().getTotalQuotaUsage(list);
            filteredList = planGrouping(totalEntity);
        }

        return filteredList;
    }


    /**
     * Makes one entry per allowance type whose total quota is above zero or the unlimited value
     * -9999. For example, totals of data 0 and SMS 100 give only an SMS entry.
     */
    private List<BalancePlanPackageDetailsEntity> planGrouping(BalancePlanTotalEntity e) {
        // Unlike getCategorizedPlan, a negative total other than -9999, such as -1, gets no row
        // here. The rows keep the same order as there: data, off-net, on-net, SMS, bundle.
        List<BalancePlanPackageDetailsEntity> filteredList = new ArrayList<>();

        BalancePlanPackageDetailsEntity dataPlan = null;
        if (e.getTotalDataQuota() > 0 || e.getTotalDataQuota() == -9999.0) {
            dataPlan = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.Data)
                    .setQuota(e.getTotalDataQuota())
                    .setUsage(e.getTotalDataUsage())
                    .setUnlimited(e.getTotalDataQuota() == -9999.0)
                    .setExpiryPlan(e.getDataExpiry());
        }

        BalancePlanPackageDetailsEntity smsPlan = null;
        if (e.getTotalSmsQuota() > 0 || e.getTotalSmsQuota() == -9999.0)
            smsPlan = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.SMS)
                    .setQuota(e.getTotalSmsQuota())
                    .setUsage(e.getTotalSmsUsage())
                    .setUnlimited(e.getTotalSmsQuota() == -9999.0)
                    .setExpiryPlan(e.getSmsExpiry());

        BalancePlanPackageDetailsEntity offNetPlan = null;
        if (e.getTotalVoiceOffnetQuota() > 0 || e.getTotalVoiceOffnetQuota() == -9999.0)
            offNetPlan = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.OffNet)
                    .setQuota(e.getTotalVoiceOffnetQuota())
                    .setUsage(e.getTotalVoiceOffnetUsage())
                    .setUnlimited(e.getTotalVoiceOffnetQuota() == -9999.0)
                    .setExpiryPlan(e.getOffnetExpiry());

        BalancePlanPackageDetailsEntity onNetPlan = null;
        if (e.getTotalVoiceOnnetQuota() > 0 || e.getTotalVoiceOnnetQuota() == -9999.0)
            onNetPlan = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.OnNet)
                    .setQuota(e.getTotalVoiceOnnetQuota())
                    .setUsage(e.getTotalVoiceOnnetUsage())
                    .setUnlimited(e.getTotalVoiceOnnetQuota() == -9999.0)
                    .setExpiryPlan(e.getOnnetExpiry());

        BalancePlanPackageDetailsEntity bundlePlan = null;
        if (e.getTotalBundleCreditQuota() > 0 || e.getTotalBundleCreditQuota() == -9999.0)
            bundlePlan = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.Bundle)
                    .setQuota(e.getTotalBundleCreditQuota())
                    .setUsage(e.getTotalBundleCreditUsage())
                    .setUnlimited(e.getTotalBundleCreditQuota() == -9999.0)
                    .setExpiryPlan(e.getBundleExpiry());

        if (dataPlan != null) filteredList.add(dataPlan);
        if (offNetPlan != null) filteredList.add(offNetPlan);
        if (onNetPlan != null) filteredList.add(onNetPlan);
        if (smsPlan != null) filteredList.add(smsPlan);
        if (bundlePlan != null) filteredList.add(bundlePlan);

        return filteredList;
    }


    /**
     * Second step of getAccount when the Raya flag is set: loads "raya/result/<id>", caches it in
     * mRaya, picks currentWeek and then passes the balance already cached by getAccount to the
     * listener. It does not check a reply code and shows no crouton on failure.
     */
    private void getRaya(final Activity context, String id, final OnCallBackListener<AccountBalanceV2Entity> listener) {
        String path = String.format(Locale.getDefault(),
                "raya/result/%s", id);
        Geeksone geeksone = new Geeksone("application/json");
        geeksone.setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT);
        geeksone.GET(new Container(Webservices.getHost(context, path)).setHeaders(Webservices.getHeader(context)).setOnResult((success, container, response, e) -> {

            if (success) {
                mRaya = response.getClazz(Raya.class);

                // Must run after mRaya is assigned, because checkWeek reads the week objects from
                // it.
                checkWeek(mRaya.getCurrentWeek());

                if (listener != null) {
                    listener.onSuccess(mAccountBalanceEntity);
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }));
    }

    /**
     * Maps week numbers 1 to 5 onto the matching week of mRaya, e.g. 3 selects getWeek3(); 0, 6 or
     * any other value clears currentWeek to null. For 1 to 5, mRaya must already be set.
     */
    public void checkWeek(int week) {
        switch (week) {
            case 1:
                currentWeek = mRaya.getWeek1();
                break;
            case 2:
                currentWeek = mRaya.getWeek2();
                break;
            case 3:
                currentWeek = mRaya.getWeek3();
                break;
            case 4:
                currentWeek = mRaya.getWeek4();
                break;
            case 5:
                currentWeek = mRaya.getWeek5();
                break;
            default:
                currentWeek = null;
        }
    }

    public String getTariffPlanName() {
        return tariffPlanName;
    }

    public void setTariffPlanName(String tariffPlanName) {
        this.tariffPlanName = tariffPlanName;
    }

    /**
     * Returns the session list last parsed by getLoginSessions, or the value given to
     * setSubscriptionEntity.
     */
    public SessionListEntity getSubscriptionEntity() {
        return mSessionListEntity;
    }

    public void setSubscriptionEntity(SessionListEntity mSessionListEntity) {
        this.mSessionListEntity = mSessionListEntity;
    }

    /**
     * Loads the list of login sessions and caches it. It dismisses a progress dialog it never
     * shows, so the caller shows one first.
     */
    public void getLoginSessions(final Activity context, final OnCallBackListener<SessionListEntity> listener) {

        Geeksone geeksone = new Geeksone("application/json");
        geeksone.setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT);
        geeksone.GET(new Container(Webservices.getHost(context, "v3/session"))
                .setHeaders(Webservices.getHeader(context))
                .setOnResult((success, container, response, e) -> {
                    Make.ProgressDialog.Dismiss();
                    // Goes by the parsed object rather than the success flag, and any non-null
                    // result reaches onSuccess whatever its code, so the listener must check
                    // getCode itself; onFailure comes only when getClazz gives null.
                    mSessionListEntity = response.getClazz(SessionListEntity.class);
                    if (mSessionListEntity != null) {
                        if (mSessionListEntity.getCode().equals("00")) {
                            if (listener != null) {
                                listener.onSuccess(mSessionListEntity);
                            }
                        } else {
                            if (listener != null) {
                                listener.onSuccess(mSessionListEntity);
                            }
                        }
                    } else {
                        Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }));

    }

    /**
     * Ends the session of deviceId through a DELETE with the id as a query parameter, e.g.
     * "v3/session?deviceId=abc", and caches the reply in mLogoutEntity. Like getLoginSessions, it
     * dismisses a dialog the caller must have shown.
     */
    public void removeLoginSessions(final Activity context, String deviceId, final OnCallBackListener<LogoutEntity> listener) {

        String path = String.format(Locale.getDefault(), "v3/session?deviceId=%s", deviceId);
        Geeksone geeksone = new Geeksone("application/json");
        geeksone.setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT);
        geeksone.DELETE(new Container(Webservices.getHost(context, path))
                .setHeaders(Webservices.getHeader(context))
                .setOnResult((success, container, response, e) -> {
                    Make.ProgressDialog.Dismiss();
                    mLogoutEntity = response.getClazz(LogoutEntity.class);
                    if (mLogoutEntity != null) {
                        // A non-"00" code shows the server message, looked up as a resource name,
                        // and goes to onFailure.
                        if (mLogoutEntity.getCode().equals("00")) {
                            if (listener != null) {
                                listener.onSuccess(mLogoutEntity);
                            }
                        } else {
                            Utils.CreateCrouton(context, Utils.getStringResourceByName(context, mLogoutEntity.getMessage()), Style.ALERT, R.id.crouton);
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    } else {
                        Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }));
    }

    /**
     * Checks registration for msisdn on the SDK host with the SDK headers rather than the main
     * host. It shows and dismisses its own progress dialog, sets no timeout of its own, and does
     * not cache the result.
     */
    public void checkPrihatinRegistration(Activity context, String msisdn, OnCallBackListener<PrihatinEntity> listener) {
        String url = String.format(Locale.getDefault(), "ePrihatin/registration/%s", msisdn);
        Make.ProgressDialog.Show(context);
        new Geeksone("application/json")
                .GET(new Container(Webservices.getSDKHost(context, url))
                        .setHeaders(Webservices.getSDKHeader(context))
                        .setOnResult(((success, container, response, e) -> {
                            Make.ProgressDialog.Dismiss();
                            PrihatinEntity result = response.getClazz(PrihatinEntity.class);
                            if (result != null) {
                                // This group of calls accepts either "00" or "200" as success; any
                                // other code shows a generic crouton instead of the server
                                // message.
                                if (result.getCode().equals("00") || result.getCode().equals("200")) {
                                    if (listener != null) {
                                        listener.onSuccess(result);
                                    }

                                } else {
                                    Utils.CreateCrouton(context, R.string.something_went_wrong, Style.ALERT, R.id.crouton);
                                    if (listener != null) {
                                        listener.onFailure();
                                    }

                                }
                            } else {
                                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }

                            }
                        })));
    }

    /**
     * Posts nric, msisdn and name for registration; a failed put is silently ignored, and the
     * request is sent with whichever fields were set.
     */
    public void prihatinRegistration(Activity context, String nric, String msisdn, String name, OnCallBackListener<PrihatinEntity> listener) {
        Make.ProgressDialog.Show(context);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("nric", nric);
            jsonBody.put("msisdn", msisdn);
            jsonBody.put("name", name);
        } catch (Exception ignored) {
        }
        new Geeksone("application/json")
                .POST(new Container(Webservices.getSDKHost(context, "ePrihatin/registration"))
                        .setRequestBody(jsonBody)
                        .setHeaders(Webservices.getSDKHeader(context))
                        .setOnResult(((success, container, response, e) -> {
                            Make.ProgressDialog.Dismiss();
                            PrihatinEntity result = response.getClazz(PrihatinEntity.class);
                            if (result != null) {
                                // Same two accepted codes and the same croutons as
                                // checkPrihatinRegistration.
                                if (result.getCode().equals("00") || result.getCode().equals("200")) {
                                    if (listener != null) {
                                        listener.onSuccess(result);
                                    }

                                } else {
                                    Utils.CreateCrouton(context, R.string.something_went_wrong, Style.ALERT, R.id.crouton);
                                    if (listener != null) {
                                        listener.onFailure();
                                    }

                                }
                            } else {
                                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }

                            }
                        })));
    }

    /**
     * Eligibility check for msisdn; its progress dialog carries the check_eligibility text instead
     * of the plain spinner used by the other calls.
     */
    public void checkPrihatinEligibility(final Activity context, String msisdn, final OnCallBackListener<PrihatinEligiblityEntity> listener) {

        String path = String.format(Locale.getDefault(), "ePrihatin/eligibilityCheck/%s", msisdn);
        Make.ProgressDialog.ShowWithMessage(context, context.getString(R.string.check_eligibility));
        new Geeksone("application/json")
                .GET(new Container(Webservices.getSDKHost(context, path))
                        .setHeaders(Webservices.getSDKHeader(context))
                        .setOnResult(((success, container, response, e) -> {
                            Make.ProgressDialog.Dismiss();
                            PrihatinEligiblityEntity result = response.getClazz(PrihatinEligiblityEntity.class);
                            if (result != null) {
                                if (result.getCode().equals("00") || result.getCode().equals("200")) {
                                    if (listener != null) {
                                        listener.onSuccess(result);
                                    }

                                } else {
                                    Utils.CreateCrouton(context, R.string.something_went_wrong, Style.ALERT, R.id.crouton);
                                    if (listener != null) {
                                        listener.onFailure();
                                    }

                                }
                            } else {
                                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        })));

    }

    /**
     * Requests termination with a GET on "ePrihatin/termination/<msisdn>"; the reply is read only
     * as a BaseResponse, so just its code matters.
     */
    public void terminatePrihatin(final Activity context, String msisdn, final OnCallBackListener<BaseResponse> listener) {
        String path = String.format(Locale.getDefault(), "ePrihatin/termination/%s", msisdn);
        Make.ProgressDialog.Show(context);
        new Geeksone("application/json")
                .GET(new Container(Webservices.getSDKHost(context, path))
                        .setHeaders(Webservices.getSDKHeader(context))
                        .setOnResult(((success, container, response, e) -> {
                            Make.ProgressDialog.Dismiss();
                            BaseResponse result = response.getClazz(BaseResponse.class);
                            if (result != null) {
                                if (result.getCode().equals("00") || result.getCode().equals("200")) {
                                    if (listener != null) {
                                        listener.onSuccess(result);
                                    }

                                } else {
                                    Utils.CreateCrouton(context, R.string.something_went_wrong, Style.ALERT, R.id.crouton);
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            } else {
                                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        })));
    }

    /**
     * Undoes a termination through "ePrihatin/termination/revoke/<msisdn>", with the same codes
     * and croutons as terminatePrihatin.
     */
    public void revokeTerminatePrihatin(final Activity context, String msisdn, final OnCallBackListener<BaseResponse> listener) {
        String path = String.format(Locale.getDefault(), "ePrihatin/termination/revoke/%s", msisdn);
        Make.ProgressDialog.Show(context);
        new Geeksone("application/json")
                .GET(new Container(Webservices.getSDKHost(context, path))
                        .setHeaders(Webservices.getSDKHeader(context))
                        .setOnResult(((success, container, response, e) -> {
                            Make.ProgressDialog.Dismiss();
                            BaseResponse result = response.getClazz(BaseResponse.class);
                            if (result != null) {
                                if (result.getCode().equals("00") || result.getCode().equals("200")) {
                                    if (listener != null) {
                                        listener.onSuccess(result);
                                    }

                                } else {
                                    Utils.CreateCrouton(context, R.string.something_went_wrong, Style.ALERT, R.id.crouton);
                                    if (listener != null) {
                                        listener.onFailure();
                                    }

                                }
                            } else {
                                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        })));
    }

    /**
     * Takes no account id; it only asks the SDK host for the live status and hands the parsed
     * entity to the listener.
     */
    public void checkPrihatinLive(final Activity context, final OnCallBackListener<PrihatinLiveEntity> listener) {
        Make.ProgressDialog.Show(context);
        new Geeksone("application/json")
                .GET(new Container(Webservices.getSDKHost(context, "ePrihatin/live"))
                        .setHeaders(Webservices.getSDKHeader(context))
                        .setOnResult(((success, container, response, e) -> {
                            Make.ProgressDialog.Dismiss();
                            PrihatinLiveEntity result = response.getClazz(PrihatinLiveEntity.class);
                            if (result != null) {
                                if (result.getCode().equals("00") || result.getCode().equals("200")) {
                                    if (listener != null) {
                                        listener.onSuccess(result);
                                    }

                                } else {
                                    Utils.CreateCrouton(context, R.string.something_went_wrong, Style.ALERT, R.id.crouton);
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            } else {
                                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        })));

    }

    /**
     * Fetches the device bundle for nric. It dismisses a progress dialog without showing one, so
     * the caller shows it before calling.
     */
    public void getPrihatinDeviceBundle(Activity context, String nric, final OnCallBackListener<PrihatinDeviceBundleEntity> listener) {
        String url = String.format(Locale.getDefault(), "ePrihatin/prihatinDeviceBundle/%s", nric);
        new Geeksone("application/json")
                .GET(new Container(Webservices.getSDKHost(context, url))
                        .setHeaders(Webservices.getSDKHeader(context))
                        .setOnResult(((success, container, response, e) -> {
                            Make.ProgressDialog.Dismiss();
                            PrihatinDeviceBundleEntity result = response.getClazz(PrihatinDeviceBundleEntity.class);
                            if (result != null) {
                                if (result.getCode().equals("00") || result.getCode().equals("200")) {
                                    if (listener != null) {
                                        listener.onSuccess(result);
                                    }
                                } else {
                                    Utils.CreateCrouton(context, R.string.something_went_wrong, Style.ALERT, R.id.crouton);
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            } else {
                                Utils.CreateCrouton(context, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }

                        })));

    }
}
