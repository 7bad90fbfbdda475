package appearance;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The app-wide night mode: 1 light, 2 dark, -1 follow the system.
 */
public final class NightModeDelegate {
    private NightModeDelegate() {
    }

    public static void setNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static int getNightMode() {
        return AppCompatDelegate.getDefaultNightMode();
    }
}
