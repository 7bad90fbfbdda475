/*
 * Draws four pulsing arc segments around a centered circle, driven by a ReticleSensingAnimator
 * that this view creates with a ReticleAnimatorListener attached. Each frame reads a pulse value
 * that scales the segments' positions and lengths, and a fade value that rotates the whole set.
 * Starts are posted to the main thread and gated by animationEnabled, and disabling cancels the
 * animator. Arc bounds are cached after the first draw and cleared on a configuration change.
 */
package com.microblink.capture.overlay.reticle.views;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import res.DimenRes;

import app.animation.ReticleAnimatorListener;
import app.animation.ReticleSensingAnimator;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public final class ReticleSensingView extends View {

    /**
     * Base rotation in degrees, added before the fade rotation.
     */
    public static final int INITIAL_PHASE = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean animationEnabled = true;

    public final float radius;
    public Paint paint;

    public RectF arcBounds;

    public final ReticleSensingAnimator progress;

    public ReticleSensingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ReticleSensingAnimator sensingAnimator = new ReticleSensingAnimator(this);
        sensingAnimator.addAnimatorListener(new ReticleAnimatorListener(sensingAnimator, this));
        this.progress = sensingAnimator;
        this.paint = createPaint(ContextCompat.getColor(context, ColorRes.reticle));
        this.radius = context.getResources().getDimension(DimenRes.reticleRadius);
    }

    public ReticleSensingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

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

    public final void setAnimationEnabled(boolean enable) {
        animationEnabled = enable;
        if (enable) {
            if (!progress.isStarted()) {
                startAnimation();
            }
        } else {
            // Any start task still queued then sees animationEnabled false and does nothing.
            progress.cancel();
        }
    }

    /**
     * Posts on every call. The started and enabled check runs only when the task executes on the
     * main thread.
     */
    public final void startAnimation() {
        handler.post(
                () -> {
                    if (!progress.isStarted() && animationEnabled) {
                        progress.start();
                    }
                }
        );
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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

        float sweepFactor = progress.getPulseValue();
        float fadeFactor = progress.getFadeValue();

        // Fade 0 leaves the set unrotated, and fade 1 turns all four segments by 180 degrees.
        float phase = INITIAL_PHASE + (fadeFactor * 180.0f);

        Paint paint = this.paint;
        // At pulse 1 the starts are 67.5, 157.5, 247.5 and 337.5 with length 45, so the segments
        // center on 90, 180, 270 and 360 degrees with 45-degree gaps. At pulse 0.5 the starts
        // halve to 33.75, 78.75, 123.75 and 168.75 and the length becomes 22.5, bunching the
        // segments toward the phase angle.
        canvas.drawArc(bounds, 67.5f * sweepFactor + phase, 45.0f * sweepFactor, false, paint);
        canvas.drawArc(bounds, 157.5f * sweepFactor + phase, 45.0f * sweepFactor, false, this.paint);
        canvas.drawArc(bounds, 247.5f * sweepFactor + phase, 45.0f * sweepFactor, false, this.paint);
        canvas.drawArc(bounds, 337.5f * sweepFactor + phase, 45.0f * sweepFactor, false, this.paint);
    }

    /**
     * Takes effect on the next draw.
     */
    public final void setColor(int color) {
        paint = createPaint(color);
    }

}
