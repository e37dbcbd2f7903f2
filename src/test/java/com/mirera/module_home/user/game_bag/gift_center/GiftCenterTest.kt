package com.mirera.module_home.user.game_bag.gift_center

import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.buy
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A tall screen: the assets page lays out every category below the wallet. */
@Config(qualifiers = "w411dp-h1600dp")
class GiftCenterTest : AppTest() {
    /** Picks row [index] of the type dialog (all, received, given) and gives which of [rows] are listed. */
    private fun listedOfType(index: Int, rows: List<String>): List<Boolean> {
        AppHost.click("tv_all")
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.mirera.module_base.R.id.rv_list)
            .findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        AppHost.settle()
        return rows.map { it in AppHost.texts() }
    }

    /** The Gifts page's gift centre lists the props I gave and received, all together or by direction; the skins' lists both too. */
    @Test fun theGiftCentreShowsWhatIGaveAndReceived() {
        val me = user()
        val bob = user("13800000002").apply { nickname = "Bob" }
        buy(server, me, 1001, bob.id.toString()); buy(server, me, 2001, bob.id.toString())
        buy(server, bob, 1002, me.id.toString()); buy(server, bob, 2002, me.id.toString())
        logIn(me); meTab(1)
        clickRow("Gifts", "tv_more")
        // the Gifts page's button (the Skins page beside it has one of its own)
        AppHost.view("btn_container").findViewById<android.view.View>(com.mirera.module_home.R.id.btn_gift_center).performClick()
        AppHost.settle()
        val rows = listOf("你赠送给 Bob Rose ×1", "Bob 赠送给你 Trophy ×1")
        shows(*rows.toTypedArray())
        assertEquals(listOf(true, false), listedOfType(2, rows))
        assertEquals(listOf(false, true), listedOfType(1, rows))
        gm.b("/home/fragment/game_bag_gift_center", "key_is_card_gift_center" to false)
        AppHost.settle()
        shows("你送给 Bob Night cloak ×1", "Bob 送给你 Golden mic ×1")
    }
}
