// Stand-in for Microblink's MicroblinkSDK: the application context the SDK runs in.
package com.microblink;

import android.content.Context;

public final class MicroblinkSDK {
    private MicroblinkSDK() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
