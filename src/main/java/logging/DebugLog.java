package logging;

import android.util.Log;

/**
 * Debug log of the engagement SDK's views.
 */
public abstract class DebugLog {
    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
