package com.mirera.module_home.props_mall

import android.view.ViewGroup
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.view.BubbleSlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import org.robolectric.shadows.ShadowDialog

class PropsMallTest : AppTest() {
    @Test fun theMallFromMyAssetsShowsTheServersCategories() {
        logIn()
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        AppHost.settle()
        (AppHost.view("stl_game_tab") as BubbleSlidingTabLayout).tabContainer.getChildAt(1).performClick()
        AppHost.settle()
        AppHost.click("btn_mall")
        assertEquals(AppHost.describe(), "/home/fragment/props_mall", AppHost.route())
        assertTrue(AppHost.describe(), AppHost.texts().containsAll(listOf("Props", "Cards", "Skins")))
    }
}
