/*
 * Shows dialogs bound to a LifecycleOwner. Each show call first resolves a Context from the owner
 * and returns null if there is none, or if the owner is destroyed or its Activity is finishing. It
 * then adds an observer that dismisses the dialog on ON_DESTROY. Loading dialogs are also kept in
 * a weak map, one per owner, so showing a new one replaces the old one and dismissLoadingDialog
 * can find it. showConfirmDialog forwards a subset of the options to showCommonDialog.
 */
package com.mirera.module_base.ext

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.mirera.module_base.R
import com.mirera.module_base.dialog.BaseCommonDialog
import com.mirera.module_base.dialog.BaseLoadingDialog
import com.mirera.module_frame.ext.ActivityExt
import java.util.WeakHashMap

/**
 * 弹窗所用的 Context：页面的 Activity，取不到时用当前 Activity
 */
private val LifecycleOwner.dialogContext: Context?
    get() = when (this) {
        is Fragment -> activity
        is Activity -> this
        is Dialog -> context
        is View -> context
        else -> ActivityExt.currentActivity
    }

/**
 * DESTROYED is the only state below INITIALIZED, so destroyed owners fail this check. When the
 * context is not an Activity, the finishing check is skipped and the check passes.
 */
private fun LifecycleOwner.alive(): Boolean =
    lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED) && (dialogContext as? Activity)?.isFinishing != true

/**
 * 通用双按钮弹窗（页面销毁时自动关闭）；没有取消文字时只显示确认按钮
 */
fun LifecycleOwner.showCommonDialog(
    message: CharSequence?,
    title: CharSequence? = null,
    cancelable: Boolean = true,
    gravity: Int = Gravity.CENTER,
    @StringRes confirmTxt: Int = 0,
    confirmText: CharSequence? = null,
    @ColorInt confirmColors: Int = 0,
    confirmListener: ((DialogInterface) -> Unit)? = AlertDialogDismissSecond,
    @StringRes cancelTxt: Int = 0,
    cancelText: CharSequence? = null,
    cancelListener: ((DialogInterface) -> Unit)? = AlertDialogDismissSecond,
    @ColorInt cancelColors: Int = 0
): Dialog? {
    // A Fragment that is not attached has no activity, so nothing is shown and the caller gets
    // null.
    val context = dialogContext ?: return null
    if (!alive()) return null
    val dialog = BaseCommonDialog(context)
    dialog.setCancelable(cancelable)
    dialog.setTitle(title)
    // Null or empty titles hide the title view instead of leaving a blank row.
    dialog.findViewById<TextView>(R.id.tv_title).visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    dialog.setContent(message)
    dialog.findViewById<TextView>(R.id.tv_content).gravity = gravity
    dialog.findViewById<TextView>(R.id.tv_positive).apply {
        // confirmText takes precedence over confirmTxt. With neither set, the base_confirm string
        // is used.
        text = confirmText ?: context.getString(if (confirmTxt != 0) confirmTxt else R.string.base_confirm)
        // 0 means "keep the layout's colour", so fully transparent black cannot be passed as a
        // colour.
        if (confirmColors != 0) setTextColor(confirmColors)
    }
    dialog.findViewById<TextView>(R.id.tv_negative).apply {
        // Cancel has no default text. Without cancelText or cancelTxt, the button is hidden and
        // the dialog shows only the confirm button.
        val cancel = cancelText ?: if (cancelTxt != 0) context.getString(cancelTxt) else null
        text = cancel
        if (cancelColors != 0) setTextColor(cancelColors)
        visibility = if (cancel.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    // The default listeners only dismiss the dialog.
    dialog.onPositiveClick = confirmListener
    dialog.onNegativeClick = cancelListener
    // The observer is added before show(), so a dialog shown on a page that is later destroyed is
    // dismissed with it.
    lifecycle.addObserver(AlertDialogLifecycleObserver(dialog))
    dialog.show()
    return dialog
}

// 各页面当前的加载框
private val loadingDialogs = WeakHashMap<LifecycleOwner, BaseLoadingDialog>()

/**
 * 显示加载框（页面销毁时自动关闭）
 */
fun LifecycleOwner.showLoadingDialog(message: CharSequence? = null): Dialog? {
    val context = dialogContext ?: return null
    if (!alive()) return null
    // Any loading dialog already registered for this owner is dismissed first, so each owner has
    // at most one.
    loadingDialogs.remove(this)?.dismiss()
    val dialog = BaseLoadingDialog(context)
    dialog.show()
    dialog.setTitle(message)
    lifecycle.addObserver(LoadingDialogLifecycleObserver(dialog))
    // WeakHashMap holds owners weakly, so an owner that is otherwise unreachable drops out of the
    // map.
    loadingDialogs[this] = dialog
    return dialog
}

fun LifecycleOwner.dismissLoadingDialog() {
    // Does nothing when no dialog is registered. A dialog already dismissed by the destroy
    // observer stays in the map until this call or the next show.
    loadingDialogs.remove(this)?.dismiss()
}

/**
 * 确认弹窗：ok 为确认按钮，cancel 为取消按钮
 */
fun LifecycleOwner.showConfirmDialog(
    message: CharSequence?,
    @StringRes okText: Int = 0,
    ok: ((DialogInterface) -> Unit)? = AlertDialogDismissSecond,
    @StringRes cancelText: Int = 0,
    cancel: ((DialogInterface) -> Unit)? = AlertDialogDismissSecond
): Dialog? = showCommonDialog(message, confirmTxt = okText, confirmListener = ok, cancelTxt = cancelText, cancelListener = cancel)
