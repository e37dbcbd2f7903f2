/*
 * The team helper stores a two-hour team at store 1 whose only member is its owner, and returns
 * its id. The members helper reads the member count back from the server. The local shows polls
 * the screen. In the test, the logged-in user opens the detail page of another user's team and
 * taps join, and the server's member list must grow.
 */
package com.mirera.module_home.team

import android.view.ViewGroup
import com.amap.api.mapcore.util.gm
import com.mirera.backend.User
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TeamTest : AppTest() {
    /** A team that [owner] organises at store 1, starting [startIn] seconds from now, for two hours. */
    private fun team(owner: User, name: String, startIn: Long = 3600): Long {
        val id = server.next(); val start = server.now() + startIn
        server.teams.add(j("id" to id, "owner" to owner.id, "store_id" to 1L, "start_time" to start, "end_time" to start + 7200, "cost" to 0.0,
            "min_limit" to 6, "max_limit" to 12, "phone" to owner.phone, "name" to name, "description" to "",
            "members" to mutableListOf(j("id" to owner.id, "phone" to owner.phone)), "cancelled" to false))
        return id
    }

    /**
     * Uses first, so an id with no stored team throws instead of giving zero.
     */
    private fun members(id: Long) = (server.teams.first { it["id"] == id }["members"] as List<*>).size

    private fun shows(vararg what: String) {
        var waits = 0
        // Settles again, at most 30 times, until every wanted text appears as a substring of some
        // shown text. It stops early once all are found.
        while (!what.all { w -> AppHost.texts().any { it.contains(w) } } && waits++ < 30) AppHost.settle(250)
        val t = AppHost.texts()
        what.forEach { w -> assertTrue("$w not in ${AppHost.describe()}", t.any { it.contains(w) }) }
    }

    @Test fun joiningATeamCountsTheNewMember() {
        val id = team(user("13800000002"), "Friday night werewolf")
        logIn()
        gm.b("/home/fragment/team_detail", "key_activity_id" to id)
        AppHost.settle()
        shows("Friday night werewolf")
        AppHost.click("btn_join")
        // Two means the owner plus the user who tapped join. The check comes straight after the
        // click, with no settle.
        assertEquals(2, members(id))
    }
}
