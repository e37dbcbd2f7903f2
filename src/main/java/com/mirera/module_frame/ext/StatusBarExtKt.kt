/*
 * Lets an Activity's content draw under a transparent status bar, and reads the status bar height
 * from the framework's dimension resource.
 */
package com.mirera.module_frame.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式状态栏：内容延伸到状态栏下，状态栏透明
 */
fun Activity?.setTransparentStatusBar() {
    val window = this?.window ?: return
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for statusBarColor to take effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // ORs the layout flags into the existing visibility bits so other system UI flags are kept.
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    window.statusBarColor = Color.TRANSPARENT
}

fun Activity?.setImmersiveStatusBar() = setTransparentStatusBar()

@SuppressLint("DiscouragedApi", "InternalInsetResource")
fun Context?.getStatusBarHeight(): Int {
    val res = this?.resources ?: return 0
    val id = res.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the resource is missing, so a height of 0 can mean the value is
    // unknown as well as that there is no context.
    return if (id > 0) res.getDimensionPixelSize(id) else 0
}
