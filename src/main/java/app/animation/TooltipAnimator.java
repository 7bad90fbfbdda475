/*
 * Pops a tooltip view in and out with a 200 ms scale, slide and fade. show cancels and starts the
 * dismiss timer, builds the show animation once and posts its start to the main thread. hide
 * builds the reverse animation once, with HideAnimatorListener attached, and posts it the same
 * way. Both animations are sized from the view's measured size when first built.
 */
package app.animation;

import com.evvodex.jmango.tunetalkimsi.R;
import kotlin.jvm.functions.Function0;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TooltipAnimator {

    @NotNull
    public final View view;

    @NotNull
    public final Function0 callback;

    @NotNull
    public final Handler handler;
    @NotNull
    public final HideTimer dismissTimer;
    /**
     * Built on the first show or hide call and then reused, so the offsets keep the measured size
     * from that first call.
     */
    public AnimatorSet showAnimator;
    public AnimatorSet hideAnimator;

    public TooltipAnimator(@NotNull TextView tooltipView, @NotNull Function0 callback) {
        Intrinsics.checkNotNullParameter(tooltipView, "tooltipView");
        this.view = tooltipView;
        this.callback = callback;
        // Bound to the main looper, so posted show and hide work runs on the UI thread whichever
        // thread calls them.
        this.handler = new Handler(Looper.getMainLooper());
        this.dismissTimer = new HideTimer(this);
    }

    public static final void showView(TooltipAnimator animator) {
        Intrinsics.checkNotNullParameter(animator, "this$0");
        // Does nothing if the view is already VISIBLE, so overlapping show calls do not restart
        // the animation.
        if (animator.view.getVisibility() != View.VISIBLE) {
            animator.view.setVisibility(View.VISIBLE);
            Animator set = animator.showAnimator;
            if (set == null) {
                // This is Kotlin's lateinit check; show assigns showAnimator before posting, so a
                // call that comes through show finds it set.
                Intrinsics.throwUninitializedPropertyAccessException("showAnimator");
                set = null;
            }
            set.start();
        }
    }

    public final void show() {
        // The timer is cancelled and started on every call, even when the tooltip is already
        // visible and no animation will run.
        dismissTimer.cancel();
        dismissTimer.start();
        if (showAnimator == null) {
            showAnimator = buildAnimatorSet(false);
        }
        handler.post(() -> showView(this));
    }

    public final AnimatorSet buildAnimatorSet(boolean hideMode) {
        int width = this.view.getMeasuredWidth();
        int height = this.view.getMeasuredHeight();
        // Example: width 300, height 80 and an offset dimension of 40 give tooltipOffset 110 and
        // half 40. Show then slides from (110, 40) to (0, 0) while scaling from 0.2 to 1 and
        // fading in. Before layout the measured size is 0, which gives -40 and 0.
        float tooltipOffset = width / 2.0F - (int) this.view.getContext().getResources().getDimension(
                R.dimen.capture_tooltip_offset);
        float half = height / 2.0F;
        Float f1 = 0.2F;
        Float f2 = 1.0F;
        Float f3 = 0.0F;
        // hideMode swaps every start and end value, so hide goes from (0, 0), scale 1 and alpha 1
        // back to the show animation's starting values.
        return !hideMode
                ? createAnimatorSet(new Pair<>(f1, f2), new Pair<>(tooltipOffset, f3), new Pair<>(half, f3), new Pair<>(f3, f2))
                : createAnimatorSet(new Pair<>(f2, f1), new Pair<>(f3, tooltipOffset), new Pair<>(f3, half), new Pair<>(f2, f3));
    }

    /**
     * Each Pair holds the start and end value for one property, and both scale axes share
     * scaleVals.
     */
    public final AnimatorSet createAnimatorSet(Pair scaleVals, Pair translationValsX, Pair translationValsY, Pair alphaVals) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(
                this.view,
                "scaleX",
                new float[]{((Number) scaleVals.first).floatValue(), ((Number) scaleVals.second).floatValue()}
        );
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                this.view,
                "scaleY",
                new float[]{((Number) scaleVals.first).floatValue(), ((Number) scaleVals.second).floatValue()}
        );
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(
                this.view,
                "translationX",
                new float[]{((Number) translationValsX.first).floatValue(), ((Number) translationValsX.second).floatValue()}
        );
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(
                this.view,
                "translationY",
                new float[]{((Number) translationValsY.first).floatValue(), ((Number) translationValsY.second).floatValue()}
        );
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                this.view,
                "alpha",
                new float[]{((Number) alphaVals.first).floatValue(), ((Number) alphaVals.second).floatValue()}
        );
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator, alphaAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(200L);
        return animatorSet;
    }

    public final void hide() {
        if (hideAnimator == null) {
            AnimatorSet set = buildAnimatorSet(true);
            set.addListener(new HideAnimatorListener(this));
            hideAnimator = set;
        }
        handler.post(() -> hideView(this));
    }

    public static final void hideView(TooltipAnimator animator) {
        Intrinsics.checkNotNullParameter(animator, "this$0");
        // Skips only when the view is INVISIBLE and does not change visibility itself, so a GONE
        // view still runs the hide animation.
        if (animator.view.getVisibility() != View.INVISIBLE) {
            AnimatorSet hiding = animator.hideAnimator;
            if (hiding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hideAnimator");
                hiding = null;
            }
            hiding.start();
        }
    }
}
