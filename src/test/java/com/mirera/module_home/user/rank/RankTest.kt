package com.mirera.module_home.user.rank

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.locateAt
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.pullDown
import com.mirera.module_home.MeMallSteps.shown
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tall screen: the store tab lays out its board under the store. */
@Config(qualifiers = "w411dp-h1200dp")
class RankTest : AppTest() {
    /** The rows below the top three, each as its first two texts: rank and name (the no-rank text on a padding row). */
    private fun rowsBelowTheTop(): List<String> {
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        val rv = AppHost.view("rv_list") as RecyclerView
        return (1 until rv.adapter!!.itemCount).map { p ->
            rv.scrollToPosition(p)
            AppHost.settle(100)
            texts(rv.findViewHolderForAdapterPosition(p)!!.itemView).take(2).joinToString(" ")
        }
    }

    @Test fun theCharmRankPutsMeBehindMoreCharmingPlayersAndPadsAShortBoardToTen() {
        user("13800000002").apply { nickname = "Bob"; charm = 99 }
        user("13800000003").apply { nickname = "Cat"; charm = 50 }
        logIn(); meTab()
        AppHost.click("iv_rank")
        assertEquals(AppHost.describe(), "/home/fragment/rank", AppHost.route())
        shows("Charm", "Bob", "Cat", "Ann")
        assertEquals("3", (AppHost.view("tv_my_rank") as TextView).text.toString())
        assertEquals(listOf("Bob", "Cat", "Ann"), listOf("tv_name_first", "tv_name_second", "tv_name_third").map { (AppHost.view(it) as TextView).text.toString() })
        // a board of three: ranks 4 to 10 are empty rows
        assertEquals((4..10).map { "$it 未上榜" }, rowsBelowTheTop())
        // four more players make a board of seven: ranks 8 to 10 are empty rows
        (4..7).forEach { user("1380000000$it").apply { nickname = "P$it"; charm = 10L - it } }
        AppHost.current().onBackPressed()
        AppHost.settle()
        AppHost.click("iv_rank")
        shows("Charm", "Bob")
        assertEquals(listOf("4 P5", "5 P6", "6 P7", "7 Ann") + (8..10).map { "$it 未上榜" }, rowsBelowTheTop())
        // the store tab asks for a store; a tap opens the store chooser and the chosen store's board shows
        locateAt(22.5431, 114.0579)
        (AppHost.view("stl_tab") as SlidingTabLayout).currentTab = 2
        AppHost.settle()
        val rank = AppHost.current()
        val store = AppHost.fragments().flatMap { it.childFragmentManager.fragments }.first { it is RankStoreWideFragment }.requireView()
        (shown("请先选择门店", store) ?: error(AppHost.describe())).let { it.parent as View }.performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), "/base/fragment/store_select", AppHost.route())
        val chooser = AppHost.current()
        pullDown("fl_list_container")
        clickRow("Moonlight Table Club")
        shadowOf(rank).callOnActivityResult(1610, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        AppHost.settle()
        listOf("Moonlight Table Club", "Bob").forEach { assertNotNull(AppHost.describe(), shown(it, store)) }
    }
}
