/*
 * On each page selection, sets the selected tab's title to selectedTextSize and every other tab's
 * title to normalTextSize, both in raw pixels. Tabs are read by index from the layout's
 * tabsContainer, from 0 up to tabCount.
 */
package com.mirera.module_base.ext

import android.util.TypedValue
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.mirera.module_base.R
import com.mirera.module_base.view.BubbleSlidingTabLayout

class TabTextSizePageListener(
    private val layout: BubbleSlidingTabLayout,
    private val selectedTextSize: Int,
    private val normalTextSize: Int
) : ViewPager.SimpleOnPageChangeListener() {
    fun updateTabTextSizes(position: Int) {
        // 遍历所有标签，设置选中/未选中状态的字体大小
        for (i in 0 until layout.tabCount) {
            val tabView = layout.tabsContainer.getChildAt(i)
            // A tab without a tv_tab_title view is skipped and keeps its current size.
            val titleTextView = tabView.findViewById<TextView>(R.id.tv_tab_title)
            if (titleTextView != null) {
                if (i == position) {
                    // 选中状态
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize.toFloat())
                } else {
                    // 未选中状态
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize.toFloat())
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // 当页面切换时改变字体大小
        updateTabTextSizes(position)
    }
}
