// Stand-in for Face++'s ConUtil: the device id the liveness licence is asked for (a random UUID kept in prefs).
package com.megvii.livenesslib.util;

import android.content.Context;

import java.util.UUID;

public final class ConUtil {
    private ConUtil() {
    }

    public static synchronized String getUUIDString(Context context) {
        SharedUtil sharedUtil = new SharedUtil(context);
        String uuid = sharedUtil.getStringValueByKey("randomUUID");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sharedUtil.saveStringValue("randomUUID", uuid);
        }
        return uuid;
    }
}
