/*
 * Holds the root View of an overlay built from an icon view and title and message text views.
 */
package app.animation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class OverlayViewHolder {
    public final View view;

    public OverlayViewHolder(View view, ImageView iconView, TextView titleView, TextView messageView) {
        this.view = view;
    }
}
