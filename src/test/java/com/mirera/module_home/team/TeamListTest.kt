package com.mirera.module_home.team

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.backend.User
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.mainTab
import com.mirera.module_home.MeMallSteps.locateAt
import com.mirera.module_home.MeMallSteps.pullDown
import com.mirera.module_home.MeMallSteps.row
import com.mirera.module_home.MeMallSteps.shows
import com.mirera.module_home.R
import com.mirera.module_home.team.list.TeamListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A tall screen: the team tab lays out both rows. */
@Config(qualifiers = "w411dp-h1200dp")
class TeamListTest : AppTest() {
    private fun team(owner: User, name: String, vararg players: User) {
        val start = server.now() + 3600
        server.teams.add(j("id" to server.next(), "owner" to owner.id, "store_id" to 1L, "start_time" to start, "end_time" to start + 7200,
            "cost" to 0.0, "min_limit" to 6, "max_limit" to 12, "phone" to owner.phone, "name" to name, "description" to "",
            "members" to (listOf(owner) + players).map { j("id" to it.id, "phone" to it.phone) }.toMutableList(), "cancelled" to false))
    }

    @Test fun theTeamTabSearchesTheOpenTeams() {
        val me = user(); val bob = user("13800000002")
        // about 2 km north of the teams' store (Moonlight Table Club, 22.5431, 114.0579)
        locateAt(22.5611, 114.0579)
        logIn(me); mainTab(2)
        // pulled down, the list locates me and finds no team around: the empty page offers to create one
        pullDown("fl_list_container")
        val create = AppHost.view("btn_create_team")
        // its create button opens the create screen, as the tab's add button does
        create.performClick(); AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/team_create", AppHost.route())
        // its store, time and player rows, in a scroll view, take their own height
        assertEquals(listOf(gm.e(61), gm.e(61), gm.e(61)), listOf("cm_site", "cm_time", "cm_people_num").map { AppHost.view(it).height })
        AppHost.current().finish(); AppHost.settle()
        team(bob, "Friday night werewolf", me); team(bob, "Sunday brunch game"); team(me, "Saturday league")
        // a tap on the empty page loads again; the team that I joined carries the joined mark
        (create.parent as View).performClick()
        AppHost.settle()
        shows("Friday night werewolf", "Sunday brunch game")
        val joined = { name: String -> row(name).findViewById<TextView>(R.id.tv_foot).let { if (it.isShown) it.text.toString() else null } }
        assertEquals(listOf("已加入", null), listOf(joined("Friday night werewolf"), joined("Sunday brunch game")))
        // each row measures the store from the position that the list request sends
        assertEquals("Moonlight Table Club  2km", row("Friday night werewolf").findViewById<TextView>(R.id.tv_address).text.toString())
        // the filter's activity choices, I created, I joined and I'm not in, each list their own teams; then all again
        val list = AppHost.fragments().flatMap { it.childFragmentManager.fragments }.first { it is TeamListFragment }.requireView()
        val teams = listOf("Friday night werewolf", "Sunday brunch game", "Saturday league")
        val listed = listOf(1, 2, 3, 0).map { choice ->
            list.findViewById<View>(R.id.tv_filter).performClick(); AppHost.settle()
            val filter = ShadowDialog.getLatestDialog()
            filter.findViewById<RecyclerView>(R.id.rv_filter).findViewHolderForAdapterPosition(choice)!!.itemView.performClick()
            filter.findViewById<View>(R.id.btn_confirm).performClick(); AppHost.settle()
            teams.filter { it in AppHost.texts() } }
        assertEquals(listOf(listOf("Saturday league"), listOf("Friday night werewolf", "Saturday league"), listOf("Sunday brunch game"), teams), listed)
        AppHost.type("cet_search", "Friday")
        (AppHost.view("cet_search") as TextView).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
        shows("Friday night werewolf")
        assertFalse(AppHost.describe(), AppHost.texts().contains("Sunday brunch game"))
    }
}
