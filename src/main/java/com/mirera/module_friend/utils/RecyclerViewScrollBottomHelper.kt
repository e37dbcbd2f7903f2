/*
 * Keeps a RecyclerView following its last item as content is added or the view shrinks, but only
 * while the user has left it at the end. The scroll listener records whether a scroll is under way
 * and, each time scrolling stops, whether the list is at its end. The data and layout listeners
 * use that state to post one delayed call to scrollToLastPosition. The adapter must already be set
 * when the helper is built, or inserts are not observed.
 */
package com.mirera.module_friend.utils

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.mirera.module_frame.support.TopSmoothScroller

class RecyclerViewScrollBottomHelper(private val recyclerView: RecyclerView) {
    private var scrolling = false
    /**
     * Starts true, so the list follows new items until the first idle scroll state finds it away
     * from the end.
     */
    private var autoScroll = true
    private var smoothScroller: LinearSmoothScroller? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Every post first removes any pending copy, so a burst of inserts or layout changes 100 ms
     * apart leads to a single scroll.
     */
    private var scrollRunnable: Runnable = Runnable { scrollToLastPosition() }

    /**
     * Counts a partly visible end item as being at the end; with an empty adapter the position -1
     * equals 0 - 1, so this returns true.
     */
    fun isAtEnd(): Boolean {
        val layoutManager = recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
        return if (layoutManager != null) {
            if (!layoutManager.reverseLayout) {
                // 正序（底部为末尾）
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                lastVisible == (recyclerView.adapter?.itemCount ?: 0) - 1
            } else {
                // 反序（顶部为末尾）
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                firstVisible == 0
            }
        } else false
    }
    fun scrollToLastPosition() {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        val atEnd = if (layoutManager != null) {
            if (!layoutManager.reverseLayout) {
                // 正序（底部为末尾）
                val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                lastVisible == (recyclerView.adapter?.itemCount ?: 0) - 1
            } else {
                // 反序（顶部为末尾）
                val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                firstVisible == 0
            }
        } else false

        // Does nothing when the end item is already fully shown, a smooth scroll is running, or
        // there is no content further down.
        if (!atEnd && smoothScroller?.isRunning != true && recyclerView.canScrollVertically(1)) {
            smoothScroller = TopSmoothScroller(recyclerView.context, -1)
            // For 10 items this is 9 in normal order and 0 when the layout is reversed.
            smoothScroller?.targetPosition = if (layoutManager?.reverseLayout == true) 0 else (recyclerView.adapter?.itemCount ?: 0) - 1
            recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
            handler.removeCallbacks(scrollRunnable)
        }
    }

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // autoScroll changes only here, when scrolling stops.
                    autoScroll = isAtEnd()
                }
            }
        })
        // 监听数据变化
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Inserts that arrive during a scroll do not trigger a scroll.
                if (autoScroll && !scrolling) {
                    handler.removeCallbacks(scrollRunnable)
                    handler.postDelayed(scrollRunnable, 100)
                }
            }
        })
        recyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (autoScroll) {
                // Only a shrinking bottom edge, such as 1800 falling to 1100, schedules a scroll;
                // growth is ignored.
                if (bottom < oldBottom) {
                    handler.removeCallbacks(scrollRunnable)
                    handler.postDelayed(scrollRunnable, 100)
                }
            }
        }
    }
}
