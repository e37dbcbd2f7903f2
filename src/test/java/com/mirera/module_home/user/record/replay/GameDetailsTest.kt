/*
 * Opens two records from the Me tab's records page and checks that each detail page shows that
 * game's own title, result and seats.
 */
package com.mirera.module_home.user.record.replay

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen: the records page lays out its rows below its summary. */
@Config(qualifiers = "w411dp-h1200dp")
class GameDetailsTest : AppTest() {
    @Test fun eachRecordOpensItsGamesSeatsAndResult() {
        logIn(); meTab(2)
        clickRow("Classic 12")
        assertEquals(AppHost.describe(), "/home/fragment/record_game_detail", AppHost.route())
        shows("Classic 12 - Werewolves win", "Host seat 1", "Host seat 2")
        // another record opens that game's own seats
        AppHost.current().finish(); AppHost.settle()
        clickRow("Quick 9")
        shows("Quick 9 - Werewolves win", "Quick seat 4", "Quick seat 7")
        // Host seat 1 belongs to Classic 12, so its absence shows the second page did not keep the
        // first game's seats.
        assertFalse(AppHost.describe(), AppHost.texts().contains("Host seat 1"))
    }
}
