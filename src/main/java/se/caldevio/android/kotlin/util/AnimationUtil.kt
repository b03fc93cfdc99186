/*
 * Plays a short horizontal stretch on a view.
 */
package se.caldevio.android.kotlin.util

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator

class AnimationUtil {
    companion object {
        fun stretch(view: View) {
            // Animates scaleX from its current value to 1.05 over 400 ms and leaves it there, with
            // an overshooting interpolator.
            val stretch = ObjectAnimator.ofFloat(view, "scaleX", 1.05f)
            stretch.interpolator = AnticipateOvershootInterpolator()
            stretch.duration = 400
            stretch.start()
        }
    }


}
