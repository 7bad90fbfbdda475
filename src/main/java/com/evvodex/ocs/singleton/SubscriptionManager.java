/*
 * Keeps process-wide subscription state, namely the last fetched plan entity and three booster
 * flags, and works over the local plan list held by AccountManager. Helper methods copy, filter
 * and reshape those plans into lists of package detail entries for display. The network methods
 * send requests through Geeksone to the v3 subscription, add-on, plan and roaming endpoints, using
 * the header from Webservices. Each result handler dismisses the shared progress dialog, then
 * reports through OnCallBackListener and shows croutons for errors. reset() swaps in a fresh
 * instance, clearing the cached entity and the flags.
 */
package com.evvodex.ocs.singleton;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.RoamingCountryEntity;
import com.evvodex.ocs.RoamingCountryItem;
import com.evvodex.ocs.TopUpActivityV2;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionPlanDetailsEntity;
import com.evvodex.ocs.entity.SubscriptionPlansV2Item;
import com.evvodex.ocs.entity.SubscriptionRequest;
import com.evvodex.ocs.entity.SubscriptionV3Entity;
import com.evvodex.ocs.entity.account.BalancePlanPackageDetailsEntity;
import com.evvodex.ocs.entity.account.BalanceSubscriptionPlanEntity;
import com.evvodex.ocs.enums.PlanType;
import com.evvodex.ocs.enums.SubscriptionPackage;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class SubscriptionManager {

    /**
     * Created lazily by get(); reset() replaces it, so code holding an earlier instance keeps the
     * old state.
     */
    private static SubscriptionManager mInstance = null;

    /**
     * Written by getSubscriptionPlan on every response, including null when the response does not
     * parse.
     */
    private SubscriptionV3Entity mSubscriptionEntity;

    /**
     * These start false and change only through the chainable setters below.
     */
    private boolean isBoosterChatSubscribed;
    private boolean isBoosterSocialSubscribed;
    private boolean isBoosterMusicSubscribed;

    public static SubscriptionManager get() {
        if (mInstance == null) {
            mInstance = new SubscriptionManager();
        }
        return mInstance;
    }

    public static void reset() {
        mInstance = new SubscriptionManager();
    }

    public SubscriptionV3Entity getSubscriptionEntity() {
        return mSubscriptionEntity;
    }

    public void setSubscriptionEntity(SubscriptionV3Entity entity) {
        this.mSubscriptionEntity = entity;
    }

    public boolean isBoosterChatSubscribed() {
        return isBoosterChatSubscribed;
    }

    /**
     * Returns this so the three booster setters can be chained in one expression.
     */
    public SubscriptionManager setBoosterChatSubscribed(boolean boosterChatSubscribed) {
        isBoosterChatSubscribed = boosterChatSubscribed;
        return this;
    }

    public boolean isBoosterSocialSubscribed() {
        return isBoosterSocialSubscribed;
    }

    public SubscriptionManager setBoosterSocialSubscribed(boolean boosterSocialSubscribed) {
        isBoosterSocialSubscribed = boosterSocialSubscribed;
        return this;
    }

    public boolean isBoosterMusicSubscribed() {
        return isBoosterMusicSubscribed;
    }

    public SubscriptionManager setBoosterMusicSubscribed(boolean boosterMusicSubscribed) {
        isBoosterMusicSubscribed = boosterMusicSubscribed;
        return this;
    }

    /**
     * Returns the first basic-internet plan in AccountManager's local list, or null when there is
     * none.
     */
    public BalanceSubscriptionPlanEntity getSubscribedFBIPlan() {
        for (BalanceSubscriptionPlanEntity entity : AccountManager.getInstance().getLocalPlanList()) {
            if (entity.isBasicInternet()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Removes basic-internet plans in place through the iterator, which avoids
     * ConcurrentModificationException. The list passed in is changed and returned, so it must
     * support remove.
     */
    public List<BalanceSubscriptionPlanEntity> filterFBIPlan(List<BalanceSubscriptionPlanEntity> list) {
        for (final Iterator<BalanceSubscriptionPlanEntity> iterator = list.iterator(); iterator.hasNext(); ) {
            final BalanceSubscriptionPlanEntity entity = iterator.next();
            if (entity.isBasicInternet()) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * True when the copied local plan list passes Utils.isValidList.
     */
    public boolean isPlanSubscribed() {
        return Utils.isValidList(getSubscribedPlanList());
    }

    /**
     * Returns a new list, so callers can change it without altering AccountManager's list; it is
     * empty when the local list fails Utils.isValidList.
     */
    public List<BalanceSubscriptionPlanEntity> getSubscribedPlanList() {
        final List<BalanceSubscriptionPlanEntity> list = new ArrayList<>();

        if (Utils.isValidList(AccountManager.getInstance().getLocalPlanList())) {
            list.addAll(AccountManager.getInstance().getLocalPlanList());
        }

        return list;
    }

    /**
     * Keeps the plans whose isPending() is false, in local-list order; e.g. [A pending, B, C]
     * gives [B, C].
     */
    public List<BalanceSubscriptionPlanEntity> filterPendingList() {
        final List<BalanceSubscriptionPlanEntity> pendingList = new ArrayList<>();

        final List<BalanceSubscriptionPlanEntity> list = getSubscribedPlanList();
        for (BalanceSubscriptionPlanEntity entity : list) {
            if (!entity.isPending()) {
                pendingList.add(entity);
            }
        }

        return pendingList;
    }

    /**
     * The loop does not stop at a match, so the last pending plan wins: [A pending, B, C pending]
     * returns C. A list failing Utils.isValidList returns null.
     */
    public BalanceSubscriptionPlanEntity getPendingPlan(List<BalanceSubscriptionPlanEntity> list) {
        BalanceSubscriptionPlanEntity result = null;
        if (Utils.isValidList(list)) {
            for (BalanceSubscriptionPlanEntity entity : list) {
                if (entity.isPending()) {
                    result = entity;
                }
            }
        }
        return result;
    }

    /**
     * Builds one entry for each quota above zero or equal to the unlimited value -9999. Zero and
     * other negative quotas produce no entry.
     */
    public List<BalancePlanPackageDetailsEntity> getPlanCategoryList(BalanceSubscriptionPlanEntity subscribedPlanEntity) {
        List<BalancePlanPackageDetailsEntity> result = new ArrayList<>();

        BalancePlanPackageDetailsEntity detailsEntity1 = null;
        // E.g. a data quota of 5000 gives a Data entry with unlimited false, and -9999 gives one
        // with unlimited true.
        if (subscribedPlanEntity.getDataQuota() > 0 || subscribedPlanEntity.getDataQuota() == -9999) {
            detailsEntity1 = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.Data)
                    .setQuota(subscribedPlanEntity.getDataQuota())
                    .setUsage(subscribedPlanEntity.getDataUsage())
                    .setUnlimited(subscribedPlanEntity.getDataQuota() == -9999);
        }

        BalancePlanPackageDetailsEntity detailsEntity2 = null;
        if (subscribedPlanEntity.getSmsQuota() > 0 || subscribedPlanEntity.getSmsQuota() == -9999) {
            detailsEntity2 = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.SMS)
                    .setQuota(subscribedPlanEntity.getSmsQuota())
                    .setUsage(subscribedPlanEntity.getSmsUsage())
                    .setUnlimited(subscribedPlanEntity.getSmsQuota() == -9999);
        }

        BalancePlanPackageDetailsEntity detailsEntity3 = null;
        if (subscribedPlanEntity.getVoiceOffnetQuota() > 0 || subscribedPlanEntity.getVoiceOffnetQuota() == -9999) {
            detailsEntity3 = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.OffNet)
                    .setQuota(subscribedPlanEntity.getVoiceOffnetQuota())
                    .setUsage(subscribedPlanEntity.getVoiceOffnetUsage())
                    .setUnlimited(subscribedPlanEntity.getVoiceOffnetQuota() == -9999);
        }

        BalancePlanPackageDetailsEntity detailsEntity4 = null;
        if (subscribedPlanEntity.getVoiceOnnetQuota() > 0 || subscribedPlanEntity.getVoiceOnnetQuota() == -9999) {
            detailsEntity4 = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.OnNet)
                    .setQuota(subscribedPlanEntity.getVoiceOnnetQuota())
                    .setUsage(subscribedPlanEntity.getVoiceOnnetUsage())
                    .setUnlimited(subscribedPlanEntity.getVoiceOnnetQuota() == -9999);
        }

        BalancePlanPackageDetailsEntity detailsEntity5 = null;
        if (subscribedPlanEntity.getBundleCreditQuota() > 0 || subscribedPlanEntity.getBundleCreditQuota() == -9999) {
            detailsEntity5 = new BalancePlanPackageDetailsEntity()
                    .setPlanType(PlanType.Bundle)
                    .setQuota(subscribedPlanEntity.getBundleCreditQuota())
                    .setUsage(subscribedPlanEntity.getBundleCreditUsage())
                    .setUnlimited(subscribedPlanEntity.getBundleCreditQuota() == -9999);
        }

        // Entries are added in the order Data, OffNet, OnNet, SMS, Bundle, not the order they were
        // built in. E.g. data 5000, SMS -9999, and voice and bundle quotas of 0 yield [Data, SMS].
        if (Objects.nonNull(detailsEntity1))
            result.add(detailsEntity1);

        if (Objects.nonNull(detailsEntity3))
            result.add(detailsEntity3);

        if (Objects.nonNull(detailsEntity4))
            result.add(detailsEntity4);

        if (Objects.nonNull(detailsEntity2))
            result.add(detailsEntity2);

        if (Objects.nonNull(detailsEntity5))
            result.add(detailsEntity5);

        return result;
    }

    /**
     * Splits the comma-separated action string and swaps ADD and STOP for localized labels,
     * keeping any other token unchanged: "ADD,STOP,RENEW" gives [add label, stop label, "RENEW"].
     * Tokens are not trimmed, so " STOP" stays as it is. The callback gets the labels only when it
     * is non-null and Utils.isValidArray accepts them; otherwise nothing is reported.
     */
    public void getSubscriptionAction(Activity activity, BalanceSubscriptionPlanEntity entity, OnCategoryCallBack callBack) {
        String[] actions = entity.getAction().split(",");
        String[] actionLabels = new String[actions.length];

        for (int i = 0; i < actions.length; i++) {
            String label = actions[i];
            if (actions[i].equals("ADD")) {
                label = activity.getString(R.string.subscription_add_plan);
            } else if (actions[i].equals("STOP")) {
                label = activity.getString(R.string.subscription_stop_plan);
            }
            actionLabels[i] = label;
        }

        if (callBack != null && Utils.isValidArray(actionLabels)) {
            callBack.isValidArray(actionLabels);
        }
    }

    /**
     * Posts {msisdn, creditId} as JSON to v3/subscription with the long timeouts. Code "00" goes
     * to onSuccess. Any other code calls onFailure, then shows the insufficient-credit dialog or a
     * crouton with the string resource named by the response message. No response calls onFailure
     * and shows the server-down crouton. An exception while building the request is printed, and
     * the listener is not called.
     */
    public void subscription(final Activity activity, String msisdn, String creditId, final OnCallBackListener<SubscriptionEntity> listener) {
        try {
            JSONObject sendObject = new JSONObject();
            sendObject.put("msisdn", msisdn);
            sendObject.put("creditId", creditId);

            Logger.json(sendObject.toString());

            new Geeksone("application/json")
                    .setTimeout(Webservices.LONG_CONNECTION_TIMEOUT, Webservices.LONG_READ_TIMEOUT)
                    .POST(new Container(Webservices.getHost(activity, "v3/subscription"))
                            .setHeaders(Webservices.getHeader(activity))
                            .setRequestBody(sendObject)
                            .setOnResult((isResponse, data, geeksone, errors) -> {
                                // Dismissed before any branch, so the progress dialog closes
                                // whatever the outcome.
                                Make.ProgressDialog.Dismiss();

                                Logger.json(geeksone.getJSON());

                                if (isResponse) {
                                    final SubscriptionEntity subscriptionEntity = geeksone.getClazz(SubscriptionEntity.class);
                                    if (subscriptionEntity.getCode().equals("00")) {
                                        if (listener != null) {
                                            listener.onSuccess(subscriptionEntity);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onFailure();
                                        }

                                        // Only this exact message key opens the top-up prompt; any
                                        // other key is looked up as a string resource name.
                                        if (subscriptionEntity.getMessage().equals("api.subscription.insufficient.credit")) {
                                            promptInsufficientBalanceDialog(activity);
                                        } else {
                                            Utils.CreateCrouton(activity, Utils.getStringResourceByName(activity, subscriptionEntity.getMessage()), Style.ALERT, R.id.crouton);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                    Utils.CreateCrouton(activity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                }
                            })
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the SubscriptionRequest object to the same endpoint as subscription. Every parsed
     * response goes to onSuccess whatever its code, so the listener must check the code itself;
     * only a missing response calls onFailure.
     */
    public void subscribe(final Activity activity, SubscriptionRequest request, final OnCallBackListener<SubscriptionEntity> listener) {
        try {
            // Gson here only serializes the request for the log; the object itself is what becomes
            // the body.
            Gson gson = new GsonBuilder().create();
            Logger.json(gson.toJson(request));

            new Geeksone("application/json")
                    .setTimeout(Webservices.LONG_CONNECTION_TIMEOUT, Webservices.LONG_READ_TIMEOUT)
                    .POST(new Container(Webservices.getHost(activity, "v3/subscription"))
                            .setHeaders(Webservices.getHeader(activity))
                            .setRequestBody(request)
                            .setOnResult((isResponse, data, geeksone, errors) -> {
                                Make.ProgressDialog.Dismiss();

                                Logger.json(geeksone.getResponse());

                                if (isResponse) {
                                    final SubscriptionEntity subscriptionEntity = geeksone.getClazz(SubscriptionEntity.class);

                                    if (listener != null) {
                                        listener.onSuccess(subscriptionEntity);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                    Utils.CreateCrouton(activity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                }
                            })
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same request shape and result handling as subscription, sent to
     * v3/subscriptionAddOn with fixed timeouts of 8000 and 10000 in place of the Webservices
     * constants.
     */
    public void addOn(final Activity activity, String msisdn, String creditId, final OnCallBackListener<SubscriptionEntity> listener) {
        try {
            JSONObject sendObject = new JSONObject();
            sendObject.put("msisdn", msisdn);
            sendObject.put("creditId", creditId);

            Logger.json(sendObject.toString());

            new Geeksone("application/json")
                    .setTimeout(8000, 10000)
                    .POST(new Container(Webservices.getHost(activity, "v3/subscriptionAddOn"))
                            .setHeaders(Webservices.getHeader(activity))
                            .setRequestBody(sendObject)
                            .setOnResult((isResponse, data, geeksone, errors) -> {
                                Make.ProgressDialog.Dismiss();

                                Logger.json(geeksone.getJSON());

                                if (isResponse) {
                                    final SubscriptionEntity subscriptionEntity = geeksone.getClazz(SubscriptionEntity.class);
                                    if (subscriptionEntity.getCode().equals("00")) {
                                        if (listener != null) {
                                            listener.onSuccess(subscriptionEntity);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onFailure();
                                        }

                                        if (subscriptionEntity.getMessage().equals("api.subscription.insufficient.credit")) {
                                            promptInsufficientBalanceDialog(activity);
                                        } else {
                                            Utils.CreateCrouton(activity, Utils.getStringResourceByName(activity, subscriptionEntity.getMessage()), Style.ALERT, R.id.crouton);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                    Utils.CreateCrouton(activity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                }
                            })
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that back and outside touches cannot cancel. Confirm starts TopUpActivityV2
     * from act, and cancel does nothing in this listener.
     */
    private void promptInsufficientBalanceDialog(final Activity act) {

        CustomDialog.Builder builder = new CustomDialog.Builder(act, R.string.dialog_empty_title, R.string.dialog_proceed);
        builder.content(act.getString(R.string.dialog_subscription_failed_message));
        builder.negativeText(R.string.dialog_cancel);

        CustomDialog dialog = builder.build();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setClickListener(new CustomDialog.ClickListener() {

            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(act, TopUpActivityV2.class);
                act.startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    public void getSubscriptionPlan(final Activity activity, String token, String countryCode, final OnCallBackListener<SubscriptionV3Entity> listener) {

        // Token and country code go into the path as given: token "abc" with "MY" gives
        // "v3/subscriptionPlan/abc?countryCode=MY", so both must already be valid inside a URL.
        String format = String.format(Locale.getDefault(), "v3/subscriptionPlan/%1$s?countryCode=%2$s", token, countryCode);

        new Geeksone("application/json")
                .setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT)
                .GET(new Container(Webservices.getHost(activity, format))
                        .setHeaders(Webservices.getHeader(activity))
                        .setOnResult((isResponse, data, geeksone, errors) -> {
                            Make.ProgressDialog.Dismiss();

                            // Stored before the code is checked, so the field also holds non-"00"
                            // responses and null. The branch depends on whether parsing produced
                            // an entity, not on isResponse.
                            mSubscriptionEntity = geeksone.getClazz(SubscriptionV3Entity.class);
                            if (mSubscriptionEntity != null) {
                                if (mSubscriptionEntity.getCode().equals("00")) {
                                    if (listener != null) {
                                        listener.onSuccess(mSubscriptionEntity);
                                    }
                                } else {
                                    // The message is shown as raw text, not looked up as a
                                    // resource name, and onSuccess still follows, so the listener
                                    // also receives non-"00" entities.
                                    Utils.CreateCrouton(activity, mSubscriptionEntity.getMessage(), Style.ALERT, R.id.crouton);

                                    if (listener != null) {
                                        listener.onSuccess(mSubscriptionEntity);
                                    }
                                }
                            } else {
                                Utils.CreateCrouton(activity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        })
                );
    }

    /**
     * Any non-zero quota makes an entry, negatives included, in the order DATA, SMS, VOICE_OFFNET,
     * VOICE_ONNET, BUNDLE_CREDIT. A non-null frequency, whatever its value, adds a YEARLY_VALIDITY
     * entry with no quota set. E.g. data 1024 with all other quotas 0 and a frequency gives [DATA
     * 1024, YEARLY_VALIDITY].
     */
    public List<SubscriptionPlanDetailsEntity> getPlanPackageDetails(SubscriptionPlansV2Item item) {
        List<SubscriptionPlanDetailsEntity> list = new ArrayList<>();

        if (item.getQuotaData() != 0) {
            SubscriptionPlanDetailsEntity planDetailsEntity = new SubscriptionPlanDetailsEntity();
            planDetailsEntity.setType(SubscriptionPackage.DATA);
            planDetailsEntity.setQuota(item.getQuotaData());
            list.add(planDetailsEntity);
        }

        if (item.getQuotaSMS() != 0) {
            SubscriptionPlanDetailsEntity planDetailsEntity = new SubscriptionPlanDetailsEntity();
            planDetailsEntity.setType(SubscriptionPackage.SMS);
            planDetailsEntity.setQuota(item.getQuotaSMS());
            list.add(planDetailsEntity);
        }

        if (item.getQuotaCallOffnet() != 0) {
            SubscriptionPlanDetailsEntity planDetailsEntity = new SubscriptionPlanDetailsEntity();
            planDetailsEntity.setType(SubscriptionPackage.VOICE_OFFNET);
            planDetailsEntity.setQuota(item.getQuotaCallOffnet());
            list.add(planDetailsEntity);
        }

        if (item.getQuotaCallOnnet() != 0) {
            SubscriptionPlanDetailsEntity planDetailsEntity = new SubscriptionPlanDetailsEntity();
            planDetailsEntity.setType(SubscriptionPackage.VOICE_ONNET);
            planDetailsEntity.setQuota(item.getQuotaCallOnnet());
            list.add(planDetailsEntity);
        }

        if (item.getQuotaBundleCredit() != 0) {
            SubscriptionPlanDetailsEntity planDetailsEntity = new SubscriptionPlanDetailsEntity();
            planDetailsEntity.setType(SubscriptionPackage.BUNDLE_CREDIT);
            planDetailsEntity.setQuota(item.getQuotaBundleCredit());
            list.add(planDetailsEntity);
        }

        if (item.getFrequency() != null) {
            SubscriptionPlanDetailsEntity planDetailsEntity = new SubscriptionPlanDetailsEntity();
            planDetailsEntity.setType(SubscriptionPackage.YEARLY_VALIDITY);
            list.add(planDetailsEntity);
        }

        return list;
    }

    /**
     * Fetches v3/roamingCountry. As in getSubscriptionPlan, a non-"00" code shows the message and
     * still calls onSuccess with whatever country list was parsed, possibly null; only an unparsed
     * response calls onFailure.
     */
    public void getRoamingCountry(final Activity activity, final OnCallBackListener<List<RoamingCountryItem>> listener) {

        new Geeksone("application/json")
                .setTimeout(Webservices.SHORT_CONNECTION_TIMEOUT, Webservices.SHORT_READ_TIMEOUT)
                .GET(new Container(Webservices.getHost(activity, "v3/roamingCountry"))
                        .setHeaders(Webservices.getHeader(activity))
                        .setOnResult((isResponse, data, geeksone, errors) -> {
                            Logger.json(geeksone.getResponse());

                            Make.ProgressDialog.Dismiss();

                            RoamingCountryEntity roamingCountryEntity = geeksone.getClazz(RoamingCountryEntity.class);
                            if (roamingCountryEntity != null) {
                                final List<RoamingCountryItem> roamingCountry = roamingCountryEntity.getRoamCountry();
                                if (roamingCountryEntity.getCode().equals("00")) {
                                    if (listener != null) {
                                        listener.onSuccess(roamingCountry);
                                    }
                                } else {
                                    Utils.CreateCrouton(activity, roamingCountryEntity.getMessage(), Style.ALERT, R.id.crouton);

                                    if (listener != null) {
                                        listener.onSuccess(roamingCountry);
                                    }
                                }
                            } else {
                                Utils.CreateCrouton(activity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        })
                );
    }

    /**
     * Receives the labels built by getSubscriptionAction, one per action token in the same order.
     */
    public interface OnCategoryCallBack {
        void isValidArray(String[] results);
    }
}
