/*
 * Listener for a TooltipAnimator's hide animation. When the animation ends, it makes the owner's
 * view INVISIBLE, which keeps its layout space, and then runs the owner's callback if one is set.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import android.animation.Animator;
import android.view.View;

public final class HideAnimatorListener implements Animator.AnimatorListener {
    public final TooltipAnimator owner;

    public HideAnimatorListener(TooltipAnimator owner) {
        this.owner = owner;
    }

    /**
     * Cancelling an Animator also calls onAnimationEnd, so a cancelled hide still hides the view
     * and runs the callback.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.view.setVisibility(View.INVISIBLE);
        Function0 callback = owner.callback;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
