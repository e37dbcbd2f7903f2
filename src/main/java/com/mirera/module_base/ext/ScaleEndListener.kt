/*
 * Calls onEnd when the scale animation finishes, first clearing the listener on the animation
 * passed in, so later runs of that same animation do not call onEnd again; start and repeat do
 * nothing.
 */
package com.mirera.module_base.ext

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

class ScaleEndListener(
   private val animation: ScaleAnimation,
    private val onEnd:()->Unit
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {


    }

    override fun onAnimationEnd(animation: Animation?) {
        this.animation.setAnimationListener(null)
        onEnd()

    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
