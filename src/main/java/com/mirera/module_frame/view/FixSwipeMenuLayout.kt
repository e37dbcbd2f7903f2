/*
 * Horizontal drags scroll the row itself, with scrollX running from 0 (content only) to the summed
 * menu widths (menu shown). On release, openMenu or closeMenu animate scrollX through the
 * OverScroller, and computeScroll steps that animation frame by frame. openedMenu is shared by all
 * rows, so opening one row, or touching down on another, closes the row that was open.
 */
package com.mirera.module_frame.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import kotlin.math.abs

/**
 * Swipe-to-reveal row: the first child is the content, filling the row; the other children are the menu, laid out
 * to its right and shown by swiping left. One menu is open at a time ([openedMenu]); a tap on the open row closes it.
 */
class FixSwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = OverScroller(context)
    private var swipeEnable = true
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false
    /**
     * Sum of the menu children's measured widths, so it is right only after a measure pass; with a
     * single child it is 0.
     */
    private val menuWidth: Int get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) closeMenu()
    }

    fun closeMenu() {
        smoothScrollTo(0)
        if (openedMenu === this) openedMenu = null
    }

    fun openMenu() {
        if (openedMenu !== this) openedMenu?.closeMenu()
        openedMenu = this
        smoothScrollTo(menuWidth)
    }

    private fun smoothScrollTo(x: Int) {
        scroller.startScroll(scrollX, 0, x - scrollX, 0, 200)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Runs on each draw; reposting keeps frames coming until the scroller finishes.
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Menu children get an unspecified width so each takes the width it wants, and the
            // row's height is the tallest child's.
            if (i == 0) measureChild(child, widthMeasureSpec, heightMeasureSpec)
            else measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
            height = maxOf(height, child.measuredHeight)
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The content fills the padded width and each menu child starts where the previous one
            // ends, past the right edge, so the menu shows only when scrolled.
            val width = if (i == 0) r - l - paddingLeft - paddingRight else child.measuredWidth
            child.layout(left, paddingTop, left + width, paddingTop + child.measuredHeight)
            left += width
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable || childCount < 2) return false
        when (ev.actionMasked) {
            // With width 1080 and scrollX 240 the menu starts at x 840: a down at 500 is
            // intercepted, so the content gets no click and the release closes the row, while a
            // down at 900 reaches the menu.
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; lastX = ev.x; dragging = false
                if (openedMenu != null && openedMenu !== this) openedMenu?.closeMenu()
                // a tap on the content of the open row closes it
                if (scrollX > 0 && ev.x < width - scrollX) return true
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                // Keeps a scrolling parent from taking the gesture once it is a horizontal drag.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (abs(ev.x - downX) > touchSlop) dragging = true
                // A finger moving 30 px left raises scrollX by 30, clamped between 0 and
                // menuWidth.
                scrollTo((scrollX + (lastX - ev.x).toInt()).coerceIn(0, menuWidth), 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release without a drag on an open row closes it; otherwise the row snaps at
                // half the menu: with menuWidth 240 it opens from scrollX 121 up and closes at 120
                // or less.
                if (!dragging && scrollX > 0) closeMenu()
                else if (scrollX > menuWidth / 2) openMenu() else closeMenu()
                dragging = false
            }
        }
        return true
    }

    override fun onDetachedFromWindow() {
        if (openedMenu === this) openedMenu = null
        // Clears the shared row and jumps closed without animation, so the row is shut if attached
        // again.
        scrollTo(0, 0)
        super.onDetachedFromWindow()
    }

    companion object {
        /** The row whose menu is open, if any. */
        var openedMenu: FixSwipeMenuLayout? = null
            private set
    }
}
