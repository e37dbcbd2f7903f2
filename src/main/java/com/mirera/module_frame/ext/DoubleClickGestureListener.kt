/*
 * Gesture callbacks that report double taps and single tap-ups as handled, with no other action.
 */
package com.mirera.module_frame.ext

import android.view.GestureDetector
import android.view.MotionEvent

class DoubleClickGestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent?): Boolean {
       return true
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return true
    }
}
