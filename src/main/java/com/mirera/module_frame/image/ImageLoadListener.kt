/*
 * Glide request listener that forwards load failures and successes to optional callbacks.
 */
package com.mirera.module_frame.image

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
    private val failedCallback: ((GlideException?, Boolean) -> Unit)?,
    private val successCallback: ((Drawable, DataSource, Boolean) -> Unit)?
) : RequestListener<Any> {

    /**
     * 加载失败时调用
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>?,
        isFirstResource: Boolean
    ): Boolean {
        failedCallback?.invoke(e, isFirstResource)
        // Returning false lets Glide go on to show the error drawable on the target as usual.
        return false
    }

    /**
     * 加载成功时调用
     */
    override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // The resource is cast to Drawable, so this listener only suits requests that load
        // drawables.
        successCallback?.invoke(resource as Drawable, dataSource, isFirstResource)
        // False again, so Glide still delivers the resource to the target.
        return false
    }

}
