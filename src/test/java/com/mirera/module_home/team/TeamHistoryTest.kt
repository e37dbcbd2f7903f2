/*
 * Seeds two teams that the logged-in user owns, one that started thirty days ago and one that
 * starts in an hour, then opens the team history page. Only the past team may be listed there.
 */
package com.mirera.module_home.team

import com.amap.api.mapcore.util.gm
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertFalse
import org.junit.Test

class TeamHistoryTest : AppTest() {
    @Test fun myFinishedTeamsAreInTheHistory() {
        val me = user()
        // Offsets are in seconds from the fake server's clock: -30 * 86400 puts the start thirty
        // days back and 3600 one hour ahead.
        listOf("Last week's game" to -30 * 86400L, "Tonight's game" to 3600L).forEach { (name, startIn) ->
            val start = server.now() + startIn
            server.teams.add(j("id" to server.next(), "owner" to me.id, "store_id" to 1L, "start_time" to start, "end_time" to start + 7200,
                "cost" to 0.0, "min_limit" to 6, "max_limit" to 12, "phone" to me.phone, "name" to name, "description" to "",
                "members" to mutableListOf(j("id" to me.id, "phone" to me.phone)), "cancelled" to false))
        }
        logIn(me)
        gm.b("/home/fragment/team_history")
        AppHost.settle()
        shows("Last week's game")
        // Exact-text check, with the screen description as the failure message.
        assertFalse(AppHost.describe(), AppHost.texts().contains("Tonight's game"))
    }
}
