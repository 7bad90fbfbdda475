// Stand-in for the OneSignal 3.x notification type (SDK stand-in, no push service).
package com.onesignal;

public class OSNotification {
    public int androidNotificationId;
    public OSNotificationPayload payload;
}
