// Stand-in for the OneSignal 3.x push SDK: works offline, keeps a generated player id, subscription and tags in SharedPreferences; no push token.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps player id, subscription flag and tags in the "OneSignal" SharedPreferences with no server;
 * init makes the id once and answers queued idsAvailable calls, and id and tag callbacks run on
 * the main thread.
 */
public class OneSignal {
    private static SharedPreferences prefs;
    private static boolean initDone;
    private static final List<IdsAvailableHandler> pendingIds = new ArrayList<>();
    public static NotificationReceivedHandler receivedHandler;
    public static NotificationOpenedHandler openedHandler;

    public enum OSInFocusDisplayOption { Notification }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Ignores its argument, unlike OneSignal, which unsubscribes the device when notifications
         * are turned off.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            synchronized (OneSignal.class) {
                prefs = context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
                if (!prefs.contains("player_id")) {
                    prefs.edit().putString("player_id", UUID.randomUUID().toString()).apply();
                }
                initDone = true;
                for (IdsAvailableHandler h : pendingIds) answerIds(h);
                pendingIds.clear();
            }
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (initDone) answerIds(handler);
        else pendingIds.add(handler);
    }

    private static void answerIds(IdsAvailableHandler handler) {
        final String playerId = prefs.getString("player_id", null);
        // The registration id is always null here; OneSignal passes the push token once it has
        // one.
        post(() -> handler.idsAvailable(playerId, null));
    }

    public static void setSubscription(boolean enable) {
        if (prefs != null) prefs.edit().putBoolean("subscribed", enable).apply();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(prefs == null || prefs.getBoolean("subscribed", true)));
    }

    public static void getTags(final GetTagsHandler handler) {
        final JSONObject tags = readTags();
        post(() -> handler.tagsAvailable(tags));
    }

    public static synchronized void sendTag(String key, String value) {
        JSONObject tags = readTags();
        try {
            tags.put(key, value);
        } catch (JSONException ignored) {
        }
        if (prefs != null) prefs.edit().putString("tags", tags.toString()).apply();
    }

    public static synchronized void deleteTag(String key) {
        JSONObject tags = readTags();
        tags.remove(key);
        if (prefs != null) prefs.edit().putString("tags", tags.toString()).apply();
    }

    private static JSONObject readTags() {
        try {
            return new JSONObject(prefs == null ? "{}" : prefs.getString("tags", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
