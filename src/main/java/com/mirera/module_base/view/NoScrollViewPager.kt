/*
 * ViewPager whose paging by touch stays off until setScroll(true). Each touch override catches any
 * exception and returns a fixed value instead of letting it propagate.
 */
package com.mirera.module_base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var isCanScroll: Boolean = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While paging is disabled, returning false never takes the gesture away from child views.
        return try {
            if (this.isCanScroll) {
                super.onInterceptTouchEvent(ev)
            } else false
        } catch (e: Exception) {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // While paging is disabled, the event is reported as consumed but never reaches the paging
        // logic, so swipes do nothing.
        return try {
            if (this.isCanScroll) {
                super.onTouchEvent(ev)
            } else true
        } catch (e: Exception) {
            true
        }
    }

    fun setScroll(scroll: Boolean) {
        this.isCanScroll = scroll
    }
}
