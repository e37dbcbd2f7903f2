package com.mirera.module_home.user.record.replay

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen: the records page lays out its rows below its summary. */
@Config(qualifiers = "w411dp-h1200dp")
class GameDetailsTest : AppTest() {
    @Test fun aRecordOpensTheGamesSeatsAndResult() {
        logIn(); meTab(2)
        clickRow("Classic 12")
        assertEquals(AppHost.describe(), "/home/fragment/record_game_detail", AppHost.route())
        shows("Classic 12 - Werewolves win", "Host seat 1", "Host seat 2")
    }
}
