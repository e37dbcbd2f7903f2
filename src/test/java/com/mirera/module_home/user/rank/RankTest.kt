package com.mirera.module_home.user.rank

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RankTest : AppTest() {
    @Test fun theCharmRankPutsMeBehindAMoreCharmingPlayer() {
        user("13800000002").apply { nickname = "Bob"; charm = 99 }
        logIn(); meTab()
        AppHost.click("iv_rank")
        assertEquals(AppHost.describe(), "/home/fragment/rank", AppHost.route())
        shows("Charm", "Bob", "Ann")
        assertEquals("2", (AppHost.view("tv_my_rank") as android.widget.TextView).text.toString())
        val t = AppHost.texts()
        assertTrue(AppHost.describe(), t.indexOf("Bob") < t.lastIndexOf("Ann"))
    }
}
