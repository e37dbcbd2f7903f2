package com.mirera.module_home.props_mall.skin.cart

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import com.mirera.module_home.props_mall.skin.SkinViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SkinCartTest : AppTest() {
    @Test fun aSkinFromTheCartIsPaidFromTheWallet() {
        val u = user()
        logIn(u); meTab(1)
        AppHost.click("btn_mall")
        (AppHost.view("stl_tab") as SlidingTabLayout).currentTab = 2
        AppHost.settle()
        clickRow("Night cloak")
        clickRow("Night cloak", "tv_add_cart")
        // the cart button flies in with an animation: open the cart as the button does
        gm.b("/home/fragment/props_skin_cart")
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/props_skin_cart", AppHost.route())
        shows("Night cloak")
        AppHost.click("btn_buy_now")
        assertEquals(AppHost.describe(), "/home/fragment/props_skin_cart_confirm", AppHost.route())
        AppHost.click("btn_pay")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertEquals(80.0, u.diamond, 0.0)
        assertEquals(listOf("Night cloak"), u.bag.map { it.goods["goods_name"] })
        // the success flow: the cart is emptied, and the success dialog leads to the bag
        assertEquals(emptyList<Any>(), SkinViewModel.cachedSkins)
        val done = ShadowDialog.getLatestDialog()
        assertEquals("购买成功", done.findViewById<TextView>(com.mirera.module_base.R.id.tv_content).text.toString())
        done.findViewById<android.view.View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/game_bag", AppHost.route())
    }
}
