/*
 * Exposes licence data held by the native library through the single INSTANCE object. Class
 * initialization rethrows any error recorded while loading that library, so when loading failed
 * the class cannot be used and no native method is reached. Null strings and arrays from native
 * code become empty values, except the build version.
 */
package com.microblink.capture.licence;

import kotlin.jvm.internal.Intrinsics;

import capture.ping.NativeLibraryLoader;

public final class RightsManager {
    public static final RightsManager INSTANCE = new RightsManager();

    // Rethrows the error recorded when the native library failed to load.
    static {
        Error loadError = NativeLibraryLoader.loadError;
        if (loadError != null) {
            throw loadError;
        }
    }

    public final String getLicenseId() {
        String nativeGetLicenseID = nativeGetLicenseID();
        return nativeGetLicenseID == null ? "" : nativeGetLicenseID;
    }

    public final boolean isProtectionEnabled() {
        return nativeIsProtectionEnabled();
    }

    public final String getLicensee() {
        String nativeGetLicensee = nativeGetLicensee();
        return nativeGetLicensee == null ? "" : nativeGetLicensee;
    }

    public final boolean isPingRightEnabled() {
        Right right = Right.USE_PING;
        Intrinsics.checkNotNullParameter(right, "right");
        // The native rights query takes an int code; this call passes 1, and the USE_PING constant
        // is only null-checked.
        return nativeIsRightEnabled(1);
    }

    public final String getBuildVersion() {
        // The native value is passed through unchanged, with no empty-string fallback.
        return nativeGetBuildVersion();
    }

    public final String[] getApplicationIds() {
        String[] nativeGetApplicationIDs = nativeGetApplicationIDs();
        return nativeGetApplicationIDs == null ? new String[0] : nativeGetApplicationIDs;
    }

    private final native String[] nativeGetApplicationIDs();

    private final native String nativeGetBuildVersion();

    private final native String nativeGetLicenseID();

    private final native String nativeGetLicensee();

    private final native boolean nativeIsProtectionEnabled();

    private final native boolean nativeIsRightEnabled(int i);
}
