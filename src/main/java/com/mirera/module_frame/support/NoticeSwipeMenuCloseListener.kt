/*
 * Refresh-layout listener that closes whichever swipe menu is open whenever the header or footer
 * moves, so an open row menu is shut during pull-to-refresh or load-more.
 */
package com.mirera.module_frame.support

import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.mirera.module_frame.view.FixSwipeMenuLayout

class NoticeSwipeMenuCloseListener : SimpleMultiListener() {
    override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int,
                   headerHeight: Int, extendHeight: Int) {
        // Runs on every moving frame; the ?. call does nothing when openedMenu is null.
        FixSwipeMenuLayout.openedMenu?.closeMenu()
    }

    override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int,
                   extendHeight: Int) {
        FixSwipeMenuLayout.openedMenu?.closeMenu()
    }
}
