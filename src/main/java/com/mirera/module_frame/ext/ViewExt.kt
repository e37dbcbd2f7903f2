/*
 * Null-safe helpers for the visibility, padding and size of a view; none of them changes anything
 * when the receiver is null.
 */
package com.mirera.module_frame.ext

import android.view.View

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * hideView and hide use GONE, not INVISIBLE.
 */
fun View?.hideView() = gone()

fun View?.visibleOrGone(visible: Boolean) {
    if (visible) visible() else gone()
}

/**
 * 条件成立显示，否则 GONE
 */
fun <T : View> T?.setVisibleIf(predicate: (T) -> Boolean) {
    this?.let { visibleOrGone(predicate(it)) }
}

/**
 * 条件成立显示，否则 INVISIBLE（保留占位）
 */
fun View?.visibleOrInvisible(predicate: () -> Boolean) {
    // The predicate runs even when the receiver is null.
    if (predicate()) visible() else invisible()
}

/**
 * 为 null 的一边保持原值
 */
fun View?.updatePadding(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    this ?: return
    setPadding(left ?: paddingLeft, top ?: paddingTop, right ?: paddingRight, bottom ?: paddingBottom)
}

/**
 * 为 null 的一边保持原尺寸
 */
fun View?.setSize(width: Int? = null, height: Int? = null) {
    this ?: return
    // Without layout params nothing changes.
    val lp = layoutParams ?: return
    width?.let { lp.width = it }
    height?.let { lp.height = it }
    // Assigning the params back makes the view request a new layout.
    layoutParams = lp
}

fun View?.show() = visible()

fun View?.hide() = gone()
