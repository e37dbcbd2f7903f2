package com.mirera.module_home.main

import androidx.viewpager.widget.ViewPager
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Test

class MainTest : AppTest() {
    /** The main screen holds the five tabs' screens; a tab switch event posted by a screen selects the tab. */
    @Test fun fiveTabs() {
        logIn()
        val main = AppHost.current() as MainActivity
        val pager = main.findViewById<ViewPager>(R.id.vp_main)
        assertEquals(AppHost.describe(), 5, pager.adapter!!.count)
        com.mirera.module_base.helper.MainPageSwitchHelper.pageSwitchEvent.postValue(4)
        AppHost.settle()
        assertEquals(4, pager.currentItem)
    }
}
