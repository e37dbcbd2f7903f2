/*
 * Sets all four compound drawables at their intrinsic sizes in one call.
 */
package com.mirera.module_frame.ext

import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * 设置四周图标（0 为无，全部为 0 即清除）；padding 大于 0 时设为图文间距
 */
fun TextView.setCompoundDrawable(
    @DrawableRes leftDrawable: Int = 0,
    @DrawableRes topDrawable: Int = 0,
    @DrawableRes rightDrawable: Int = 0,
    @DrawableRes bottomDrawable: Int = 0,
    padding: Int = 0
) {
    setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable)
    // Zero or negative padding leaves the current drawable padding unchanged.
    if (padding > 0) compoundDrawablePadding = padding
}
