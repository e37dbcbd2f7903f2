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
    @Test fun theMallFromMyAssetsListsTheProps() {
        logIn()
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        AppHost.settle()
        (AppHost.view("stl_game_tab") as BubbleSlidingTabLayout).tabContainer.getChildAt(1).performClick()
        AppHost.settle()
        AppHost.click("btn_mall")
        assertEquals(AppHost.describe(), "/home/fragment/props_mall", AppHost.route())
        assertTrue(AppHost.describe(), "Rose" in AppHost.texts())
    }

    @Test fun aPropBoughtFromTheWalletIsInTheBag() {
        val u = user().apply { payPassword = "246810" }
        logIn(u)
        gm.b("/home/fragment/props_mall")
        AppHost.settle()
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == "Rose") v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var item = find(AppHost.current().window.decorView) ?: error(AppHost.describe())
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/props_detail", AppHost.route())
        AppHost.click("btn_buy_now")
        assertEquals(AppHost.describe(), "/home/fragment/props_buy_confirm", AppHost.route())
        (AppHost.view("rv_grid") as RecyclerView).getChildAt(0).performClick()
        AppHost.settle()
        ShadowDialog.getLatestDialog().findViewById<EditText>(com.mirera.module_base.R.id.et_pwd).setText("246810")
        AppHost.settle()
        assertEquals(190.0, u.diamond, 0.0)
        assertEquals(listOf("Rose"), u.bag.map { it.goods["goods_name"] })
    }
}
