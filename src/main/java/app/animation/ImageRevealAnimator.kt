/*
 * Resets a view to its front drawable and neutral transform, then plays the REVEAL or
 * REVEAL_ROTATED animator set on it. The callback goes to AnimatorEndListener on that set.
 */
package app.animation

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.view.View
import android.widget.ImageView
import res.AnimatorRes
import theme.ThemeStyle

class ImageRevealAnimator: ImageBinder {

    var animatorSet: AnimatorSet? = null

    override fun bind(imageView: ImageView, reverse: Boolean, resources: ThemeStyle, onAnimationEnd: Function0<*>) {
        val context = imageView.context
        // Listeners are dropped before cancel because Animator.cancel also dispatches
        // onAnimationEnd, which would fire the previous bind's callback.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        imageView.visibility = View.VISIBLE
        imageView.setImageDrawable(resources.frontDrawable())
        // Clears rotation and translation that an interrupted run may have left partway, so the
        // new set starts from a neutral pose.
        imageView.rotationX = 0F
        imageView.rotationY = 0F
        imageView.rotation = 0F
        imageView.translationY = 0F

        // reverse chooses only which resource is inflated.
        animatorSet = AnimatorInflater.loadAnimator(context,
                if (reverse) AnimatorRes.REVEAL_ROTATED else AnimatorRes.REVEAL) as AnimatorSet
        animatorSet?.setTarget(imageView)
        animatorSet?.start()
        animatorSet?.addListener(AnimatorEndListener(this, onAnimationEnd))
    }
}
