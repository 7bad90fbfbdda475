package com.evvodex.ocs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Application on the test device (robolectric.properties), which has no Google Play services: binding their
 * advertising-id service fails at once, as it does on such a device, instead of waiting forever on a pool thread.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
