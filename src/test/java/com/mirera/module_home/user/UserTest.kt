package com.mirera.module_home.user

import android.view.ViewGroup
import android.widget.EditText
import com.amap.api.mapcore.util.gm
import com.mirera.backend.Bag
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.view.BubbleSlidingTabLayout
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class UserTest : AppTest() {
    /** Opens the Me tab and, when given, one of its pages (coupons, assets, records, playing). */
    private fun meTab(page: Int? = null) {
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        AppHost.settle()
        if (page != null) {
            (AppHost.view("stl_game_tab") as BubbleSlidingTabLayout).tabContainer.getChildAt(page).performClick()
            AppHost.settle()
        }
    }

    private fun shows(vararg what: String) {
        val t = AppHost.texts()
        what.forEach { w -> assertTrue("$w not in ${AppHost.describe()}", t.any { it.contains(w) }) }
    }

    @Test fun theMeTabShowsMyProfile() {
        val u = user().apply { level = 7 }
        logIn(u); meTab()
        shows("Ann", "Lv.7")
    }

    @Test fun anActivationKeyPutsItsTicketInMyCoupons() {
        server.data["activationKeys"] = j("KEY-7" to 101L)
        val u = user(); logIn(u); meTab()
        AppHost.click("btn_active")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_code).setText("KEY-7")
        dialog.findViewById<android.view.View>(R.id.btn_ok).performClick()
        AppHost.settle()
        assertEquals(listOf("Single game ticket"), u.bag.map { it.goods["goods_name"] })
    }

    @Test fun myCouponsListTheTicketsInMyBag() {
        val u = user()
        u.bag.add(Bag(server.next(), server.list("goods").first { it["goods_id"] == 101L }, 1, server.now() + 86400, true))
        logIn(u); meTab(0)
        shows("Single game ticket")
    }

    @Test fun myAssetsShowMyWallet() {
        val u = user().apply { gold = 4321.0 }
        logIn(u); meTab(1)
        val t = AppHost.texts()
        assertTrue(AppHost.describe(), t.any { it.replace(",", "").startsWith("4321") })
    }

    @Test fun myRecordsListMyGames() {
        logIn(); meTab(2)
        shows("Classic 12", "Quick 9")
    }

    @Test fun aGamesDetailsShowItsRoom() {
        logIn()
        gm.b("/home/fragment/record_game_detail", "key_room_game_id" to 9001L)
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/record_game_detail", AppHost.route())
        shows("Host seat 1", "Host seat 2")
    }

    @Test fun aGamesReplayShowsItsNights() {
        logIn()
        gm.b("/home/fragment/record_game_detail", "key_room_game_id" to 9001L)
        AppHost.settle()
        AppHost.click("btn_replay")
        assertEquals(AppHost.describe(), "/home/fragment/record_game_replay", AppHost.route())
        shows("Night 1")
    }

    @Test fun theStoreSelectListsTheStores() {
        logIn()
        gm.b("/base/fragment/store_select")
        AppHost.settle()
        shows("Moonlight Table Club")
    }

    @Test fun thePlayingPageShowsMyCurrentGame() {
        logIn(); meTab(3)
        shows("Room 1", "Classic 12")
    }

    @Test fun theRankShowsMeInTheCharmList() {
        user("13800000002").apply { nickname = "Bob"; charm = 99 }
        logIn(); meTab()
        AppHost.click("iv_rank")
        assertEquals(AppHost.describe(), "/home/fragment/rank", AppHost.route())
        shows("Charm", "Bob", "Ann")
    }
}
