package com.mirera.module_business.store.goods

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.clickText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoreGoodsDetailsTest : AppTest() {
    /** A store's goods open on their details, with the stores they can be used in. */
    @Test fun goodsShowTheirDetails() {
        logIn()
        gm.b("/business/fragment/details", "key_store_id" to 1L)
        AppHost.settle()
        clickText("Monthly pass")
        assertEquals(AppHost.describe(), "/business/fragment/goods_details", AppHost.route())
        assertTrue(AppHost.describe(), AppHost.texts().any { "Moonlight Table Club" in it })
    }
}
