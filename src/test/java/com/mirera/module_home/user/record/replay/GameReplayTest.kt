/*
 * Checks that the detail page for room game 9001 shows its seats, and that its replay button leads
 * to the replay route, which lists Night 1.
 */
package com.mirera.module_home.user.record.replay

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test

class GameReplayTest : AppTest() {
    @Test fun aGamesReplayShowsItsNights() {
        logIn()
        gm.b("/home/fragment/record_game_detail", "key_room_game_id" to 9001L)
        AppHost.settle()
        shows("Host seat 1")
        AppHost.click("btn_replay")
        assertEquals(AppHost.describe(), "/home/fragment/record_game_replay", AppHost.route())
        shows("Night 1")
    }
}
