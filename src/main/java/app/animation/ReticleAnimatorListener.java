/*
 * Restarts reticle sensing in a loop. When the watched animation ends, the ReticleSensingAnimator
 * is reset first and the sensing view's animation is then started again, so each finished run
 * begins another.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.microblink.capture.overlay.reticle.views.ReticleSensingView;

public final class ReticleAnimatorListener extends AnimatorListenerAdapter {

    public final ReticleSensingAnimator host;
    public final ReticleSensingView sensingView;

    public ReticleAnimatorListener(ReticleSensingAnimator host, ReticleSensingView sensingView) {
        this.host = host;
        this.sensingView = sensingView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        host.reset();
        sensingView.startAnimation();
    }
}
