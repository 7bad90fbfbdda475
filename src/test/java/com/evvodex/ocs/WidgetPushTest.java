/*
 * Drives the app's push-notification handling and home-screen widget under Robolectric, against a
 * test server that the per-test setup starts. The push test builds OneSignal notifications with
 * push and hands them to the SDK's received and opened handlers. It then reads back, through
 * opened, the activity each open starts. The widget tests create a widget whose view, through the
 * HomeScreen shadow, receives every provider-wide update; they poll that view with shows and text
 * and tap it with click. Static sign-in, number and deep-link state is cleared before each test
 * because it lives past a single test.
 */
package com.evvodex.ocs;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.Inbox;
import com.evvodex.ocs.entity.InboxMessageItem;
import com.evvodex.ocs.receiver.WidgetProvider;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.EvvodexServices;
import com.evvodex.ocs.utilities.Utils;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications (OneSignal's handlers driven as its SDK calls them) and the home-screen widget with its refresh service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetPushTest.HomeScreen.class)
public class WidgetPushTest {
    Application app;
    StandInServer server;

    @Before
    public void device() throws Exception {
        // Runs before each test. The fields cleared below are static, so without this one test's
        // signed-in state, chosen number or pending link would reach the next.
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        MainActivity.isLogin = false;
        BaseActivity.fromNumber = null;
        BaseActivity.msisdnEntity = null;
        // Drops any pending link; pushIsStoredAndOpened checks that this field is null again once
        // the splash has handed its link on.
        DeepLinkingManager.reset();
        // a reveal cut off by an earlier test's end would keep the splash's animations from running
        ValueAnimator.clearAllAnimations();
    }

    /** A push is kept in the inbox; opening it follows its launch URL, then its data's link, else shows its detail. */
    @Test
    public void pushIsStoredAndOpened() throws Exception {
        // Marks the coach screen as seen, so the splash built later goes on to start MainActivity,
        // which the test waits for.
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        Utils.Insert(app, SplashActivity.IS_FIRST_TIME_COACH_SEEN, true);
        List<Intent> told = new ArrayList<>();
        // Counts local broadcasts with the Notification.New action; each received push must
        // announce itself exactly once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("Notification.New"));

        // No launch URL and no data, so opening it falls through to the inbox detail screen.
        OSNotification plain = push(7, "Bonus data", null, null);
        OneSignal.receivedHandler.notificationReceived(plain);
        // Idling runs what the handler posted to the main looper before the inbox is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<?> stored = Inbox.get(app).findInbox(app).getMessageList();
        assertEquals(1, stored.size());
        assertEquals("Bonus data", ((InboxMessageItem) stored.get(0)).getTitle());
        assertEquals(1, told.size());

        // The detail screen is built from the very intent the open started, so its title shows
        // what that intent carried.
        Intent detail = opened(plain);
        assertEquals(InboxDetailsActivity.class.getName(), detail.getComponent().getClassName());
        InboxDetailsActivity details = Robolectric.buildActivity(InboxDetailsActivity.class, detail).setup().get();
        assertEquals("Bonus data", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());

        // An http(s) launch URL goes to the in-app web view, with the address in the url extra.
        Intent web = opened(push(8, "Promo", "https://www.telco.example/promo", null));
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.telco.example/promo", web.getStringExtra("url"));

        // An evvodex:// launch URL restarts the app at the splash, which hands the link on to the main screen.
        Intent splash = opened(push(9, "Your history", "evvodex://history", null));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity launch = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The splash starts its next screen asynchronously, so the test polls for a queued
        // activity rather than reading it at once.
        TestSupport.await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TransactionHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The link is cleared once used, so a later launch would not reopen the history screen.
        assertNull(DeepLinkingManager.get().pushNotificationDeepLinkUri);

        // With the main screen open, a link in the push's data opens its screen from there.
        assertEquals(InboxActivity.class.getName(), opened(push(10, "Inbox", null, new JSONObject().put("uri", "evvodex://inbox"))).getComponent().getClassName());
    }

    /** Placed signed in, before a number is chosen, the widget shows the session's number's balance, points and plan; its clicks; the number chooser; the 15-minute refresh. */
    @Test
    public void widgetShowsAndRefreshes() throws Exception {
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget runs the provider's update for a new id. The HomeScreen shadow makes later
        // provider-wide updates reach this id as well.
        int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.layout_widget_new);
        View widget = shadowOf(manager).getViewFor(id);
        // The update fetches in the background. The test therefore waits until the content block
        // is visible and both the plan name and the balance are non-empty before checking values.
        TestSupport.await(() -> shows(widget, R.id.layout_widget_ll_content) && text(widget, R.id.tv_widget_data_plan_name).length() > 0
                && text(widget, R.id.tv_widget_account_balance).length() > 0);
        assertEquals("RM 50.00", text(widget, R.id.tv_widget_account_balance));
        assertEquals("1,500pts", text(widget, R.id.tv_widget_big_points));
        assertEquals("PLAN30", text(widget, R.id.tv_widget_data_plan_name));
        assertEquals("12%", text(widget, R.id.tv_widget_data_plan_quota));
        // UPDATE_STATE ends true after a successful fill. widgetErrors checks that it stays false
        // when the number is not the session's.
        assertTrue(Utils.GetBoolean(app, WidgetProvider.UPDATE_STATE));

        // click idles the looper after the tap, so the activity the tap starts is already queued.
        click(widget, R.id.iv_widget_logo);
        Intent logo = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), logo.getComponent().getClassName());
        assertEquals(0, logo.getIntExtra("clickFromWidget", -1));
        // LAST_UPDATE must move forward after the refresh tap, which shows a fresh update ran
        // rather than only a redraw.
        long updated = Utils.GetLong(app, WidgetProvider.LAST_UPDATE);
        click(widget, R.id.iv_widget_refresh);
        TestSupport.await(() -> Utils.GetLong(app, WidgetProvider.LAST_UPDATE) > updated);
        click(widget, R.id.llChooseMobileNum);
        assertEquals(WidgetPopUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The chooser lists the account's numbers; choosing one updates the widget.
        WidgetPopUpActivity popUp = Robolectric.buildActivity(Online.class).setup().get();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.widget_popup_lvSelectMSISDN) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_popup_lvSelectMSISDN)).getCount() == 2);
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.widget_popup_lvSelectMSISDN);
        // populateItems lays out the rows so getChildAt returns a clickable row; index 1 is the
        // second of the two numbers.
        shadowOf(numbers).populateItems();
        numbers.getChildAt(1).performClick();
        // The choice is saved under numberSelected, the same key widgetErrors writes directly.
        assertEquals("0123000003", Utils.Get(app, "numberSelected"));
        assertTrue(popUp.isFinishing());
        // The chosen number has no data plan and a balance of its own, so the widget switches to
        // the no-plan row.
        TestSupport.await(() -> "0123000003".equals(text(widget, R.id.tv_widget_mobile_num)) && shows(widget, R.id.ll_widget_no_data_plan)
                && "RM 5.00".equals(text(widget, R.id.tv_widget_account_balance)));
        // Tapping the no-plan row opens subscriptions for the selected number through the static
        // BaseActivity.fromNumber, which is why device clears it.
        click(widget, R.id.ll_widget_no_data_plan);
        assertEquals(SubscriptionOptionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0123000003", BaseActivity.fromNumber);

        // The refresh service updates the widget and arms a 15-minute alarm, whose receiver starts it again.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(EvvodexServices.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // An elapsed-realtime wakeup alarm counts from boot, so it is not shifted by wall-clock
        // changes, and it wakes the device.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Sending the pending intent delivers the alarm's broadcast; idling lets its receiver run
        // and start the service.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Drains every started-service intent, because earlier steps may have queued others ahead
        // of the one under test.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(String.valueOf(i.getComponent()));
        assertTrue(started.toString(), started.contains(new ComponentName(app, EvvodexServices.class).toString()));
        // The restarted service re-arms about 15 minutes from the same moment, so the new trigger
        // must lie within 60,000 ms of the first.
        assertEquals(alarm.triggerAtTime, alarms.peekNextScheduledAlarm().triggerAtTime, 60_000);
    }

    /** A widget never updated (or offline) gets the no-connection notice, and a number the session does not own shows the sign-in prompt. */
    @Test
    public void widgetErrors() throws Exception {
        // Built without a prior update, the chooser shows the no-internet dialog first.
        WidgetPopUpActivity popUp = Robolectric.buildActivity(WidgetPopUpActivity.class).setup().get();
        assertEquals(app.getString(R.string.dialog_widget_no_internet_title),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // Dismissing should finish the activity; idling runs the dismiss handling before
        // isFinishing is checked.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(popUp.isFinishing());

        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        // Saved before the widget exists, so the very first update already uses a number the
        // session does not own.
        Utils.Insert(app, "numberSelected", "0123000002");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(WidgetProvider.class, R.layout.layout_widget_new));
        TestSupport.await(() -> shows(widget, R.id.layout_widget_ll_login));
        assertFalse(shows(widget, R.id.layout_widget_ll_content));
        // Neither the content block nor a successful update flag: the failed ownership check
        // leaves UPDATE_STATE false.
        assertFalse(Utils.GetBoolean(app, WidgetProvider.UPDATE_STATE));
    }

    /** The phone is online, as its network check (a ping of a public address) would find; no test runs that ping. */
    public static class Online extends WidgetPopUpActivity {
        @Override
        public boolean hasConnectivity() {
            return true;
        }
    }

    /** The home screen: it shows whatever RemoteViews the app pushes for its provider. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Routes a provider-wide update to each id the provider has, so the per-id view that
            // getViewFor returns receives it too.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Builds a notification as the SDK would deliver it. notificationID is "n" plus the Android
     * id, so 7 gives n7, and the body is the title followed by " for you". A null launchUrl or
     * data leaves that branch unused.
     */
    static OSNotification push(int androidId, String title, String launchUrl, JSONObject data) {
        OSNotification n = new OSNotification();
        n.androidNotificationId = androidId;
        n.payload = new OSNotificationPayload();
        n.payload.notificationID = "n" + androidId;
        n.payload.title = title;
        n.payload.body = title + " for you";
        n.payload.launchURL = launchUrl;
        n.payload.additionalData = data;
        return n;
    }

    /**
     * Calls the registered opened handler directly with an open result wrapping the notification.
     * It returns the next activity the app started, or null if it started none.
     */
    Intent opened(OSNotification n) {
        OSNotificationOpenResult r = new OSNotificationOpenResult();
        r.notification = n;
        OneSignal.openedHandler.notificationOpened(r);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A tap on the widget: the launcher sends its pending intent, the app gets the broadcast. */
    static void click(View widget, int id) {
        // performClick fires the tapped view's pending intent; idling lets the receiving component
        // handle it before the caller checks what started.
        widget.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static boolean shows(View widget, int id) {
        return widget.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View widget, int id) {
        // Assumes the id names a TextView; a ClassCastException means the layout no longer
        // matches.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
