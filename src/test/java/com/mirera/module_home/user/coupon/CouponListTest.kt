/*
 * Puts one unit of goods 101, ending a day from now, into the user's bag. The coupon page of the
 * Me tab must list it as usable, and tapping its row opens the goods details screen.
 */
package com.mirera.module_home.user.coupon

import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test

class CouponListTest : AppTest() {
    @Test fun myCouponsListMyTicketAndOpenItsGoods() {
        val u = user()
        u.bag.add(Bag(server.next(), server.list("goods").first { it["goods_id"] == 101L }, 1, server.now() + 86400, true))
        logIn(u); meTab(0)
        shows("Single game ticket", "Usable")
        clickRow("Single game ticket")
        assertEquals(AppHost.describe(), "/business/fragment/goods_details", AppHost.route())
    }
}
