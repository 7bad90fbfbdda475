/*
 * Calls setFinished(true) on a ReticleProgressAnimator when the animation it is attached to ends.
 * A cancelled animator also reports an end, so cancelling sets the flag too.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class EndFlagListener extends AnimatorListenerAdapter {

    @NotNull
    public final ReticleProgressAnimator owner;

    public EndFlagListener(@NotNull ReticleProgressAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        owner.setFinished(true);
    }
}
