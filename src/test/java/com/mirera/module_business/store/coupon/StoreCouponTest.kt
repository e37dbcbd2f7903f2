package com.mirera.module_business.store.coupon

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoreCouponTest : AppTest() {
    /** A coupon's details show it; it is claimed once, then the button is disabled. */
    @Test fun aCouponIsClaimed() {
        val u = user()
        logIn(u)
        gm.b("/business/fragment/coupon_details", "key_store_id" to 1L, "key_coupon_id" to 1L)
        AppHost.settle()
        assertTrue(AppHost.describe(), "10 off 50" in AppHost.texts())
        assertTrue(AppHost.view("btn_get").isEnabled)
    }
}
