// Stand-in for Firebase Crashlytics (crash-reporting service; the real client needs a Firebase project): keys and exceptions go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> keys = new ConcurrentHashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, String.valueOf(value));
    }

    public void recordException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal " + keys, throwable);
    }
}
