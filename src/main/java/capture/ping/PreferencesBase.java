/*
 * Base for private SharedPreferences files: the subclass picks the file name. The writers use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package capture.ping;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferencesBase {
    public final SharedPreferences preferences;

    public PreferencesBase(String prefsName, Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final void putLease(long lease) {
        // This key is fixed, whatever file name the subclass passes.
        String key = "com.microblink.capture.baltazar.preferences.lease";
        preferences.edit().putLong(key, lease).apply();
    }


    public final void putString2(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public final void putLicenceUnlocked(boolean unlocked) {
        String key = "com.microblink.capture.baltazar.preferences.licenceUnlocked";
        preferences.edit().putBoolean(key, unlocked).apply();
    }
}
