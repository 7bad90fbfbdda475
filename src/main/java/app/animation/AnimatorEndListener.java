/*
 * Runs a supplied callback when an animation ends. Before that, it clears every listener from the
 * holder's current animator set, so this listener cannot fire again for that set; if the holder
 * has no set, the callback still runs.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.functions.Function0;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final ImageRevealAnimator animationHolder;
    public final Function0 onEnd;

    public AnimatorEndListener(ImageRevealAnimator imageRevealAnimator, Function0 animationEndAction) {
        this.animationHolder = imageRevealAnimator;
        this.onEnd = animationEndAction;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Animator animatorSet = animationHolder.getAnimatorSet();
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
        }
        onEnd.invoke();
    }
}
