/*
 * Clips child drawing to a circle centred in the view, whose radius scales with the fraction given
 * to setRevealFraction, which stores it and forces a redraw.
 */
package com.evvodex.ocs.circular_reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows its children inside a circle growing from its centre; the reveal
 * fraction runs from 0 (hidden) to 1 (all shown). See Utils.CircularReveal.
 */
public class RevealLayout extends FrameLayout {

    /**
     * Reused on every draw so no new Path is made per frame.
     */
    private final Path clip = new Path();
    /**
     * Starts at 1, so the layout draws normally until a smaller fraction is set.
     */
    private float revealFraction = 1f;

    public RevealLayout(Context context) {
        super(context);
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRevealFraction(float revealFraction) {
        this.revealFraction = revealFraction;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At 1 or above no clip is applied, which also skips the path work.
        if (revealFraction >= 1f) {
            super.dispatchDraw(canvas);
            return;
        }
        clip.reset();
        // Half the diagonal reaches the corners: a 300 by 400 view has diagonal 500, so fraction
        // 0.5 gives radius 125 and fraction 1 gives 250.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, revealFraction * (float) Math.hypot(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the children's drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
