package model;

import android.graphics.RectF;

/**
 * Where a target element lies on screen, in pixels: its bounds and the part of them that is
 * visible.
 */
public class ElementBounds {
    public final RectF bounds;
    public final RectF visibleBounds;

    public ElementBounds(RectF bounds, RectF visibleBounds) {
        this.bounds = bounds;
        this.visibleBounds = visibleBounds;
    }

    /** From a view's location on screen and its size. */
    public ElementBounds(int[] location, int[] size) {
        this(new RectF(location[0], location[1], location[0] + size[0], location[1] + size[1]),
                new RectF(location[0], location[1], location[0] + size[0], location[1] + size[1]));
    }

    /** The bounds moved by dx, dy, as {left, top, right, bottom}. */
    public int[] offsetBy(int dx, int dy) {
        return new int[]{(int) bounds.left + dx, (int) bounds.top + dy, (int) bounds.right + dx, (int) bounds.bottom + dy};
    }
}
