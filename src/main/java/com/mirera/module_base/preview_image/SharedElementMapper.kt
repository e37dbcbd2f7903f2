/*
 * Runs the default mapping, then maps the "share" name to the view that TransitionAnim returns for
 * the stored sharedPosition.
 */
package com.mirera.module_base.preview_image

import android.app.SharedElementCallback
import android.view.View

class SharedElementMapper(private val anim:TransitionAnim):SharedElementCallback(){
    override fun onMapSharedElements(
        names: MutableList<String>?,
        sharedElements: MutableMap<String, View>?
    ) {
        super.onMapSharedElements(names, sharedElements)
        val sharedView = anim.findSharedView(TransitionAnim.sharedPosition)
        // If either value is null, the default mapping is left unchanged.
        if (sharedView!=null&&sharedElements!=null){
            sharedElements["share"] = sharedView
        }
    }
}
