/*
 * Bob joins the organiser's team through a direct server call, without opening the app's screens.
 * The organiser then logs in, and the notice list must show a line that names Bob by nickname and
 * the team by name.
 */
package com.mirera.module_home.team

import com.amap.api.mapcore.util.gm
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.call
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Test

class TeamNoticeTest : AppTest() {
    @Test fun theOrganiserIsToldOfANewMember() {
        val me = user(); val bob = user("13800000002").apply { nickname = "Bob" }
        val id = server.next(); val start = server.now() + 3600
        server.teams.add(j("id" to id, "owner" to me.id, "store_id" to 1L, "start_time" to start, "end_time" to start + 7200, "cost" to 0.0,
            "min_limit" to 6, "max_limit" to 12, "phone" to me.phone, "name" to "Friday night werewolf", "description" to "",
            "members" to mutableListOf(j("id" to me.id, "phone" to me.phone)), "cancelled" to false))
        // The join runs as Bob against the fake server before the organiser logs in, so the notice
        // list has to pick up a join made outside the app.
        call(server, bob, "wx/activity/join", "activity_id" to id, "phone" to bob.phone, "security" to "")
        logIn(me)
        gm.b("/home/fragment/notice_list")
        AppHost.settle()
        shows("Bob joined \"Friday night werewolf\"")
    }
}
