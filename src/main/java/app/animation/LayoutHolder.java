/*
 * Holds one LinearLayout as the root view, fixed at construction.
 */
package app.animation;

import android.widget.LinearLayout;

public final class LayoutHolder {
    public final LinearLayout root;

    public LayoutHolder(LinearLayout linearLayout) {
        this.root = linearLayout;
    }
}
