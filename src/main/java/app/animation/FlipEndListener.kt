/*
 * Swaps the image to the back drawable and starts ROTATE_OUT on the same view when the flip-in
 * animation ends. The new set is stored on the owner, so the owner's next bind can stop the second
 * half too.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import res.AnimatorRes
import theme.ThemeStyle

class FlipEndListener(
        val owner: RotatingImageAnimator,
        val imageView: ImageView,
        val resources: ThemeStyle,
        val context: Context,
        val callback: Function0<*>
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // remove all flip in listeners
        owner.animatorSet?.removeAllListeners()
        // change image
        imageView.setImageDrawable(resources.backDrawable())
        // start flip out animation
        with(owner) {
            // Assigned to owner.animatorSet rather than a local, so RotatingImageAnimator.bind can
            // clear listeners and cancel this rotate-out if it rebinds mid-flip.
            animatorSet = AnimatorInflater.loadAnimator(context, AnimatorRes.ROTATE_OUT) as AnimatorSet
            animatorSet?.setTarget(imageView)
            animatorSet?.start()
            // The caller's callback is handed on only here, so it relates to the rotate-out set
            // and not to the flip-in.
            animatorSet?.addListener(AnimationEndListener(this, callback))
        }
    }
}
