package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.MainActivity;
import com.huawei.hms.aaid.HmsInstanceId;

/**
 * Push token on devices without Play services: asks HMS Push Kit off the main thread and hands the
 * token (null on failure) to Dart as onTokenReceived, as the Firebase path does.
 */
public final class PushTokenHelper {
    private PushTokenHelper() {
    }

    public static void requestToken(Context context) {
        new Thread(() -> {
            String token = null;
            try {
                token = HmsInstanceId.getInstance(context).getToken(context.getString(R.string.hms_app_id), "HCM");
            } catch (Exception e) {
                Log.w("PushTokenHelper", "Fetching HMS token failed", e);
            }
            final String received = token;
            new Handler(Looper.getMainLooper()).post(() -> MainActivity.generalChannel.invoke("onTokenReceived", received));
        }).start();
    }
}
