/*
 * Groups a LinearLayout container and its two ImageButtons in public final fields. The constructor
 * assigns each field once.
 */
package app.animation;

import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class ButtonBarViews {
    public final LinearLayout container;
    public final ImageButton firstButton;
    public final ImageButton secondButton;

    public ButtonBarViews(
            LinearLayout container,
            ImageButton firstButton,
            ImageButton secondButton)
    {
        this.container = container;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
