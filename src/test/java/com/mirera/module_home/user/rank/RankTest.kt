package com.mirera.module_home.user.rank

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test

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
    }
}
