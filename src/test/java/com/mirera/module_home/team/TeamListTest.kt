package com.mirera.module_home.team

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mirera.backend.User
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.mainTab
import com.mirera.module_home.MeMallSteps.locateAt
import com.mirera.module_home.MeMallSteps.pullDown
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen: the team tab lays out both rows. */
@Config(qualifiers = "w411dp-h1200dp")
class TeamListTest : AppTest() {
    private fun team(owner: User, name: String) {
        val start = server.now() + 3600
        server.teams.add(j("id" to server.next(), "owner" to owner.id, "store_id" to 1L, "start_time" to start, "end_time" to start + 7200,
            "cost" to 0.0, "min_limit" to 6, "max_limit" to 12, "phone" to owner.phone, "name" to name, "description" to "",
            "members" to mutableListOf(j("id" to owner.id, "phone" to owner.phone)), "cancelled" to false))
    }

    @Test fun theTeamTabSearchesTheOpenTeams() {
        val bob = user("13800000002")
        team(bob, "Friday night werewolf"); team(bob, "Sunday brunch game")
        locateAt(22.5431, 114.0579)
        logIn(); mainTab(2)
        // pulled down, the list locates me and loads the teams around
        pullDown("fl_list_container")
        shows("Friday night werewolf", "Sunday brunch game")
        AppHost.type("cet_search", "Friday")
        (AppHost.view("cet_search") as TextView).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
        shows("Friday night werewolf")
        assertFalse(AppHost.describe(), AppHost.texts().contains("Sunday brunch game"))
    }
}
