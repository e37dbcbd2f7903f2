/*
 * Glide target that shows the loaded drawable and resizes the ImageView to keep its aspect ratio.
 * Wider images get a width of 200.e() and a matching height. All other images get a height of
 * 150.e() and a matching width.
 */
package com.mirera.module_circle.base

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.amap.api.mapcore.util.a
import com.amap.api.mapcore.util.e
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class UniformScaleTarget(val imageView: ImageView) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val originalWidth = resource.intrinsicWidth
        val originalHeight = resource.intrinsicHeight
        imageView.setImageDrawable(resource)
        // A square image is not wider than it is tall, so it takes the height-fixed branch.
        if (originalWidth > originalHeight) {
            val currentWidth = 200.e()
            // Integer math, multiplying before dividing. An 800x400 drawable with width W gets a
            // height of W*400/800, which is W/2.
            val currentHeight = originalHeight * currentWidth / originalWidth
            imageView.a(currentWidth, currentHeight)
        } else {
            val currentHeight = 150.e()
            // A 300x600 drawable with height H gets a width of H*300/600, which is H/2.
            val currentWidth = originalWidth * currentHeight / originalHeight
            imageView.a(currentWidth, currentHeight)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
