package logging;

import android.util.Log;

/**
 * Log of the engagement SDK's Flutter bridge.
 */
public abstract class Logger {
    public static void log(String message) {
        Log.d("Logger", message);
    }
}
