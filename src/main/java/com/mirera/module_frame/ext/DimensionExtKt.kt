/*
 * Converts dp and px with the system display density, rounding to nearest. At density 3, 2.5f dp
 * gives 7.5 + 0.5, which is 8 px.
 */
package com.mirera.module_frame.ext

import android.content.res.Resources

private val density: Float
    get() = Resources.getSystem().displayMetrics.density

fun Int.dp2px(): Int = cn.leo.library.support.dp2px(this)

fun Float.dp2px(): Int = (this * density + 0.5f).toInt()

fun Double.dp2px(): Int = (this * density + 0.5f).toInt()

fun Int.px2dp(): Int = (this / density + 0.5f).toInt()
