// Stand-in for Face++'s SharedUtil: a SharedPreferences wrapper.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    private final SharedPreferences preferences;

    public SharedUtil(Context context) {
        preferences = context.getSharedPreferences("livenesslib", Context.MODE_PRIVATE);
    }

    public int getIntValueByKey(String key) {
        return preferences.getInt(key, 0);
    }

    public String getStringValueByKey(String key) {
        return preferences.getString(key, null);
    }

    public void saveIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
