/*
 * Gives the user level 7 and exp 30, and has a second user follow them. The Me tab then shows the
 * level, the progress "30/700" and a fan count of 1, and tapping fans opens the fans and follow
 * list.
 */
package com.mirera.module_home.user

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test

class ProfileTest : AppTest() {
    @Test fun theMeTabShowsMyLevelAndFans() {
        val u = user().apply { level = 7; exp = 30; charm = 12 }
        // The single follower is what makes the fan count read "1".
        user("13800000002").follows.add(u.id)
        logIn(u); meTab()
        shows("Ann", "Lv.7", "30/700")
        assertEquals("1", (AppHost.view("tv_fans_num") as android.widget.TextView).text.toString())
        AppHost.click("tv_fans")
        assertEquals(AppHost.describe(), "/friend/fragment/fans_follow_list", AppHost.route())
    }
}
