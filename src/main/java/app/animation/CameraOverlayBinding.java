/*
 * Holds the overlay's views in final fields. CameraOverlayController builds it when it inflates
 * the overlay, from the touch-intercepting root, the card animation image and the two top buttons.
 */
package app.animation;

import android.widget.ImageButton;
import android.widget.ImageView;

import com.microblink.capture.overlay.tooltip.TouchInterceptRelativeLayout;

/**
 * The capture overlay's views that StateRenderer changes directly.
 */
public final class CameraOverlayBinding {
    public final TouchInterceptRelativeLayout root;
    public final ImageView cardAnimationView;
    public final TopButtonBar topButtonBar;

    public CameraOverlayBinding(TouchInterceptRelativeLayout root, ImageView cardAnimationView, TopButtonBar topButtonBar) {
        this.root = root;
        this.cardAnimationView = cardAnimationView;
        this.topButtonBar = topButtonBar;
    }

    /**
     * Groups the help and torch buttons into one value that the outer binding holds as a single
     * field.
     */
    public static final class TopButtonBar {
        public final ImageButton helpButton;
        public final ImageButton torchButton;

        public TopButtonBar(ImageButton helpButton, ImageButton torchButton) {
            this.helpButton = helpButton;
            this.torchButton = torchButton;
        }
    }
}
