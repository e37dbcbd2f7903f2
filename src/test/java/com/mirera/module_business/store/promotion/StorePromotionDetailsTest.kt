package com.mirera.module_business.store.promotion

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.clickText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to show the goods under the details
class StorePromotionDetailsTest : AppTest() {
    /** A promotion opens on its details, listing the goods it holds. */
    @Test fun aPromotionShowsTheGoodsItHolds() {
        logIn()
        gm.b("/business/fragment/details", "key_store_id" to 1L)
        AppHost.settle()
        clickText("Friends bundle (4 tickets)")
        assertEquals(AppHost.describe(), "/business/fragment/promotion_details", AppHost.route())
        assertTrue(AppHost.describe(), "Single game ticket" in AppHost.texts())
    }
}
