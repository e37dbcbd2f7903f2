/*
 * Shows toasts from resource ids or text and ignores the receiver. In the plain functions,
 * null.showToast resolves to the resource id overload.
 */
package com.mirera.module_frame.ext

import androidx.annotation.StringRes
import com.hjq.toast.ToastUtils

/**
 * 任意位置弹 Toast（ToastUtils 自行切到主线程），接收者只作调用位置
 */
fun Any?.showToast(@StringRes stringResId: Int) {
    ToastUtils.show(stringResId)
}

/**
 * 空文本不弹
 */
fun Any?.showToast(msg: CharSequence?) {
    if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
}

fun showToastMessage(@StringRes stringResId: Int) = null.showToast(stringResId)

fun showToastRes(@StringRes stringResId: Int) = null.showToast(stringResId)
