/*
 * Touch listener that lets the view handle every event except the finger release, which it
 * consumes.
 */
package com.mirera.module_frame.ext

import android.view.MotionEvent
import android.view.View

class DoubleClickListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
            return when(event.action) {
                // Returning false leaves ACTION_DOWN to the view's own onTouchEvent.
                MotionEvent.ACTION_DOWN ->{
                    false
                }
                // Consuming ACTION_UP keeps the release from reaching the view's onTouchEvent.
                MotionEvent.ACTION_UP ->{
                    true
                }
                else -> {
                    false
                }
            }
        }
    }
