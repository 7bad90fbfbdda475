/*
 * Shows the front drawable on a reset view and plays ROTATE_IN on it. FlipEndListener then swaps
 * to the back drawable and plays ROTATE_OUT. It replaces this object's animatorSet, so each bind
 * cancels whichever half is running.
 */
package app.animation

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import res.AnimatorRes
import theme.ThemeStyle

class RotatingImageAnimator : ImageBinder {
    var animatorSet: AnimatorSet? = null

    override fun bind(imageView: ImageView,
                      reverse: Boolean,
                      resources: ThemeStyle,
                      onAnimationEnd: Function0<*>) {
        val context = imageView.context
        // Clearing listeners first stops a cancelled rotate-in from triggering FlipEndListener and
        // starting an unwanted rotate-out.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        imageView.visibility = View.VISIBLE
        imageView.setImageDrawable(resources.frontDrawable())

        imageView.rotationX = 0F
        imageView.rotationY = 0F
        imageView.rotation = 0F
        imageView.translationY = 0F

        if (reverse) {
            // Reverse starts the view turned 90° and lifted 30 dp, using system density. At
            // density 2.0 that is -60 px.
            imageView.rotation = (90F)
            imageView.translationY = (-30 * Resources.getSystem().displayMetrics.density)
        }

        animatorSet = AnimatorInflater.loadAnimator(context, AnimatorRes.ROTATE_IN) as AnimatorSet
        animatorSet?.setTarget(imageView)
        animatorSet?.start()
        animatorSet?.addListener(FlipEndListener(
                owner = this,
                imageView = imageView,
                resources = resources,
                context = context,
                callback = onAnimationEnd
        ))
    }

}
