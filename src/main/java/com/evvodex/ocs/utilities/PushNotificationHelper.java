/*
 * Wraps the OneSignal SDK for tag updates, fetching the push client id, and the setup that stores
 * incoming notifications and routes taps. The received handler files each notification under the
 * signed-in user's inbox or under a shared inbox named null. It then saves the Inbox and
 * broadcasts the message locally. The opened handler tries four routes in order and stops at the
 * first that applies: an app-scheme launch URL, an https launch URL, a uri in the additional data,
 * then the matching inbox message.
 */
package com.evvodex.ocs.utilities;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.onesignal.OneSignal;
import com.evvodex.ocs.InboxDetailsActivity;
import com.evvodex.ocs.SplashActivity;
import com.evvodex.ocs.WebviewActivity;
import com.evvodex.ocs.entity.Inbox;
import com.evvodex.ocs.entity.InboxItem;
import com.evvodex.ocs.entity.InboxMessageItem;
import com.evvodex.ocs.singleton.DeepLinkingManager;

import org.json.JSONObject;

public class PushNotificationHelper {

    /**
     * Waits for OneSignal to return the tags, then deletes the given key; the returned tags are
     * not read.
     */
    static public void getTags(final String key) {
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                deleteTag(key);
            }
        });
    }

    static public void sendTag(final String key, final String value) {
        OneSignal.sendTag(key, value);
    }

    static public void deleteTag(final String key) {
        OneSignal.deleteTag(key);
    }

    /**
     * Of the two values OneSignal passes, only the first is forwarded as the client id.
     */
    static public void idsAvailable(PushNotificationIdsAvailableHandler handler) {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String s, String s1) {
                handler.idsAvailable(s);
            }
        });
    }

    public interface PushNotificationIdsAvailableHandler {
        void idsAvailable(String clientId);
    }

    /**
     * Starts OneSignal and installs both handlers. Notifications are shown even while the app is
     * in the foreground, and the device unsubscribes when notifications are turned off.
     */
    public static void initPushService(Application application) {
        OneSignal.startInit(application).
                unsubscribeWhenNotificationsAreDisabled(true).
                inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).
                setNotificationReceivedHandler(o -> {

                    String session = Utils.Get(application.getApplicationContext(), "session");

                    // A non-empty stored session counts as signed in.
                    boolean isLogin = session.length() > 0;

                    Inbox inboxos = Inbox.get(application.getApplicationContext());

                    InboxMessageItem inboxMessageItem = new InboxMessageItem()
                            .setAndroidNotificationId(o.androidNotificationId)
                            .setNotificationId(o.payload.notificationID)
                            .setTitle(o.payload.title)
                            .setMessage(o.payload.body)
                            .setImageUri(o.payload.bigPicture)
                            .setDate(System.currentTimeMillis())
                            .setLaunchUrl(o.payload.launchURL);

                    // A signed-in message also needs a unique id, since that id names the inbox;
                    // without one it goes to the null inbox.
                    if (isLogin && Inbox.getUniqueId(application.getApplicationContext()) != null) {
                        InboxItem inboxItem = inboxos.findInbox(application.getApplicationContext());
                        if (inboxItem == null) {
                            // The user's inbox is created on first use and named inbox- followed
                            // by the unique id.
                            inboxItem = new InboxItem().setInboxName("inbox-" + Inbox.getUniqueId(application.getApplicationContext()));
                            inboxos.getInboxList().add(inboxItem);
                        }
                        inboxItem.getMessageList().add(inboxMessageItem);
                    } else {
                        InboxItem inboxItem = inboxos.findInbox("null");
                        if (inboxItem == null) {
                            inboxItem = new InboxItem().setInboxName("null");
                            inboxos.getInboxList().add(inboxItem);
                        }
                        inboxItem.getMessageList().add(inboxMessageItem);
                    }

                    // Saved before the broadcast, so the stored Inbox already holds the message
                    // when listeners are told.
                    inboxos.save(application.getApplicationContext());

                    // Local listeners receive the new item as the message extra under the action
                    // Notification.New.
                    Intent message = new Intent("Notification.New");
                    message.putExtra("message", inboxMessageItem);
                    LocalBroadcastManager.getInstance(application.getApplicationContext()).sendBroadcast(message);

                }).
                setNotificationOpenedHandler(o -> {
                    // A missing launch URL makes contains throw; the catch lets handling fall
                    // through to the later routes.
                    try {
                        String launchUrl = o.notification.payload.launchURL;
                        String titleInbox = o.notification.payload.title;

                        // The app scheme is checked first. Its link is parked on the
                        // DeepLinkingManager singleton, and the task is cleared and restarted at
                        // SplashActivity.
                        if (launchUrl.contains("evvodex://")) {
                            Intent intent = new Intent(application.getApplicationContext(), SplashActivity.class);
                            DeepLinkingManager.get().pushNotificationDeepLinkUri = launchUrl;
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            application.startActivity(intent);
                            return;
                        }

                        // An https launch URL opens in WebviewActivity, with the notification
                        // title passed along when present.
                        if (launchUrl.contains("https://")) {
                            Log.e("Debug", "Notification with launch URL Received");
                            Intent intent = new Intent(application.getApplicationContext(), WebviewActivity.class);
                            if (titleInbox != null)
                                intent.putExtra("title", titleInbox);

                            intent.putExtra("url", launchUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            application.startActivity(intent);
                            return;
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                    // A missing data object or uri key throws and falls through to the inbox
                    // lookup, as does a uri that fails the validity check.
                    try {
                        /****** Handle evvodex scheme here ******/
                        JSONObject additionalData = o.notification.payload.additionalData;
                        if (Utils.isValidString(additionalData.getString("uri"))) {
                            DeepLinkingManager.get().setmDeepLinkURI(additionalData.getString("uri"));
                            DeepLinkingManager.get().deepLinking(DeepLinkingManager.get().host, null, true);
                            return;
                        }

                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                    // Only the signed-in user's inbox is searched. If it is missing or empty, the
                    // tap opens nothing.
                    Inbox inbox = Inbox.get(application);
                    InboxItem inboxItem = inbox.findInbox(application.getApplicationContext());

                    if (inboxItem != null && inboxItem.getMessageList().size() > 0) {
                        for (int i = 0; i < inboxItem.getMessageList().size(); i++) {
                            InboxMessageItem inboxMessageItem = (InboxMessageItem) inboxItem.getMessageList().get(i);
                            // Matched by Android notification id, so the stored copy with its
                            // saved date and launch URL is shown.
                            if (inboxMessageItem.getAndroidNotificationId() == o.notification.androidNotificationId) {
                                Intent intentNoti = new Intent(application.getApplicationContext(), InboxDetailsActivity.class);
                                intentNoti.putExtra("Object", inboxMessageItem);
                                intentNoti.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                application.startActivity(intentNoti);
                                return;
                            }
                        }
                        // When no stored copy exists, a fresh item is built from the payload with
                        // the current time and no launch URL.
                        InboxMessageItem inboxMessageItem = new InboxMessageItem()
                                .setAndroidNotificationId(o.notification.androidNotificationId)
                                .setNotificationId(o.notification.payload.notificationID)
                                .setTitle(o.notification.payload.title)
                                .setMessage(o.notification.payload.body)
                                .setImageUri(o.notification.payload.bigPicture)
                                .setDate(System.currentTimeMillis());

                        Intent intentNotification = new Intent(application.getApplicationContext(), InboxDetailsActivity.class);
                        intentNotification.putExtra("Object", inboxMessageItem);
                        intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(intentNotification);

                    }

                }).init();
    }
}
