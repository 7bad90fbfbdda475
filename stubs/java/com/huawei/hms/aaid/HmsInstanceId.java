// Stand-in for HMS Push Kit's HmsInstanceId (HMS not served): without HMS Core installed it fails; with it, a token kept per app id and scope.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        int status = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        if (status != 0) throw new ApiException(status, "HMS Core is not available");
        if (appId == null || appId.isEmpty()) throw new ApiException(-1, "app id is empty");
        SharedPreferences prefs = context.getSharedPreferences("HmsPush", Context.MODE_PRIVATE);
        String key = appId + "/" + scope;
        synchronized (HmsInstanceId.class) {
            if (!prefs.contains(key)) prefs.edit().putString(key, appId + ":" + UUID.randomUUID()).commit();
            return prefs.getString(key, null);
        }
    }
}
