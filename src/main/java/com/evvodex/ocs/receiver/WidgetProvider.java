/*
 * Drives a home-screen widget that shows the selected mobile number's balance, points and
 * data-plan usage. onUpdate builds one shared RemoteViews with texts, click actions and size-based
 * layout, pushes it to every instance of this widget, then starts two independent loads and shows
 * the loading block. The account-balance load runs in an AsyncTask, and the plan load runs through
 * an AccountManager callback; each success fills its own part of the shared views and switches to
 * the content block, and each failure switches to the error handling. Clicks come back as
 * broadcasts with custom actions that onReceive turns into activity launches or a refresh.
 */
package com.evvodex.ocs.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.BaseActivity;
import com.evvodex.ocs.SplashActivity;
import com.evvodex.ocs.SubscriptionOptionsActivity;
import com.evvodex.ocs.WidgetPopUpActivity;
import com.evvodex.ocs.entity.AccountBalanceEntity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.entity.account.BalanceSubscriptionPlanEntity;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.PlanUtils;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Intent actions for the click PendingIntents; onReceive matches on them to decide what a tap
     * does.
     */
    private static final String APPLAUNCHCLICK = "logo";
    private static final String REFRESHCLICK = "refresh";
    private static final String MENUCLICK = "menu";
    private static final String SUBSCRIBECLICK = "subscribe";

    /**
     * States passed to ShowCorrectView to choose which of the loading, login and content blocks is
     * visible.
     */
    private static final int LOADING = 1;
    private static final int ERROR = 2;
    private static final int CONTENT = 3;

    /**
     * Storage keys for Utils.Insert: the last good balance as JSON, the time it was saved in
     * milliseconds, and a success flag.
     */
    public static final String JSON_ACCOUNT = "JSON_ACCOUNT";
    public static final String LAST_UPDATE = "LAST_UPDATE";
    public static final String UPDATE_STATE = "UPDATE_STATE";

    /**
     * Set only in onUpdate, so a call that arrives without going through onUpdate first sees null
     * here.
     */
    private Context context;
    private AccountBalanceEntity accountBalanceEntity;
    private String resp;
    /**
     * Static so the layout built by one broadcast is reused by later ones until the next onUpdate
     * rebuilds it. Every update pushes this one shared object.
     */
    private static RemoteViews remoteViews;

    /**
     * Filled by the getPlan callback and read by populatePlanDetails.
     */
    private List<BalanceSubscriptionPlanEntity> mLocalPlan, mRoamingPlan, mTravellerPlan;
    private boolean isRoamingActive = false, isTraveller;
    /**
     * Static, so once a plan response carries local plans it stays true for later broadcasts in
     * the same process.
     */
    private static boolean isSubscribe = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // remoteViews is cleared so the getRemoteViews call below builds a fresh layout instead of
        // reusing the previous one.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;
        remoteViews = null;

        // Loops over every instance of this widget known to the manager rather than the ids passed
        // in. The first pass creates the views; later passes get the same object back from
        // getRemoteViews.
        for (int widgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class))) {
            remoteViews = getRemoteViews();

            Configuration conf = new Configuration();
            // Applies the language saved in settings as the default locale and resource
            // configuration, so the getString calls below return strings in that language.
            Locale locale = new Locale(Utils.Get(context, "setting", "language"));
            Locale.setDefault(locale);
            conf.locale = locale;
            context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());

            remoteViews.setTextViewText(R.id.tv_widget_loading, context.getString(R.string.widget_loading));
            remoteViews.setTextViewText(R.id.tv_widget_login, context.getString(R.string.widget_login_continue));
            remoteViews.setTextViewText(R.id.tv_widget_no_data_plan, context.getString(R.string.widget_subscribe));

            // The logo, login block and both lower rows all open the app; the number chooser and
            // refresh icon get their own actions.
            remoteViews.setOnClickPendingIntent(R.id.layout_widget_ll_login, getPendingSelfIntent(context, APPLAUNCHCLICK));
            remoteViews.setOnClickPendingIntent(R.id.iv_widget_logo, getPendingSelfIntent(context, APPLAUNCHCLICK));
            remoteViews.setOnClickPendingIntent(R.id.llSecondRow, getPendingSelfIntent(context, APPLAUNCHCLICK));
            remoteViews.setOnClickPendingIntent(R.id.rlWidgetThirdRow, getPendingSelfIntent(context, APPLAUNCHCLICK));

            remoteViews.setOnClickPendingIntent(R.id.llChooseMobileNum, getPendingSelfIntent(context, MENUCLICK));
            remoteViews.setOnClickPendingIntent(R.id.iv_widget_refresh, getPendingSelfIntent(context, REFRESHCLICK));

            // Resets the quota bar to empty until plan data arrives.
            remoteViews.setProgressBar(R.id.pb_widget_quota, 100, 0, false);

            // The rebuilt views no longer hold this widget's size choices, so they are applied again.
            Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
            // Size handling runs only when the host has reported a minimum height for this widget.
            if (options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT))
                onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, options);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }

        // Both loads are started before the loading state is shown, and each one later calls
        // ShowCorrectView itself, so the widget ends in whichever state the last finished load
        // sets.
        getPlan();

        getAccountBalance = new GetAccountBalance();
        getAccountBalance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ShowCorrectView(LOADING);
    }

    @Override
    public void onReceive(Context context, Intent intent1) {
        super.onReceive(context, intent1);

        // super.onReceive dispatches the standard widget broadcasts such as update and options
        // change; the branches below handle only the custom click actions.
        if (APPLAUNCHCLICK.equals(intent1.getAction())) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra("clickFromWidget", 0);
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK replaces
            // any task the app already has open.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else if (REFRESHCLICK.equals(intent1.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WidgetProvider.class.getName()));
            // Refresh reruns the full update path, which rebuilds the views and starts both loads
            // again.
            onUpdate(context, appWidgetManager, appWidgetIds);

            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        } else if (MENUCLICK.equals(intent1.getAction())) {
            Intent intent = new Intent(context, WidgetPopUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else if (SUBSCRIBECLICK.equals(intent1.getAction())) {
            // The chosen number is handed to BaseActivity through a static field before the
            // subscription screen opens.
            BaseActivity.fromNumber = Utils.Get(context, "numberSelected");
            Intent intent = new Intent(context, SubscriptionOptionsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    private void ShowCorrectView(int state) {
        // Does nothing when no views have been built, for example when context was never set.
        if (remoteViews != null) {
            try {
                switch (state) {
                    case LOADING:
                        remoteViews.setViewVisibility(R.id.layout_widget_ll_loading, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.layout_widget_ll_login, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_widget_ll_content, View.GONE);
                        break;
                    case ERROR:
                        // With a selected number, the last cached balance decides the block: a
                        // cached code of 00 keeps the content block, anything else shows login.
                        // With no number selected, login is shown directly.
                        if (Utils.Get(context, "numberSelected") != null && !Utils.Get(context, "numberSelected").isEmpty()) {
                            // fall back to the last cached balance
                            accountBalanceEntity = new Gson().fromJson(Utils.Get(context, JSON_ACCOUNT), AccountBalanceEntity.class);

                            if (accountBalanceEntity != null && accountBalanceEntity.getCode().equals("00")) {
                                remoteViews.setViewVisibility(R.id.layout_widget_ll_content, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.layout_widget_ll_loading, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_widget_ll_login, View.GONE);
                            } else {
                                remoteViews.setViewVisibility(R.id.layout_widget_ll_login, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.layout_widget_ll_loading, View.GONE);
                                // The login click is set again here so the login block still opens
                                // the app when this state is reached.
                                remoteViews.setOnClickPendingIntent(R.id.layout_widget_ll_login, getPendingSelfIntent(context, APPLAUNCHCLICK));
                                remoteViews.setViewVisibility(R.id.layout_widget_ll_content, View.GONE);
                            }
                        }
                        else {
                            remoteViews.setOnClickPendingIntent(R.id.layout_widget_ll_login, getPendingSelfIntent(context, APPLAUNCHCLICK));
                            remoteViews.setViewVisibility(R.id.layout_widget_ll_login, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.layout_widget_ll_loading, View.GONE);
                            remoteViews.setViewVisibility(R.id.layout_widget_ll_content, View.GONE);
                        }
                        break;
                    case CONTENT:
                        remoteViews.setViewVisibility(R.id.layout_widget_ll_loading, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_widget_ll_login, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_widget_ll_content, View.VISIBLE);
                        break;
                }

                // The update goes to every instance of this widget through the component name, not
                // to a single id.
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName widget = new ComponentName(context, WidgetProvider.class);
                appWidgetManager.updateAppWidget(widget, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private GetAccountBalance getAccountBalance = null;

    /**
     * Fetches the balance off the main thread and stores it in the enclosing instance's field for
     * onPostExecute to read.
     */
    private class GetAccountBalance extends AsyncTask<Void, Void, Void> {

        /**
         * Set when the task object is created, so the logged time covers queueing as well as the
         * request.
         */
        long startTime = System.nanoTime();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                accountBalanceEntity = Webservices.GetAccountBalance(context,
                        Utils.Get(context, "numberSelected"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("pepega", "doInBackground: GetAccountBalance result " + (System.nanoTime() - startTime));

            // Code 00 is the only response treated as success; on success the response is cached
            // so a later failure can still show the content block.
            if (accountBalanceEntity != null && accountBalanceEntity.getCode().equals("00")) {
                Utils.Insert(context, JSON_ACCOUNT, new Gson().toJson(accountBalanceEntity));

                Utils.Insert(context, LAST_UPDATE, System.currentTimeMillis());
                Utils.Insert(context, UPDATE_STATE, true);

                populateAccountDetails();
            } else {
                ShowCorrectView(ERROR);
            }
        }
    }

    /**
     * All PendingIntents use request code 0 and this same receiver, but their actions differ, so
     * the system keeps them as separate intents instead of merging them.
     */
    private PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void getPlan() {
        try {
            final long startTime = System.nanoTime();

            // Requests plans for the selected number; the listener runs either onSuccess or
            // onFailure when the result is ready.
            AccountManager.getInstance().getLocalPlansforWidgets(context, Utils.Get(context, "numberSelected"), new OnCallBackListener<AccountBalanceV2Entity>() {

                @Override
                public void onSuccess(AccountBalanceV2Entity entity) {
                    try {
                        Log.d("pepega", "onSuccess: getPlan() " + (System.nanoTime() - startTime));

                        // A non-null local plan list marks the number as subscribed, even if the
                        // list is empty.
                        if (entity.getLocalPlans() != null) {
                            isSubscribe = true;
                            mLocalPlan = entity.getLocalPlans();
                        }
                        // Roaming is active when the first roaming plan is not pending; traveller
                        // plans are kept only when the entity reports a traveller. A null roaming
                        // list throws here, and the catch below prints it without updating the
                        // views.
                        if (entity.getRoamingPlans().size() != 0) {
                            mRoamingPlan = entity.getRoamingPlans();
                            isRoamingActive = !entity.getRoamingPlans().get(0).isPending();
                            if (entity.isTraveller()) {
                                isTraveller = entity.isTraveller();

                                mTravellerPlan = entity.getTravellerPlans();
                            }
                        }

                        populatePlanDetails();
                        ShowCorrectView(CONTENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    ShowCorrectView(ERROR);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateAccountDetails() {
        // Reuses the shared views, creating them only if none exist yet.
        remoteViews = getRemoteViews();

        String bigPts = "N/A";
        try {
            // The points string is parsed as an int and grouped with US separators, so "12345"
            // becomes "12,345pts"; a null or non-numeric value leaves N/A.
            bigPts = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(accountBalanceEntity.getBigPoint())) + "pts";
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }

        String balance = "N/A";
        try {
            // Balance is parsed as a double and formatted with two decimals after RM; a null or
            // unparsable value leaves N/A.
            balance = UFormat.format("RM %.2f", Double.parseDouble(accountBalanceEntity.getBalance()));
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }

        remoteViews.setTextViewText(R.id.tv_widget_big_points, bigPts);
        remoteViews.setTextViewText(R.id.tv_widget_account_balance, balance);
        ShowCorrectView(CONTENT);
    }

    private void populatePlanDetails() {
        remoteViews = getRemoteViews();

        // An empty name after the loop means no qualifying data plan was found, and it selects the
        // subscribe prompt below.
        String name = "", expiry = "";
        double dataUsage = 0, dataQuota = 0;

        if (mLocalPlan != null && !mLocalPlan.isEmpty()) {
            for (BalanceSubscriptionPlanEntity localPlan : mLocalPlan) {
                // A plan counts only when both usage and quota are present, it is neither
                // basic-internet nor freebies, and its type is data in any case. Usage and quota
                // add up across matching plans, while name and expiry come from the last match.
                if (localPlan.getDataQuota() != null && localPlan.getDataUsage() != null && !localPlan.isBasicInternet() && !localPlan.isFreebies() && localPlan.getPlanType().equalsIgnoreCase("data")){
                    name = localPlan.getName();
                    expiry = PlanUtils.getExpiryDays(context, localPlan.getExpiry());
                    dataUsage = dataUsage + localPlan.getDataUsage();
                    dataQuota = dataQuota + localPlan.getDataQuota();
                }
            }

            if(isTraveller ){
                dataUsage = dataUsage + 0;
            }
            if(isTraveller ){
                dataQuota = dataQuota + 0;
            }
        }

        String mobileNumber = Utils.Get(context, "numberSelected");

        remoteViews.setTextViewText(R.id.tv_widget_mobile_num, mobileNumber);

        // With no data plan the subscribe block is shown and made clickable, and the plan details
        // and expiry are hidden.
        if (name.isEmpty()) {
            remoteViews.setOnClickPendingIntent(R.id.ll_widget_no_data_plan, getPendingSelfIntent(context, SUBSCRIBECLICK));

            remoteViews.setViewVisibility(R.id.ll_widget_no_data_plan, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_widget_data_plan_expiry, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_widget_data_plan_details, View.GONE);

        } else {

            remoteViews.setViewVisibility(R.id.ll_widget_no_data_plan, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_widget_data_plan_details, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_widget_data_plan_expiry, View.VISIBLE);

            remoteViews.setTextViewText(R.id.tv_widget_data_plan_name, name);

            // a quota of -1 or 100 * 1024 and above is shown as unlimited
            if (dataQuota != -1 && !((dataQuota >= (100 * 1024)))) {
                // The percentage is truncated by the int cast: quotas of 1024 and 2048 with usage
                // of 512 and 1024 give 1536 / 3072 = 50%, and 1000 of 3000 gives 33%. A zero quota
                // gives 0 to avoid dividing by zero.
                int percentage = dataQuota == 0 ? 0 : (int) ((dataUsage / dataQuota) * 100);

                remoteViews.setTextViewText(R.id.tv_widget_data_plan_quota, percentage + "%");
                remoteViews.setProgressBar(R.id.pb_widget_quota, 100, percentage, false);
            } else {
                remoteViews.setTextViewText(R.id.tv_widget_data_plan_quota, context.getString(R.string.plan_unlimited));
                remoteViews.setProgressBar(R.id.pb_widget_quota, 100, 100, false);
            }

            // An empty expiry shows N/A, and "today" in any case shows Expires Today; any other
            // text is shown as returned.
            expiry = expiry.isEmpty() ? "N/A" : expiry.equalsIgnoreCase("today") ? "Expires Today" : expiry;
            remoteViews.setTextViewText(R.id.tv_widget_data_plan_expiry, expiry);
        }
        ShowCorrectView(CONTENT);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        // Returns early when there is no context to build views with, which happens when this
        // method is reached without onUpdate having run on this instance.
        remoteViews = getRemoteViews();
        if (remoteViews == null) {
            return;
        }

        // The host reports this height in dp, while the padding values below are read in pixels.
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        int paddingHorizontal = (int) context.getResources().getDimension(R.dimen.SubMargin);
        int paddingVertical = (int) context.getResources().getDimension(R.dimen.small_margin);
        // These changes are made on the shared RemoteViews, so later updates keep them until the
        // next onUpdate rebuilds the views.
        if (minHeight < 110) {
            // Below 110 dp the second row is hidden and the vertical padding is dropped so the
            // content still fits.
            remoteViews.setViewVisibility(R.id.llSecondRow, View.GONE);
            remoteViews.setViewPadding(R.id.layout_widget_ll_content, paddingHorizontal, 0, paddingHorizontal, 0);
        } else {
            remoteViews.setViewVisibility(R.id.llSecondRow, View.VISIBLE);
            remoteViews.setViewPadding(R.id.layout_widget_ll_content, paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        }

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Creates the shared layout lazily and returns the existing one otherwise; it returns null
     * when neither views nor a context are present.
     */
    private RemoteViews getRemoteViews() {
        if (remoteViews == null && context != null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_new);
        }
        return remoteViews;
    }
}
