/*
 * Checks that confirming the logout from the current game, on the Me tab's page at index 3, leaves
 * the user with exactly one delayed logout.
 */
package com.mirera.module_home.user.record.playing

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class PlayingTest : AppTest() {
    @Test fun myCurrentGameTakesADelayedLogout() {
        val u = user()
        logIn(u); meTab(3)
        shows("Room 1", "Classic 12")
        AppHost.click("btn_logout")
        // The confirm button's id comes from module_base's R, so it is the shared dialog's own
        // button.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertEquals(1, u.delayedLogout)
    }
}
