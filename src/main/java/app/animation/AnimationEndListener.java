/*
 * Finishes an animation run for a RotatingImageAnimator. When the animator it listens to ends, it
 * removes every listener from the holder's current animator set and then runs the completion
 * callback.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AnimationEndListener extends AnimatorListenerAdapter {

    @NotNull
    public final RotatingImageAnimator holder;

    @NotNull
    public final Function0 onFinished;

    public AnimationEndListener(@NotNull RotatingImageAnimator holder, @NotNull Function0 onFinished) {
        this.holder = holder;
        this.onFinished = onFinished;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        Animator activeAnimator = holder.getAnimatorSet();
        if (activeAnimator != null) {
            // Listeners are removed before onFinished runs, so any listener the callback adds to
            // that same set is kept.
            activeAnimator.removeAllListeners();
        }
        onFinished.invoke();
    }
}
