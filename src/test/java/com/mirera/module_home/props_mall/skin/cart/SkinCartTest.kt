package com.mirera.module_home.props_mall.skin.cart

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.assetIcons
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.live
import com.mirera.module_home.MeMallSteps.meShows
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.row
import com.mirera.module_home.MeMallSteps.shows
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A tall screen: the assets page lays out every category below the wallet. */
@Config(qualifiers = "w411dp-h1200dp")
class SkinCartTest : AppTest() {
    @Test fun aSkinFromTheCartIsPaidFromTheWallet() {
        // the cart pays with an empty pay password, also for a user who has one
        val u = user().apply { payPassword = "246810" }
        logIn(u); meTab(1)
        AppHost.click("btn_mall")
        (AppHost.view("stl_tab") as SlidingTabLayout).currentTab = 2
        AppHost.settle()
        clickRow("Night cloak")
        // the previewed skin, not mine, offers its add button
        assertTrue(AppHost.describe(), row("Night cloak").findViewById<View>(R.id.tv_add_cart).isShown)
        clickRow("Night cloak", "tv_add_cart")
        clickRow("Mic")
        clickRow("Golden mic")
        clickRow("Golden mic", "tv_add_cart")
        clickRow("Head frame")
        clickRow("Moon frame")
        clickRow("Moon frame", "tv_add_cart")
        // the cart button flies in with an animation: open the cart as the button does
        gm.b("/home/fragment/props_skin_cart")
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/props_skin_cart", AppHost.route())
        shows("Night cloak", "Golden mic", "Moon frame")
        // a tap on a row keeps it in the cart; its delete button, under the row's swipe, takes it out
        clickRow("Golden mic")
        assertEquals(listOf("Night cloak", "Golden mic", "Moon frame"), SkinViewModel.cachedSkins.map { it.goods_name })
        clickRow("Golden mic", "tv_del")
        assertEquals(listOf("Night cloak", "Moon frame"), SkinViewModel.cachedSkins.map { it.goods_name })
        assertFalse(AppHost.describe(), "Golden mic" in AppHost.texts())
        // Moon frame's longer term: 30 days for 900 gold instead of 7 days for 500
        row("Moon frame").findViewById<Spinner>(R.id.spinner_day).setSelection(1)
        AppHost.settle()
        AppHost.click("btn_buy_now")
        assertEquals(AppHost.describe(), "/home/fragment/props_skin_cart_confirm", AppHost.route())
        live()
        AppHost.click("btn_pay")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertEquals(listOf(80.0, 100.0), listOf(u.diamond, u.gold))
        assertEquals(listOf("Night cloak", "Moon frame"), u.bag.map { it.goods["goods_name"] })
        // the success flow: the cart is emptied, and the success dialog leads to the bag
        assertEquals(emptyList<Any>(), SkinViewModel.cachedSkins)
        // (the live update's reload shows its loading dialogs after it)
        val done = ShadowDialog.getShownDialogs().last { it.isShowing }
        assertEquals("购买成功", done.findViewById<TextView>(com.mirera.module_base.R.id.tv_content).text.toString())
        done.findViewById<android.view.View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/game_bag", AppHost.route())
        // the bag's head frames show Moon frame's end 30 days on
        clickRow("Head frame")
        val left = row("Moon frame", AppHost.view("fragment_skin_list")).findViewById<TextView>(R.id.tv_tag).text.toString()
        assertTrue(left, left in listOf("剩余29天", "剩余30天"))
        // the transaction records show what each currency paid
        gm.b("/home/fragment/recharge_transaction_record")
        shows("-120.0", "-900.0")
        assertEquals(listOf("Diamonds", "Gold"), listOf("-120.0", "-900.0").map { row(it).findViewById<TextView>(R.id.tv_pay_type).text.toString() })
        // the Me tab follows the payment by itself: my assets' gold and my level (1020 exp gained)
        meShows("tv_gold_num" to "100", "tv_level" to "Lv.5")
        // and its skins row shows the two skins bought
        assetIcons("Skins", 2)
    }
}
