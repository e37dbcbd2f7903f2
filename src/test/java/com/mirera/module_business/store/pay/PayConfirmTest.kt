/*
 * Walks one good from its details page to the pay-confirm page and pays, then checks the backend's
 * purchase record. The quantity starts at one and iv_add raises it to two, so the recorded total
 * is 2 × 39.0 = 78.0, still unpaid.
 */
package com.mirera.module_business.store.pay

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class PayConfirmTest : AppTest() {
    /** Two tickets bought with Alipay make one unpaid purchase of twice the price. */
    @Test fun twoTicketsMakeOneUnpaidPurchase() {
        val u = user()
        logIn(u)
        gm.b("/business/fragment/goods_details", "key_store_id" to 1L, "key_goods_id" to 101L)
        AppHost.settle()
        AppHost.click("btn_buy")
        assertEquals(AppHost.describe(), "/business/fragment/pay_confirm", AppHost.route())
        AppHost.click("iv_add")
        AppHost.click("btn_pay")
        // single() fails if paying created no purchase, or more than one.
        val p = server.purchases.values.single()
        assertEquals(listOf(u.id, 2, 78.0, 0), listOf(p["user"], p["num"], p["total"], p["pay_status"]))
    }
}
