/*
 * Wraps the LinearLayout of an icon-and-text row built from an image view and two text views.
 */
package app.animation;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class IconTextHolder {
    public final LinearLayout layout;

    public IconTextHolder(LinearLayout layout, ImageView iconView, TextView titleView, TextView messageView) {
        this.layout = layout;
    }
}
