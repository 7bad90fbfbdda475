// Stand-in for the OneSignal 3.x notification payload type (SDK stand-in, no push service).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public String bigPicture;
    public String launchURL;
    public JSONObject additionalData;
}
