/*
 * A page-change listener whose page-selected callback does nothing.
 */
package com.mirera.module_base.ext

import androidx.viewpager.widget.ViewPager

class TabSelectionPageListener() : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
    }
}
