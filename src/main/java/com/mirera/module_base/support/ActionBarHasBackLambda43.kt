/*
 * Function that ignores its ImageView and returns the hasBack flag fixed at construction.
 */
package com.mirera.module_base.support

import android.widget.ImageView

class ActionBarHasBackLambda43(private val hasBack: Boolean) : (ImageView) -> Boolean {
    override fun invoke(imageView: ImageView): Boolean {
        return hasBack
    }
}
