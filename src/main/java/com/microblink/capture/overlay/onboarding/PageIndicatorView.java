/*
 * Draws one dot per page in a horizontal row centred on the canvas, with the active page's dot at
 * full alpha and the rest dimmed. Callers fill pageCount, radius, spacing and paint through the
 * public fields and choose the active page with setActivePage, and draw reads them on each pass.
 * paint must be set before any draw with one or more pages, or Kotlin's uninitialized-property
 * exception is thrown. With a pageCount of zero or less, only the base View content appears.
 */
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

public final class PageIndicatorView extends View {

    /**
     * Zero-based index of the page whose dot is drawn opaque; with two or more pages, an index
     * outside 0 to pageCount - 1 leaves every dot dimmed.
     */
    public int activePage;
    public int pageCount;
    public float radius;
    /**
     * Shared by every dot; draw changes its alpha in place, so the last alpha set stays on the
     * paint afterwards.
     */
    public Paint paint;
    public float spacing;

    public PageIndicatorView(Context context, AttributeSet attributeSet) {
        // Mask 4 gives defStyleAttr 0 while the attribute set is kept.
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Bits of defaultsMask mark the arguments that take their default value.
    public PageIndicatorView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public PageIndicatorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // android.view.View
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Base drawing runs first so the dots land on top of the view's own content.
        super.draw(canvas);
        // The centre comes from the canvas size, so view padding does not shift the row.
        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;
        int pageCount = this.pageCount;
        Paint resolvedPaint = null;
        if (pageCount > 1) {
            // With step d = (radius + spacing) / 2 and 4 pages, dots sit at centerX - 3d,
            // centerX - d, centerX + d and centerX + 3d, so neighbours are radius + spacing apart.
            // With 3 pages the middle dot lands exactly on centerX.
            int half = pageCount / 2;
            // For 4 pages half is 2, so slots 0 and 1 use the left formula and slots 2 and 3 the
            // right one; for 3 pages half is 1 and slot 1 takes the centre case.
            int slot = 0;
            while (slot < pageCount) {
                // Dots are laid out symmetrically around the horizontal center.
                float f = slot < half ? (centerX - (((this.pageCount - 1) - (slot * 2)) * ((this.radius + this.spacing) / 2))) : pageCount % 2 != 0 && slot == half ? centerX : (((pageCount - 1) - (((pageCount - slot) - 1) * 2)) * ((this.radius + this.spacing) / 2)) + centerX;
                // In right-to-left layouts the active dot is mirrored.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    // The slot shows page pageCount - 1 - slot: with 4 pages and activePage 0,
                    // slot 3 is lit.
                    if (((this.pageCount - slot) - 1) != this.activePage) {
                        Paint paint = this.paint;
                        if (paint == null) {
                            // This call throws, so the null assignment after it is never reached.
                            Intrinsics.throwUninitializedPropertyAccessException("paint");
                            paint = null;
                        }
                        // Alpha 60 of 255 marks an inactive dot.
                        paint.setAlpha(60);
                    } else {
                        Paint paint2 = this.paint;
                        if (paint2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("paint");
                            paint2 = null;
                        }
                        paint2.setAlpha(255);
                    }
                } else if (slot != this.activePage) {
                    // In left-to-right layouts the slot index equals the page index, so only slot
                    // activePage is lit.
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
                Paint paint5 = this.paint;
                if (paint5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    paint5 = null;
                }
                // The circle is painted with the alpha chosen just above for this slot.
                canvas.drawCircle(f, centerY, this.radius, paint5);
                slot++;
            }
            return;
        }
        // A lone dot sits at the centre with whatever alpha the paint already carries, because no
        // alpha is set here.
        if (pageCount == 1) {
            Paint paint6 = this.paint;
            if (paint6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
            } else {
                resolvedPaint = paint6;
            }
            canvas.drawCircle(centerX, centerY, this.radius, resolvedPaint);
        }
    }

    public final void setActivePage(int activePage) {
        // Only stores the index; nothing here calls invalidate, so the change shows on the next
        // draw pass.
        this.activePage = activePage;
    }
}
