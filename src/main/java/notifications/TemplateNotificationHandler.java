/*
 * Every received push, whatever its pushType, is passed to CleverTapAPI.createNotification and the
 * method returns true; onNewToken ignores the token and returns false.
 */
package notifications;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.interfaces.NotificationHandler;

/**
 * Renders CleverTap pushes with the core SDK's notification.
 */
public class TemplateNotificationHandler implements NotificationHandler {
    @Override
    public boolean onMessageReceived(Context context, Bundle message, String pushType) {
        CleverTapAPI.createNotification(context, message);
        return true;
    }

    @Override
    public boolean onNewToken(Context context, String token, String pushType) {
        return false;
    }
}
