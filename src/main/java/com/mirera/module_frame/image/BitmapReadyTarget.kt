/*
 * Glide target that passes each ready Bitmap, together with its width and height, to a callback.
 */
package com.mirera.module_frame.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * CustomTarget
 *  模拟CustomTarget 对应成员简易实现
 *  @param readyCallback  当资源准确可用时 进行调用，传入图片及其宽高
 */
class BitmapReadyTarget(
    private val readyCallback: (Bitmap, Int, Int) -> Unit
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        readyCallback.invoke(resource, resource.width, resource.height)
    }

    /**
     * Nothing holds the bitmap here, so there is no reference to release when Glide clears the
     * load.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
