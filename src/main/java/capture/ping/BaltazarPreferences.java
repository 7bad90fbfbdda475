/*
 * Preferences wrapper fixed to one file name that all instances share.
 */
package capture.ping;

import android.content.Context;

public final class BaltazarPreferences extends PreferencesBase {
    public BaltazarPreferences(Context context) {
        super("com.microblink.capture.baltazar.preferences", context);
    }
}
