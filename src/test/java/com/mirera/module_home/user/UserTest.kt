/*
 * The meTab helper taps the fifth entry of the main tab bar and can then pick a page of the game
 * tab strip. The shows helper polls for texts. The test registers an activation key on the fake
 * server and enters it in the activation dialog, then checks that the matching goods lands in the
 * user's bag.
 */
package com.mirera.module_home.user

import android.view.ViewGroup
import android.widget.EditText
import com.amap.api.mapcore.util.gm
import com.mirera.backend.Bag
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.view.BubbleSlidingTabLayout
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class UserTest : AppTest() {
    /** Opens the Me tab and, when given, one of its pages (coupons, assets, records, playing). */
    private fun meTab(page: Int? = null) {
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        AppHost.settle()
        // With no page, the Me tab stays on whatever page it opens with.
        if (page != null) {
            (AppHost.view("stl_game_tab") as BubbleSlidingTabLayout).tabContainer.getChildAt(page).performClick()
            AppHost.settle()
        }
    }

    private fun shows(vararg what: String) {
        var waits = 0
        // Polls with at most 30 extra settles and stops once every text is found. Only then does
        // it assert each one.
        while (!what.all { w -> AppHost.texts().any { it.contains(w) } } && waits++ < 30) AppHost.settle(250)
        val t = AppHost.texts()
        what.forEach { w -> assertTrue("$w not in ${AppHost.describe()}", t.any { it.contains(w) }) }
    }

    @Test fun anActivationKeyPutsItsTicketInMyCoupons() {
        // Maps the key to goods 101, the goods that the coupon tests also look up.
        server.data["activationKeys"] = j("KEY-7" to 101L)
        val u = user(); logIn(u); meTab()
        AppHost.click("btn_active")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_code).setText("KEY-7")
        dialog.findViewById<android.view.View>(R.id.btn_ok).performClick()
        AppHost.settle()
        // Compares the whole bag, so it must hold exactly one item.
        assertEquals(listOf("Single game ticket"), u.bag.map { it.goods["goods_name"] })
    }
}
