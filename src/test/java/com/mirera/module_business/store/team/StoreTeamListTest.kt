/*
 * Seeds two teams owned by Bob, one for each store, then opens store 1's details and follows its
 * team "more" link to the team list. The check passes only when store 1's team is shown and store
 * 2's is not.
 */
package com.mirera.module_business.store.team

import com.amap.api.mapcore.util.gm
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.scrollDown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoreTeamListTest : AppTest() {
    /** "More" on a store's teams lists the open teams of that store. */
    @Test fun aStoresTeamsAreListed() {
        val bob = server.newUser("86", "13800000009", "Bob", 1)
        for ((store, name) in listOf(1L to "Friday werewolf", 2L to "Saturday werewolf"))
            // Each team starts 3600 and ends 7200 after server.now(), so both are still ahead when
            // listed, and Bob is its only member.
            server.teams.add(j("id" to server.next(), "owner" to bob.id, "store_id" to store, "start_time" to server.now() + 3600,
                "end_time" to server.now() + 7200, "cost" to 0.0, "min_limit" to 6, "max_limit" to 12, "phone" to "", "name" to name,
                "description" to "", "members" to mutableListOf(j("id" to bob.id, "phone" to "")), "cancelled" to false))
        logIn()
        gm.b("/business/fragment/details", "key_store_id" to 1L)
        AppHost.settle()
        // scrollDown moves every shown list down by its own height before tv_team_more is clicked.
        scrollDown()
        AppHost.click("tv_team_more")
        assertEquals(AppHost.describe(), "/business/fragment/team", AppHost.route())
        val texts = AppHost.texts()
        assertTrue(AppHost.describe(), "Friday werewolf" in texts && "Saturday werewolf" !in texts)
    }
}
