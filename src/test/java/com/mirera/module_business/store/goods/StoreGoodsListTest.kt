/*
 * Opens store 2's details and scrolls down. "More" leads to the goods list route, where a company
 * promotion title must appear.
 */
package com.mirera.module_business.store.goods

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.scrollDown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoreGoodsListTest : AppTest() {
    /** "More" on a store's first group lists the promotions of the store's company. */
    @Test fun moreListsTheCompanysPromotions() {
        logIn()
        gm.b("/business/fragment/details", "key_store_id" to 2L)
        AppHost.settle()
        scrollDown()
        AppHost.click("tv_more")
        assertEquals(AppHost.describe(), "/business/fragment/goods_list", AppHost.route())
        assertTrue(AppHost.describe(), "Friends bundle (4 tickets)" in AppHost.texts())
    }
}
