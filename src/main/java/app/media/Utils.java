package app.media;

import android.content.res.Resources;

/**
 * Screen helpers of the engagement SDK's views.
 */
public abstract class Utils {
    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
