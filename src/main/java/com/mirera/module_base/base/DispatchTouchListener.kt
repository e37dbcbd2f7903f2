/*
 * Single-method callback taking a MotionEvent; returning Unit, it cannot report whether the event
 * was consumed.
 */
package com.mirera.module_base.base

import android.view.MotionEvent

/**
 * 监听Activity的dispatchTouchEvent()
 */
interface DispatchTouchListener {
    fun dispatchTouchEvent(ev: MotionEvent)
}
