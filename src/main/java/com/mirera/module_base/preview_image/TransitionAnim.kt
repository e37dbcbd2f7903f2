/*
 * Lets a screen supply the view for a list position, with that position held in one shared field.
 */
package com.mirera.module_base.preview_image

import android.view.View

interface TransitionAnim{
    fun findSharedView(position:Int):View?

    companion object{
        var sharedPosition:Int = 0
    }
}
