package device;

import android.text.TextUtils;

import storage.LocalStorage;
import util.IdUtil;

/** A random id made on first use and kept in the SDK's store. */
public abstract class DeviceIdProvider {

    public static synchronized String getDeviceId() {
        String id = LocalStorage.getInstance().getString("__device_id");
        if (TextUtils.isEmpty(id)) {
            id = IdUtil.randomUuid();
            LocalStorage.getInstance().putString("__device_id", id);
        }
        return id;
    }
}
