/*
 * Gives the user two tickets of goods 101, starts the coupon screen with a store's extras, uses
 * one ticket, and checks both the bag and the server's transaction record.
 */
package com.mirera.module_home.qrcode.coupon

import com.amap.api.mapcore.util.gm
import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.clickRow
import org.junit.Assert.assertEquals
import org.junit.Test

class ScanCouponTest : AppTest() {
    @Test fun aScannedStoreTakesOneTicketFromMyBag() {
        val u = user()
        u.bag.add(Bag(server.next(), server.list("goods").first { it["goods_id"] == 101L }, 2, server.now() + 86400, true))
        logIn(u)
        gm.b("/home/fragment/qr_code_scanner_coupon", "key_home_qr_code_type" to 1, "key_store_id" to 1L, "key_home_qr_code_scene" to "store_id=1")
        AppHost.settle()
        clickRow("Single game ticket")
        AppHost.click("btn_use")
        // Two tickets minus the one used leaves 1; single() also fails unless the bag still holds
        // exactly one entry.
        assertEquals(1, u.bag.single().num)
        assertEquals("Single game ticket", server.transactions.single()["got_good"])
    }
}
