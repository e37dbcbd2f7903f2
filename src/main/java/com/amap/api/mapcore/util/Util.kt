/*
 * Gives Kotlin callers short extension-style names for project helpers; most functions are one
 * forwarding call to an imported function, return whatever it returns and keep no state. The
 * receiver stands in for the first argument, so an ImageView, TextView, View, String, Long or Int
 * reads as the subject of the call. String.h is the only one with its own logic: it encodes with
 * GB2312 and counts bytes, and characters GB2312 cannot encode are replaced by the charset's
 * replacement bytes and counted as those.
 */
package com.amap.api.mapcore.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.mirera.module_base.ext.AlertDialogDismissSecond
import com.mirera.module_base.ext.setDynamicMaxLength
import com.mirera.module_base.ext.showCommonDialog
import com.mirera.module_frame.ext.dp2px
import com.mirera.module_frame.ext.gone
import com.mirera.module_frame.ext.ioCoroutine
import com.mirera.module_frame.ext.main
import com.mirera.module_frame.ext.navigateBack
import com.mirera.module_frame.ext.navigation
import com.mirera.module_frame.ext.setCompoundDrawable
import com.mirera.module_frame.ext.setSize
import com.mirera.module_frame.ext.showPrice
import com.mirera.module_frame.ext.showTime
import com.mirera.module_frame.ext.startFragment
import com.mirera.module_frame.ext.visible
import com.mirera.module_frame.image.loadImage
import com.mirera.module_frame.support.getColor
import com.mirera.module_frame.support.getString
import com.mirera.module_frame.support.getStringArray
import cn.leo.z_logger.logi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.io.File
import java.nio.charset.Charset

// 项目工具函数的扩展函数形式（与 gm 中同名函数相同）

fun ImageView.a(
    url: String? = null, file: File? = null, @DrawableRes resId: Int = 0, uri: Uri? = null, drawable: Drawable? = null,
    bitmap: Bitmap? = null, isCircle: Boolean = false, corners: Int = 0, width: Int = 0, height: Int = 0,
    @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, target: Target<Drawable>? = null,
    listener: ((Drawable, DataSource, Boolean) -> Unit)? = null
) = loadImage(
    url, file, resId, uri, drawable, bitmap, isCircle, corners, width = width, height = height,
    placeholder = placeholder, error = error, target = target, listener = listener
)

fun TextView.a(
    @DrawableRes left: Int = 0, @DrawableRes top: Int = 0, @DrawableRes right: Int = 0, @DrawableRes bottom: Int = 0,
    padding: Int = 0
) = setCompoundDrawable(left, top, right, bottom, padding)

fun View.a(width: Int? = null, height: Int? = null) = setSize(width, height)

/**
 * Returns whatever navigation gives for this path string, typed Any?, so callers cast the result
 * themselves.
 */
fun String.a(context: Context? = null): Any? = navigation(context)

fun a(block: suspend CoroutineScope.() -> Unit): Job = ioCoroutine(block)

/**
 * Both listeners default to AlertDialogDismissSecond and the dialog is cancelable unless told
 * otherwise; the Dialog from showCommonDialog is returned as is.
 */
fun LifecycleOwner.a(
    message: CharSequence?, title: CharSequence? = null, cancelable: Boolean = true,
    @StringRes confirmTxt: Int = 0, @ColorInt confirmColors: Int = 0,
    confirmListener: ((DialogInterface) -> Unit)? = AlertDialogDismissSecond, @StringRes cancelTxt: Int = 0,
    cancelListener: ((DialogInterface) -> Unit)? = AlertDialogDismissSecond
): Dialog? = showCommonDialog(
    message, title, cancelable, confirmTxt = confirmTxt, confirmColors = confirmColors,
    confirmListener = confirmListener, cancelTxt = cancelTxt, cancelListener = cancelListener
)

fun b(path: String, vararg params: Pair<String, Any?>) = startFragment(path, *params)

fun b(block: suspend CoroutineScope.() -> Unit): Job = main(block)

fun TextView.b(maxLength: (CharSequence?) -> Int) = setDynamicMaxLength(maxLength)

/**
 * Declared on Double?, so a null amount still reaches showPrice.
 */
fun Double?.b(): String = showPrice()

/**
 * The log tag is the receiver's simple class name, so a call with the implicit this inside a class
 * tags lines with that class.
 */
fun Any.b(msg: String) = logi(msg, javaClass.simpleName)

fun Long.c(): String = showTime()

@JvmName("colorOf")
fun c(@ColorRes id: Int): Int = getColor(id)

fun Int.c(): Int = getColor(this)

fun d(path: String) = navigateBack(path)

/**
 * The nullable receiver lets a View? be passed without a null check; it is handed to gone() as is.
 */
fun View?.d() = gone()

@JvmName("dp2pxOf")
fun e(dp: Int): Int = dp.dp2px()

fun Int.e(): Int = dp2px()

fun View?.h() = visible()

/**
 * 按 GB2312 计的字节长度（汉字 2，ASCII 1）
 */
fun String.h(): Int = toByteArray(Charset.forName("GB2312")).size

@JvmName("stringOf")
fun i(@StringRes id: Int): String = getString(id)

fun Int.i(): String = getString(this)

@JvmName("stringArrayOf")
fun j(@ArrayRes id: Int): Array<String> = getStringArray(id)

fun Int.j(): Array<String> = getStringArray(this)
