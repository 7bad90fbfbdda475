/*
 * Holds the LinearLayout of a result view built from title and message text views.
 */
package app.animation;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ResultLayoutHolder {
    public final LinearLayout layout;

    public ResultLayoutHolder(LinearLayout layout, TextView titleView, TextView messageView) {
        this.layout = layout;
    }
}
