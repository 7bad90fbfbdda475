/*
 * Switches the reticle ImageView among the default, error and success drawables. The default is
 * shown from construction on, and showIcon animates a change to the success icon while any other
 * change is immediate.
 */
package app.animation;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.microblink.capture.overlay.reticle.views.ReticleProgressView;
import com.microblink.capture.overlay.reticle.views.ReticleSensingView;

public final class ReticleController {

    public final ImageView reticleImage;
    public final ReticleSensingView sensingView;
    public final ReticleProgressView progressView;
    public final Drawable defaultIcon;
    public final Drawable errorIcon;
    public final Drawable successIcon;

    public ReticleController(ImageView reticleImageView,
                             ReticleSensingView reticleSensingView,
                             ReticleProgressView reticleProgressView,
                             Drawable defaultIcon,
                             Drawable errorIcon,
                             Drawable successIcon) {
        this.reticleImage = reticleImageView;
        this.sensingView = reticleSensingView;
        this.progressView = reticleProgressView;
        this.defaultIcon = defaultIcon;
        this.errorIcon = errorIcon;
        this.successIcon = successIcon;
        reticleImageView.setImageDrawable(defaultIcon);
    }

    /**
     * Second half of the success transition, run after a 200 ms shrink to scale 0: it swaps the
     * drawable, then grows the view back to full scale and alpha over 500 ms, about 700 ms in all.
     */
    public static final void showIconAnimated(ReticleController controller, Drawable icon) {
        controller.reticleImage.setImageDrawable(icon);
        controller.reticleImage.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500L).start();
    }

    public final void showIcon(Drawable icon) {
        // Drawables are compared by reference, so an equal but distinct Drawable still counts as a
        // change.
        if (icon != reticleImage.getDrawable()) {
            if (icon == successIcon) {
                // switch icon with scale animation
                reticleImage.animate().scaleX(0f).scaleY(0f).setDuration(200L)
                        .withEndAction(() -> showIconAnimated(this, icon)).start();
            } else {
                reticleImage.setAlpha(1f);
                reticleImage.setImageDrawable(icon);
            }
        } else {
            // For the same icon, only alpha is restored, so a faded reticle shows again without a
            // swap.
            reticleImage.setAlpha(1f);
        }
    }
}
