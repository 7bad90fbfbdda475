package app.media;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;

/**
 * Geometry of the host app's views, in screen pixels.
 */
public abstract class ViewUtils {
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int[] getSize(View view) {
        return new int[]{view.getWidth(), view.getHeight()};
    }

    /**
     * Whether bounds {left, top, right, bottom} lie inside the screen less the margins
     * [left, top, right, bottom] (in dp; a missing one counts as 0).
     */
    public static boolean isInsideMargins(Activity activity, int[] bounds, JSONArray margins) {
        float density = activity.getResources().getDisplayMetrics().density;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        return bounds[0] >= margins.optDouble(0, 0) * density && bounds[1] >= margins.optDouble(1, 0) * density
                && bounds[2] <= width - margins.optDouble(2, 0) * density && bounds[3] <= height - margins.optDouble(3, 0) * density;
    }
}
