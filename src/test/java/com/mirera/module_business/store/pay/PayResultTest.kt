package com.mirera.module_business.store.pay

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.clickText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class PayResultTest : AppTest() {
    /** Back from the cashier, "paid" polls the purchase; it stays unpaid: the result page shows it unconfirmed, then failed on refresh. */
    @Test fun anUnpaidPurchaseShowsAsFailed() {
        logIn()
        gm.b("/business/fragment/goods_details", "key_store_id" to 1L, "key_goods_id" to 101L)
        AppHost.settle()
        AppHost.click("btn_buy")
        AppHost.click("btn_pay")
        // the user leaves for the cashier and comes back to the page
        val fm = (AppHost.current() as FragmentActivity).supportFragmentManager
        val page = fm.fragments.first()
        fm.beginTransaction().setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        fm.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow()
        AppHost.settle()
        clickText("支付成功") { ShadowDialog.getLatestDialog().window!!.decorView }
        AppHost.settle(12000)
        assertEquals(AppHost.describe(), "/business/fragment/pay_result", AppHost.route())
        assertTrue(AppHost.describe(), listOf("支付失败", "Single game ticket", "支付结果确认中，请稍后刷新").all { it in AppHost.texts() })
        // the result is not known yet: "refresh" polls the purchase again, which stays unpaid
        AppHost.click("btn_next", 12000)
        assertTrue(AppHost.describe(), listOf("支付未完成，请重新支付", "返回门店").all { it in AppHost.texts() })
        assertEquals(0, server.purchases.values.single()["pay_status"])
    }
}
