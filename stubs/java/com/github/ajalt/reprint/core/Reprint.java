// Stand-in for Reprint (fingerprint library not served): a device with no fingerprint module, so every authentication fails as NO_HARDWARE.
package com.github.ajalt.reprint.core;

import android.os.Handler;
import android.os.Looper;

public class Reprint {
    public static boolean isHardwarePresent() {
        return false;
    }

    public static boolean hasFingerprintRegistered() {
        return false;
    }

    public static void authenticateWithoutRestart(final AuthenticationListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true, "No fingerprint hardware", 0, 0));
    }

    public static void cancelAuthentication() {
    }
}
