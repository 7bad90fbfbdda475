/*
 * One-shot countdown of 3000 ms for a TooltipAnimator. The tick interval equals the total, so
 * onTick has nothing to do; onFinish posts host.hide() to the host's Handler, so hiding runs on
 * that handler's thread.
 */
package app.animation;

import android.os.CountDownTimer;
import android.os.Handler;

public final class HideTimer extends CountDownTimer {
    public final TooltipAnimator host;

    public HideTimer(TooltipAnimator host) {
        super(3000L, 3000L);
        this.host = host;
    }

    public static final void hideHost(TooltipAnimator host) {
        host.hide();
    }

    @Override
    public final void onFinish() {
        Handler handler = this.host.handler;
        TooltipAnimator tooltipAnimator = this.host;
        handler.post(() -> hideHost(tooltipAnimator));
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
