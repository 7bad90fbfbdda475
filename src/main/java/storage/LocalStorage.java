package storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.JoliEnv;

/** The SDK's key-value store (account tokens, user info, device id), kept in shared preferences. */
public class LocalStorage {
    public static final LocalStorage instance = new LocalStorage();

    public static LocalStorage getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return JoliEnv.getContext().getSharedPreferences("quavivel_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
