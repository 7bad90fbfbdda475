/*
 * Holds the application context for the SDK and passes it to native code. Loading the class
 * rethrows the native library's load error if there was one, and otherwise initializes device info
 * once. setLicenseKey runs initialize before handing the key to LicenceManager.
 */
package com.microblink.capture;

import capture.ping.NativeLibraryLoader;

import android.content.Context;

import com.microblink.capture.hardware.DeviceInfo;
import com.microblink.capture.licence.LicenceManager;

public final class CaptureSDK {
    public static final CaptureSDK instance;
    /**
     * Read by Analyzer.analyze, which refuses to initialize while it is null.
     */
    public static Context appContext;

    static {
        instance = new CaptureSDK();
        Error nativeInitError = NativeLibraryLoader.loadError;
        if (nativeInitError != null) {
            throw nativeInitError;
        }
        DeviceInfo.instance.initialize();
    }

    public static void initialize(Context appContext) {
        appContext = appContext.getApplicationContext();
        CaptureSDK.instance.applicationContextNativeInitialize(appContext);
        CaptureSDK.appContext = appContext;
    }

    public final Context getAppContext() {
        return appContext;
    }

    public final void setLicenseKey(String base64LicenseKey, Context applicationContext) {
        initialize(applicationContext);

        LicenceManager.instance.setLicenseKey(base64LicenseKey, applicationContext);
    }

    private final native void applicationContextNativeInitialize(Context context);
}
