/*
 * Plays a pulse and a fade together on a sensing view, storing each progress value in pulseValue
 * or fadeValue and posting a redraw. By default the pulse runs 400–1800 ms and the fade runs
 * 2000–2600 ms, so one pass takes 2600 ms. reset shortens this timing without cancelling. cancel
 * stops the set and restores the defaults.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator

import com.microblink.capture.overlay.reticle.views.ReticleSensingView
import interpolator.EaseInterpolator

class ReticleSensingAnimator(view: ReticleSensingView) {

    val pulseAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
        duration = 1400
        interpolator = EaseInterpolator()
        startDelay = 400
        addUpdateListener { updatePulse(view, it) }
    }

    val fadeAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
        duration = 600
        interpolator = EaseInterpolator()
        startDelay = 2000
        addUpdateListener { updateFade(view, it) }
    }

    private fun updateFade(view: ReticleSensingView, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        fadeValue = value
        view.postInvalidate()
    }

    private fun updatePulse(view: ReticleSensingView, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        pulseValue = value
        view.postInvalidate()
    }

    fun isStarted(): Boolean {
        return animatorSet.isStarted
    }

    /**
     * Declared after isStarted but initialised during construction in declaration order, so it
     * exists before any method call.
     */
    val animatorSet = AnimatorSet().apply {
        playTogether(pulseAnimator, fadeAnimator)
    }

    /**
     * Pulse jumps straight to its end and fade starts after 400 ms; cancel restores the 2000 ms
     * fade delay, 400 ms pulse delay and 1400 ms pulse duration.
     */
    fun reset() {
        pulseValue = 1F
        fadeValue = 0F

        // With these values a later start gives an instant pulse and a fade over 400–1000 ms.
        fadeAnimator.startDelay = 400
        pulseAnimator.duration = 0
        pulseAnimator.startDelay = 0
    }

    fun start() {
        if (animatorSet.isRunning.not())
            animatorSet.start()
    }

    fun cancel() {
        animatorSet.cancel()

        // Zeroed after cancelling, so any final update the cancel triggers does not leave stale
        // values for the next draw.
        pulseValue = 0F
        fadeValue = 0F

        fadeAnimator.startDelay = 2000
        pulseAnimator.duration = 1400
        pulseAnimator.startDelay = 400
    }

    fun addAnimatorListener(animatorListener: ReticleAnimatorListener) {
        // Attached to the set, so listeners hear about the pair as a whole.
        animatorSet.addListener(animatorListener)
    }


    var pulseValue = 0F
    var fadeValue = 0F

}
