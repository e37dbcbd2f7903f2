/*
 * Glide helpers: loadImage builds one request from the first usable source plus its options and
 * skips destroyed activities; getBitmap loads a sized bitmap on the main thread; downloadImage
 * blocks until the image is cached as a file.
 */
package com.mirera.module_frame.image

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mirera.module_frame.image.glide.CircleBorderTransform
import java.io.File

/**
 * 页面已销毁时 Glide 不能再发起加载
 */
private fun Context.isDestroyedActivity(): Boolean {
    var ctx: Context? = this
    // Walks the wrapper chain down to an Activity; a context with no Activity beneath it, such as
    // the application context, counts as live.
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx.isDestroyed || ctx.isFinishing
        ctx = ctx.baseContext
    }
    return false
}

/**
 * Glide 加载图片：取第一个非空来源（url、file、resId、uri、drawable、bitmap），
 * 可圆形（borderWidth > 0 时带 borderColor 边框）、圆角、顶部对齐缩放、指定尺寸、占位/错误图、自定义 target 与监听
 */
@Suppress("UNCHECKED_CAST")
fun ImageView.loadImage(
    url: String?,
    file: File? = null,
    @DrawableRes resId: Int = 0,
    uri: Uri? = null,
    drawable: Drawable? = null,
    bitmap: Bitmap? = null,
    isCircle: Boolean = false,
    corners: Int = 0,
    borderWidth: Int = 0,
    fitStart: Boolean = false,
    width: Int = 0,
    height: Int = 0,
    @ColorInt borderColor: Int = 0,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    target: Target<Drawable>? = null,
    listener: ((Drawable, DataSource, Boolean) -> Unit)? = null,
    failedListener: ((GlideException?, Boolean) -> Unit)? = null
) {
    if (context.isDestroyedActivity()) return
    // An empty url and a resId of 0 count as absent, so url "" with a file set loads the file;
    // when every source is missing, null is passed on.
    val model: Any? = url?.takeIf { it.isNotEmpty() } ?: file ?: resId.takeIf { it != 0 } ?: uri ?: drawable ?: bitmap
    var request = Glide.with(this).load(model)
    val transforms = ArrayList<Transformation<Bitmap>>()
    // Glide applies the listed transforms in order, so fit-start scaling runs before circle or
    // corner cropping.
    if (fitStart) transforms.add(FitStart())
    if (isCircle) transforms.add(if (borderWidth > 0) CircleBorderTransform(borderWidth, borderColor) else CircleCrop())
    if (corners > 0) transforms.add(RoundedCorners(corners))
    if (transforms.isNotEmpty()) request = request.transform(*transforms.toTypedArray())
    // Both sizes must be positive; a single one is ignored.
    if (width > 0 && height > 0) request = request.override(width, height)
    if (placeholder != 0) request = request.placeholder(placeholder)
    // Without an error drawable, the placeholder is reused for failures.
    if (error != 0) request = request.error(error) else if (placeholder != 0) request = request.error(placeholder)
    if (listener != null || failedListener != null) {
        // The unchecked cast lets the listener typed for Any serve this Drawable request.
        request = request.listener(ImageLoadListener(failedListener, listener) as RequestListener<Drawable>)
    }
    if (target != null) request.into(target) else request.into(this)
}

/**
 * Shortcut for a url with an optional placeholder, which also serves as the error image.
 */
fun ImageView.loadCover(url: String?, @DrawableRes placeholder: Int = 0) = loadImage(url, placeholder = placeholder)

/**
 * 异步取图片的 Bitmap（按 width × height），就绪后回调图片及其宽高
 */
fun Context.getBitmap(url: String, width: Int, height: Int, callback: (Bitmap, Int, Int) -> Unit) {
    // Loads through the application context, so the request is not tied to any page's lifecycle.
    val load = {
        Glide.with(applicationContext).asBitmap().load(url).override(width, height).into(BitmapReadyTarget(callback))
        Unit
    }
    // Glide's into must run on the main thread, so calls from other threads are posted to the main
    // looper.
    if (Looper.myLooper() == Looper.getMainLooper()) load() else Handler(Looper.getMainLooper()).post(load)
}

/**
 * 下载网络图片到本地缓存文件（阻塞，须在后台线程调用），失败为 null
 */
fun Context.downloadImage(url: String): File? = try {
    Glide.with(applicationContext).downloadOnly().load(url).submit().get()
} catch (e: Exception) {
    e.printStackTrace()
    // Any failure while waiting, including interruption, is printed and yields null.
    null
}
