/*
 * Reads the capture overlay's look from one style into final fields in the constructor, and the
 * getters hand those values back unchanged. The style id is resolved against the CaptureOverlay
 * attribute set. Text appearances come back as style resource ids, colors as ARGB ints, and the
 * other values as Drawables. Values are read only at construction, so a later change to the style
 * does not reach an existing instance.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.evvodex.jmango.tunetalkimsi.R;

/**
 * The capture overlay's look, read once from its style (CaptureSettings.style, or CaptureOverlay
 * when none is given). Drawables are kept, so each call returns the same instance.
 */
public final class ThemeStyle {
    /**
     * Text-appearance ids are 0 when the style leaves the attribute unset, because getResourceId
     * falls back to the 0 given below, and 0 is not a valid resource id.
     */
    private final int captionTextAppearance;
    private final int headlineTextAppearance;
    /**
     * Drawable fields are null when the attribute is unset. One instance set on two views shares
     * its bounds and state between them.
     */
    private final Drawable frontDrawable;
    private final Drawable backDrawable;
    private final Drawable torchOnIcon;
    private final Drawable torchOffIcon;
    private final int dialogTitleTextAppearance;
    private final int dialogMessageTextAppearance;
    private final Drawable dialogLogo;
    private final int buttonTextAppearance;
    /**
     * Colors fall back to 0, which as ARGB is fully transparent.
     */
    private final int dialogBackgroundColor;
    private final int pageIndicatorColor;
    private final int pageTitleTextAppearance;
    private final int pageMessageTextAppearance;
    private final int pageBackgroundColor;

    public ThemeStyle(Context context, Integer style) {
        // Each read below indexes into this array through an R.styleable.CaptureOverlay_*
        // constant, so every index must belong to the same styleable array passed here.
        TypedArray a = context.obtainStyledAttributes(style != null ? style : R.style.CaptureOverlay, R.styleable.CaptureOverlay);
        captionTextAppearance = a.getResourceId(R.styleable.CaptureOverlay_capture_captionTextAppearance, 0);
        headlineTextAppearance = a.getResourceId(R.styleable.CaptureOverlay_capture_headlineTextAppearance, 0);
        frontDrawable = a.getDrawable(R.styleable.CaptureOverlay_capture_frontDrawable);
        backDrawable = a.getDrawable(R.styleable.CaptureOverlay_capture_backDrawable);
        torchOnIcon = a.getDrawable(R.styleable.CaptureOverlay_capture_torchOnIcon);
        torchOffIcon = a.getDrawable(R.styleable.CaptureOverlay_capture_torchOffIcon);
        dialogTitleTextAppearance = a.getResourceId(R.styleable.CaptureOverlay_capture_dialogTitleTextAppearance, 0);
        dialogMessageTextAppearance = a.getResourceId(R.styleable.CaptureOverlay_capture_dialogMessageTextAppearance, 0);
        dialogLogo = a.getDrawable(R.styleable.CaptureOverlay_capture_dialogLogo);
        buttonTextAppearance = a.getResourceId(R.styleable.CaptureOverlay_capture_buttonTextAppearance, 0);
        dialogBackgroundColor = a.getColor(R.styleable.CaptureOverlay_capture_dialogBackgroundColor, 0);
        pageIndicatorColor = a.getColor(R.styleable.CaptureOverlay_capture_pageIndicatorColor, 0);
        pageTitleTextAppearance = a.getResourceId(R.styleable.CaptureOverlay_capture_pageTitleTextAppearance, 0);
        pageMessageTextAppearance = a.getResourceId(R.styleable.CaptureOverlay_capture_pageMessageTextAppearance, 0);
        pageBackgroundColor = a.getColor(R.styleable.CaptureOverlay_capture_pageBackgroundColor, 0);
        // Returns the TypedArray to the framework. It must come after the last read, because the
        // array may not be used afterwards.
        a.recycle();
    }

    public final int captionTextAppearance() {
        return captionTextAppearance;
    }

    public final int headlineTextAppearance() {
        return headlineTextAppearance;
    }

    public final Drawable frontDrawable() {
        return frontDrawable;
    }

    public final Drawable backDrawable() {
        return backDrawable;
    }

    public final Drawable torchOnIcon() {
        return torchOnIcon;
    }

    public final Drawable torchOffIcon() {
        return torchOffIcon;
    }

    public final int dialogTitleTextAppearance() {
        return dialogTitleTextAppearance;
    }

    public final int dialogMessageTextAppearance() {
        return dialogMessageTextAppearance;
    }

    public final Drawable dialogLogo() {
        return dialogLogo;
    }

    public final int buttonTextAppearance() {
        return buttonTextAppearance;
    }

    public final int dialogBackgroundColor() {
        return dialogBackgroundColor;
    }

    public final int pageIndicatorColor() {
        return pageIndicatorColor;
    }

    public final int pageTitleTextAppearance() {
        return pageTitleTextAppearance;
    }

    public final int pageMessageTextAppearance() {
        return pageMessageTextAppearance;
    }

    public final int pageBackgroundColor() {
        return pageBackgroundColor;
    }
}
