// Stand-in for the OneSignal 3.x opened-notification result type (SDK stand-in, no push service).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
