package com.microblink.capture.overlay.onboarding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Draws one dot per page around the canvas center, with the active dot at alpha 255 and the rest
 * at 60. radius, spacing and paint must be set before the first draw.
 */
public final class PageIndicatorView extends View {

    public int activePage;
    public int pageCount;
    public float radius;
    public Paint paint;
    public float spacing;

    /**
     * Mask 4 defaults defStyleAttr to 0 and keeps the given attribute set.
     */
    public PageIndicatorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Bits of i2 mark the arguments that take their default value.
    public PageIndicatorView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public PageIndicatorView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // android.view.View
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.draw(canvas);
        // The center comes from the canvas size, not from the view's measured size.
        float width = canvas.getWidth() / 2.0f;
        float height = canvas.getHeight() / 2.0f;
        int i = this.pageCount;
        Paint resolvedPaint = null;
        if (i > 1) {
            // With step d = (radius + spacing) / 2 and 4 pages, dots sit at width - 3d, width - d,
            // width + d and width + 3d, so neighbours are radius + spacing apart. With 3 pages the
            // middle dot lands exactly on width.
            int i2 = i / 2;
            int i3 = 0;
            while (i3 < i) {
                // Dots are laid out symmetrically around the horizontal center.
                float f = i3 < i2 ? (width - (((this.pageCount - 1) - (i3 * 2)) * ((this.radius + this.spacing) / 2))) : i % 2 != 0 && i3 == i2 ? width : (((i - 1) - (((i - i3) - 1) * 2)) * ((this.radius + this.spacing) / 2)) + width;
                // In right-to-left layouts the active dot is mirrored.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                    // Slot i3 shows page pageCount - 1 - i3: with 4 pages and activePage 0, slot 3
                    // is lit.
                    if (((this.pageCount - i3) - 1) != this.activePage) {
                        Paint paint = this.paint;
                        if (paint == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("paint");
                            paint = null;
                        }
                        paint.setAlpha(60);
                    } else {
                        Paint paint2 = this.paint;
                        if (paint2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("paint");
                            paint2 = null;
                        }
                        paint2.setAlpha(255);
                    }
                } else if (i3 != this.activePage) {
                    Paint paint3 = this.paint;
                    if (paint3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paint");
                        paint3 = null;
                    }
                    paint3.setAlpha(60);
                } else {
                    Paint paint4 = this.paint;
                    if (paint4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paint");
                        paint4 = null;
                    }
                    paint4.setAlpha(255);
                }
                // One paint serves every dot, so its alpha is set anew before each circle and
                // keeps the last dot's value after draw.
                float f2 = this.radius;
                Paint paint5 = this.paint;
                if (paint5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    paint5 = null;
                }
                canvas.drawCircle(f, height, f2, paint5);
                i3++;
            }
            return;
        }
        // A single page draws one centered dot with whatever alpha paint already holds. A
        // pageCount of zero or less draws nothing.
        if (i == 1) {
            float f3 = this.radius;
            Paint paint6 = this.paint;
            if (paint6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
            } else {
                resolvedPaint = paint6;
            }
            canvas.drawCircle(width, height, f3, resolvedPaint);
        }
    }

    /**
     * Stores the index without a range check; an index outside 0..pageCount-1 lights no dot. The
     * change shows on the next draw.
     */
    public final void setActivePage(int i) {
        this.activePage = i;
    }
}
