package util;

import android.util.Log;

/**
 * Log of the engagement SDK's element probe.
 */
public abstract class Logger {
    public static void log(String message) {
        Log.d("Logger", message);
    }
}
