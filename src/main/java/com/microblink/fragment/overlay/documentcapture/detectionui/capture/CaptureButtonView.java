/*
 * Draws a capture button as a filled circle with a stroked arc segment around it. The constructor
 * reads both colors from styled attributes, falling back to library color resources. onLayout
 * derives and caches all geometry from the view's size, and onDraw only paints from those cached
 * values. The angle and color setters just store the value and have effect at the next draw.
 */
package com.microblink.fragment.overlay.documentcapture.detectionui.capture;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.microblink.library.R;

/**
 * Capture button drawn as a filled circle with a circular spinner arc around it.
 */
public final class CaptureButtonView extends View {

    private int width;
    private int height;
    private int minDimension;

    private float strokeWidth;
    private float circleGap;

    private Paint circlePaint;
    private Paint spinnerPaint;

    /**
     * Canvas angles start at 3 o'clock and run clockwise, so 270 starts the arc at 12 o'clock and
     * the 90-degree sweep covers a quarter turn.
     */
    private float spinnerStartAngle = 270;
    private float spinnerSweepAngle = 90;

    private int circleRadius;
    private RectF arcBounds = new RectF();

    public CaptureButtonView(Context context) {
        this(context, null);
    }

    public CaptureButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureButtonView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getResources();

        @ColorInt int defaultCircleColor = ContextCompat.getColor(context, R.color.mb_capture_button_fill);
        @ColorInt int defaultSpinnerColor = ContextCompat.getColor(context, R.color.mb_capture_button_border);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CaptureButtonView, defStyleAttr, 0);

        @ColorInt int circleColor = styledAttributes.getColor(R.styleable.CaptureButtonView_mb_cbCircleColor, defaultCircleColor);
        @ColorInt int spinnerColor = styledAttributes.getColor(R.styleable.CaptureButtonView_mb_cbSpinnerColor, defaultSpinnerColor);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);

        spinnerPaint = new Paint();
        spinnerPaint.setStyle(Paint.Style.STROKE);
        spinnerPaint.setAntiAlias(true);
        spinnerPaint.setColor(spinnerColor);

        // Recycled only after both colors are read, since the array is not valid for reading
        // afterwards.
        styledAttributes.recycle();
    }

    public final float getSpinnerStartAngle() {
        return spinnerStartAngle;
    }

    public final void setSpinnerStartAngle(float spinnerStartAngle) {
        this.spinnerStartAngle = spinnerStartAngle;
    }

    public final float getSpinnerSweepAngle() {
        return spinnerSweepAngle;
    }

    public final void setSpinnerSweepAngle(float spinnerSweepAngle) {
        this.spinnerSweepAngle = spinnerSweepAngle;
    }

    public final void setCircleColor(@ColorInt int color) {
        circlePaint.setColor(color);
    }
    
    public final void setSpinnerColor(@ColorInt int color) {
        spinnerPaint.setColor(color);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Geometry is recomputed only when bounds change, so onDraw before the first layout uses
        // zero sizes.
        if (changed) {
            width = right - left;
            height = bottom - top;

            minDimension = Math.min(width, height);
            // Sizes scale with the shorter side, e.g. minDimension 100 gives a stroke of 6 and a
            // gap of 4.
            strokeWidth = minDimension * 0.06f;
            circleGap = minDimension * 0.04f;

            spinnerPaint.setStrokeWidth(strokeWidth);

            // A stroke is centered on its path, so bounds are inset by half the stroke plus one
            // pixel to keep the arc inside the view. With stroke 6 the inset is 4, and a 120x100
            // view gets bounds from 14,4 to 106,96.
            float strokeSize = strokeWidth / 2.0f + 1.0f;
            float arcLeft = (width - minDimension) / 2.0f + strokeSize;
            float arcTop = (height - minDimension) / 2.0f + strokeSize;
            arcBounds.set(arcLeft, arcTop, arcLeft + minDimension - 2 * strokeSize, arcTop + minDimension - 2 * strokeSize);

            // With minDimension 100 the radius is 50 - 6 - 4 = 40, leaving a gap of 3 to the arc's
            // inner edge at 43.
            circleRadius =  (int) (minDimension / 2 - strokeWidth - circleGap);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(width / 2, height / 2, circleRadius, circlePaint);

        // Passing false draws an open arc instead of a wedge joined to the center.
        canvas.drawArc(arcBounds, spinnerStartAngle, spinnerSweepAngle, false, spinnerPaint);
    }
}
