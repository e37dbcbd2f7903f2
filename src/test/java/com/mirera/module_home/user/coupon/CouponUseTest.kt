/*
 * Adds a coupon with a known bag id and taps the button on its row. The coupon-use screen must
 * show a code built from that id and display a QR image.
 */
package com.mirera.module_home.user.coupon

import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class CouponUseTest : AppTest() {
    @Test fun aTicketsUseButtonShowsItsCode() {
        // The bag id is kept so the expected code text can be built from it.
        val u = user(); val id = server.next()
        u.bag.add(Bag(id, server.list("goods").first { it["goods_id"] == 101L }, 1, server.now() + 86400, true))
        logIn(u); meTab(0)
        clickRow("Single game ticket", "btn_buy")
        assertEquals(AppHost.describe(), "/home/fragment/coupon_use", AppHost.route())
        shows("T$id")
        // Only checks that some drawable was set.
        assertNotNull(AppHost.describe(), (AppHost.view("iv_qrCode") as android.widget.ImageView).drawable)
    }
}
