package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AnimationEndListener extends AnimatorListenerAdapter {

    @NotNull
    public final RotatingImageAnimator holder;

    @NotNull
    public final Jf.a_2 onFinished;

    public AnimationEndListener(@NotNull RotatingImageAnimator holder, @NotNull Jf.a_2 onFinished) {
        this.holder = holder;
        this.onFinished = onFinished;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // Removes every listener from the holder's current set, this one included, before
        // onFinished runs. A later end of that set no longer reaches this listener.
        Animator activeAnimator = holder.animatorSet;
        if (activeAnimator != null) {
            activeAnimator.removeAllListeners();
        }
        onFinished.b();
    }
}
