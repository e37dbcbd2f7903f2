/*
 * Extends SlidingTabLayout so that a CustomTabProvider adapter can supply each tab's view. After
 * the base class rebuilds its tabs, notifyDataSetChanged swaps every tab's content for the
 * provider's view. Page changes call onTabUnselected on the old tab and onTabSelected on the new
 * one, tracked through selected.
 */
package com.mirera.module_base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.R

/**
 * Sliding tab layout whose tabs can come from the pager's adapter: when the adapter is a [CustomTabProvider], each
 * tab shows the view it creates (with the page title in its tv_tab_title) and hears when it is selected.
 */
class BubbleSlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SlidingTabLayout(context, attrs) {

    interface CustomTabProvider {
        fun createTabView(parent: ViewGroup?, position: Int): View

        fun onTabSelected(tab: View?)

        fun onTabUnselected(tab: View?)
    }

    /**
     * Kept here so the adapter can be reached after setViewPager.
     */
    private var pager: ViewPager? = null
    /**
     * A value of -1 means no tab has been reported as selected.
     */
    private var selected = -1

    /** The row of tab views. */
    val tabContainer: LinearLayout get() = getChildAt(0) as LinearLayout

    val tabsContainer: LinearLayout get() = tabContainer

    override fun setViewPager(vp: ViewPager) {
        pager = vp
        super.setViewPager(vp)
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        val adapter = pager?.adapter
        val provider = adapter as? CustomTabProvider ?: return
        for (i in 0 until tabContainer.childCount) {
            val tab = tabContainer.getChildAt(i) as? ViewGroup ?: continue
            val custom = provider.createTabView(tab, i)
            // The title is set on the new view before it replaces the tab's old children.
            custom.findViewById<TextView>(R.id.tv_tab_title)?.text = adapter.getPageTitle(i)
            tab.removeAllViews()
            tab.addView(custom)
        }
        // Reset so the fresh views get onTabSelected even when the current position is unchanged,
        // and so no unselect goes to a discarded view.
        selected = -1
        dispatchSelection(currentTab)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        dispatchSelection(position)
    }

    private fun dispatchSelection(position: Int) {
        val provider = pager?.adapter as? CustomTabProvider ?: return
        if (position == selected) return
        // The range checks skip -1 and any position past the tab count.
        if (selected in 0 until tabContainer.childCount) provider.onTabUnselected(tabContainer.getChildAt(selected))
        selected = position
        if (position in 0 until tabContainer.childCount) provider.onTabSelected(tabContainer.getChildAt(position))
    }
}
