package app.animation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The introduction dialog's views.
 */
public final class OverlayViewBinding {
    public final View root;
    public final ImageView logo;
    public final TextView text;
    public final TextView title;

    public OverlayViewBinding(View root, ImageView logo, TextView text, TextView title) {
        this.root = root;
        this.logo = logo;
        this.text = text;
        this.title = title;
    }
}
