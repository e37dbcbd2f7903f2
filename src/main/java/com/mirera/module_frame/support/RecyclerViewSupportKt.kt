/*
 * RecyclerView helpers that bring a position to the top, either by an immediate jump to an offset
 * or by a smooth scroll that snaps the item to the start.
 */
package com.mirera.module_frame.support

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 滚动使 position 位于顶部；有 offset 时直接定位到距顶部 offset 处
 */
fun RecyclerView.scrollToTop(position: Int, offset: Int = 0) {
    // Without a layout manager there is nothing to scroll, so it returns.
    val manager = layoutManager ?: return
    // An offset is only honoured by LinearLayoutManager; with offset 0 or another manager it
    // smooth-scrolls instead.
    if (offset != 0 && manager is LinearLayoutManager) {
        manager.scrollToPositionWithOffset(position, offset)
        return
    }
    manager.startSmoothScroll(TopSmoothScroller(context, LinearSmoothScroller.SNAP_TO_START).apply { targetPosition = position })
}

fun RecyclerView.scrollTop(position: Int) = scrollToTop(position)
