/*
 * Runs two phases in order on a reticle progress view: a 600 ms fill from 0 to 1 that writes
 * fillValue, then an endlessly repeating linear 600 ms sweep that writes sweepValue. Each update
 * posts an invalidate so the view redraws from these fields. reset cancels and zeroes them, so a
 * later start replays from the fill.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

import com.microblink.capture.overlay.reticle.views.ReticleProgressView

class ReticleProgressAnimator(view: ReticleProgressView) {
    val animatorSet = AnimatorSet()
    var sweepValue = 0F
    var fillValue = 0F
    /**
     * Cleared by reset.
     */
    var finished = false

    private fun updateSweep(view: ReticleProgressView, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        sweepValue = value
        view.postInvalidate()
    }

    private fun updateFill(view: ReticleProgressView, animation: ValueAnimator) {
        // once the fill is complete it is no longer updated until reset
        if (fillValue != 1F) {
            val value = animation.animatedValue as Float
            fillValue = value
            view.postInvalidate()
        }
    }

    init {
        val firstPhase = ValueAnimator.ofFloat(0F, 1F).apply {
            duration = 600
            addUpdateListener { updateFill(view, it) }
            // Receives this animator so the end of the fill phase can be recorded on it.
            addListener(EndFlagListener(this@ReticleProgressAnimator))
        }

        val secondPhase = ValueAnimator.ofFloat(0F, 1F).apply {
            duration = 600
            interpolator = LinearInterpolator()
            addUpdateListener { updateSweep(view, it) }
            // Because this phase never ends, the set itself ends only through cancel.
            repeatCount = ValueAnimator.INFINITE
        }
        animatorSet.playSequentially(firstPhase, secondPhase)
    }

    fun isStarted(): Boolean {
        return animatorSet.isStarted
    }

    fun start() {
        // Extra calls while running are ignored instead of restarting the fill.
        if (animatorSet.isRunning.not())
            animatorSet.start()
    }

    fun reset() {
        animatorSet.cancel()
        sweepValue = 0F
        fillValue = 0F
        finished = false
    }
}
