package com.microblink.fragment.overlay.blinkcard.scanlineui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.microblink.fragment.overlay.OverlayResources;
import com.microblink.library.R;

/**
 * Loads the scan-line overlay's drawables and text appearances from the custom style, passing the
 * default scan-line style to the base class as well.
 */
class ScanLineOverlayResources extends OverlayResources {
    final Drawable torchOnDrawable;
    final Drawable torchOffDrawable;
    final Drawable exitScanDrawable;
    final Drawable glareWarningBackgroundDrawable;
    final int instructionsTextAppearance;
    final int glareWarningTextAppearance;

    ScanLineOverlayResources(Context context, int customStyleResourceId) {
        super(context,
                customStyleResourceId,
                R.style.MB_default_scan_line_overlay_style);


        // The lookups run only after super(...) returns, so the base class has the style set up
        // before these reads.
        torchOnDrawable = getDrawable(R.styleable.BlinkCardScanLineOverlay_mb_torchOnDrawable);
        torchOffDrawable = getDrawable(R.styleable.BlinkCardScanLineOverlay_mb_torchOffDrawable);
        exitScanDrawable = getDrawable(R.styleable.BlinkCardScanLineOverlay_mb_exitScanDrawable);
        glareWarningBackgroundDrawable = getDrawable(R.styleable.BlinkCardScanLineOverlay_mb_glareWarningBackgroundDrawable);
        instructionsTextAppearance = getResourceId(R.styleable.BlinkCardScanLineOverlay_mb_instructionsTextAppearance);
        glareWarningTextAppearance = getResourceId(R.styleable.BlinkCardScanLineOverlay_mb_glareWarningTextAppearance);
    }

    /**
     * The styleable indices used above must belong to this array.
     */
    @Override
    protected final int[] getStyleableAttributes() {
        return R.styleable.BlinkCardScanLineOverlay;
    }
}
