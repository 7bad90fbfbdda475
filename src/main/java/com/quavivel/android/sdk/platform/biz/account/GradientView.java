/*
 * Fills the whole view with a two-color vertical gradient that blends from the top color at y=0 to
 * the bottom color at y=height. The constructor builds one antialiased Paint, and each onDraw
 * gives it a new shader sized to the current height before drawing a full-size rectangle.
 */
package com.quavivel.android.sdk.platform.biz.account;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {
    public Paint paint;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    public final void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        // Vertical gradient from top to bottom
        LinearGradient linearGradient = new LinearGradient(
                0,
                0,
                0,
                height,
                Color.parseColor("#383155"),
                Color.parseColor("#232325"),
                Shader.TileMode.CLAMP
        );

        // The shader is rebuilt on every draw so the gradient follows size changes; CLAMP keeps
        // the end colors past the gradient's span.
        this.paint.setShader(linearGradient);
        canvas.drawRect(0, 0, width, height, this.paint);
    }
}
