package com.mirera.module_frame.ext

import android.view.View

/**
 * 上次点击时间，存于 View 的 tag（同 getClickTime/setClickTime）
 */
var View.clickTime: Long
    get() = getClickTime()
    set(value) = setClickTime(value)
