/*
 * Opens store 1's details and picks the "10 off 50" coupon. The coupon is claimed through the
 * share step. The test then checks what the server recorded and that the get button is disabled.
 */
package com.mirera.module_business.store.coupon

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.clickText
import com.mirera.module_circle.shareToFirstPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class StoreCouponTest : AppTest() {
    /** A store's coupon is claimed after sharing the store to WeChat; then it shows as claimed. */
    @Test fun aCouponIsClaimed() {
        val u = user()
        logIn(u)
        gm.b("/business/fragment/details", "key_store_id" to 1L)
        AppHost.settle()
        clickText("10 off 50")
        AppHost.click("btn_get")
        shareToFirstPlatform()
        // Exactly one record is allowed, so a duplicate claim fails too.
        assertEquals(listOf(1L), server.userCoupons.filter { it["user"] == u.id }.map { it["coupon_id"] })
        assertFalse(AppHost.describe(), AppHost.view("btn_get").isEnabled)
    }
}
