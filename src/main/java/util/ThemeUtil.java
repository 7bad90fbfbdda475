/*
 * Converts dp to pixels for a given context, and keeps an activity's content view padded clear of
 * the system bars.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

public abstract class ThemeUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Pads the content so it stays clear of the system bars the screen draws under. */
    public static void updateSafeAreaInsets(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // Replaces any earlier insets listener on the content view. Each insets pass sets the
        // padding afresh, so it follows rotation and changes to the bars.
        content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                // The insets are returned unconsumed, so children still receive them.
                return insets;
            }
        });
        // Asks for an insets pass now, so the padding applies without waiting for the next layout
        // change.
        content.requestApplyInsets();
    }
}
