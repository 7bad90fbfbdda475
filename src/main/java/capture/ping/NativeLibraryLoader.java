/*
 * Loads the native library once, when the class initializes, and keeps any load Error so that
 * ensureLoaded rethrows that same Error on every later call.
 */
package capture.ping;

import android.util.Log;

public abstract class NativeLibraryLoader {
    public static final Error loadError;

    public static void ensureLoaded() {
        Error error = loadError;
        if (error != null) {
            throw error;
        }
    }

    static {
        Log.d("NativeLibraryLoader", "Loading native library Capture.so");

        Error error;
        try {
            System.loadLibrary("Capture");
            error = null;
        } catch (Error e) {
            Log.e("NativeLibraryLoader", "Error loading native library!", e);
            error = e;
        }

        loadError = error;
    }
}
