/*
 * Converts dp to pixels using the system Resources' display metrics, which describe the default
 * display.
 */
package util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Sizes from the display the app runs on. */
public class DensityUtil {
    public static final DensityUtil instance = new DensityUtil();
    /**
     * pixelRatio is captured once at class load, while dp2px reads the density again on every
     * call.
     */
    public static float pixelRatio = metrics().density;

    public static DensityUtil getInstance() {
        return instance;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 2.75 is 4.125, so the result is 4.
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }
}
