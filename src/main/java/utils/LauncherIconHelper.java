package utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

/**
 * Switches the launcher icon between the manifest's two aliases of the launch screen: the festival
 * one when isFestival is true, the default one otherwise.
 */
public final class LauncherIconHelper {
    private static final String DEFAULT_ALIAS = "com.evvodex.ocs.LauncherDefault";
    private static final String FESTIVAL_ALIAS = "com.evvodex.ocs.LauncherFestival";

    private LauncherIconHelper() {
    }

    public static void change(Activity activity, Boolean isFestival) {
        boolean festival = Boolean.TRUE.equals(isFestival);
        enable(activity, FESTIVAL_ALIAS, festival);
        enable(activity, DEFAULT_ALIAS, !festival);
    }

    private static void enable(Activity activity, String alias, boolean enabled) {
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity.getPackageName(), alias),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
