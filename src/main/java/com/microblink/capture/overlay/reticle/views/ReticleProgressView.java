/*
 * Draws a circular progress ring centered in the view, driven by a ReticleProgressAnimator that
 * this view creates and passes itself to. Each frame, onDraw reads the animator's fill, sweep and
 * finished values. Start requests are posted to the main thread and are guarded by
 * animationEnabled. The ring's square bounds are cached after the first draw and dropped on a
 * configuration change.
 */
package com.microblink.capture.overlay.reticle.views;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import res.DimenRes;

import app.animation.ReticleProgressAnimator;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public final class ReticleProgressView extends View {
    
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean animationEnabled = true;

    public final float radius;
    
    public Paint paint;

    public RectF arcBounds;

    public final ReticleProgressAnimator progress;

    public ReticleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = new ReticleProgressAnimator(this);
        paint = createPaint(
                ContextCompat.getColor(context, ColorRes.reticle)
        );
        radius = context.getResources().getDimension(DimenRes.reticleRadius);
    }

    public ReticleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * setAlpha comes after setColor, so the color's own alpha is always replaced by 127 out of
     * 255, about half opacity. The stroke is 7 pixels wide.
     */
    public static Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAlpha(127);
        paint.setStrokeWidth(7f);
        paint.setAntiAlias(true);
        return paint;
    }

    public final boolean getAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * Disabling resets the animator. Enabling starts it only if it is not already started.
     */
    public final void setAnimationEnabled(boolean enable) {
        animationEnabled = enable;
        if (enable) {
            if (!progress.isStarted()) {
                startAnimation();
            }
        } else {
            progress.reset();
        }
    }

    public final void startAnimation() {
        // Checked before posting to skip needless posts, and again inside the task, because the
        // flag or the animator state may change before the task runs on the main thread.
        if (!progress.isStarted() && animationEnabled) {
            handler.post(
                    () -> {
                        if (!progress.isStarted() && animationEnabled) {
                            progress.start();
                        }
                    }
            );
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Makes the next onDraw recompute the bounds from the new canvas size.
        arcBounds = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        RectF bounds;
        if (arcBounds != null) {
            bounds = arcBounds;
        } else {
            // A square of side 2 × radius centered on the canvas. For a 1080×1920 canvas and
            // radius 100 this is (440, 860, 640, 1060).
            bounds = new RectF(
                    canvas.getWidth() / 2.0f - radius,
                    canvas.getHeight() / 2.0f - radius,
                    canvas.getWidth() / 2.0f + radius,
                    canvas.getHeight() / 2.0f + radius
            );
            arcBounds = bounds;
        }
        float sweepValue = progress.getSweepValue();
        // The arc starts at 0 degrees (3 o'clock) and sweeps clockwise, so fill 0.25 draws 90
        // degrees. Once finished, a 45-degree segment is also drawn at sweep × 360; sweep 0.5
        // places it from 180 to 225 degrees.
        canvas.drawArc(bounds, 0f, progress.getFillValue() * 360.0f, false, paint);
        if (progress.getFinished()) {
            canvas.drawArc(bounds, sweepValue * 360.0f, 45.0f, false, paint);
        }
    }

    /**
     * Only the paint is replaced, so the new color shows on the next draw.
     */
    public final void setColor(int color) {
        paint = createPaint(color);
    }
}
