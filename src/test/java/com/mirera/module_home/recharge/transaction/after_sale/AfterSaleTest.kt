/*
 * Puts a store purchase record straight into the server's transactions, opens its details, files
 * an after-sale request with a reason and two photos, and waits until the server has stored the
 * request on that same record. It then checks the message, the status going from 0 to 1 and the
 * uploaded photos coming back byte for byte from the returned addresses. Reopening the details
 * then leads to the progress screen.
 */
package com.mirera.module_home.recharge.transaction.after_sale

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.backend.J
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.shows
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.URL

class AfterSaleTest : AppTest() {
    @Test fun anAfterSaleRequestReachesTheStoreAndShowsItsProgress() {
        val u = user()
        // a store purchase of 39.00 that the store's cashier has taken
        val record = j("id" to server.next(), "user" to u.id, "data_type" to 3, "sales_status" to 0, "pay" to "-39.00", "got_time" to "2026-12-01 20:00:00",
            "got_good" to "Single game ticket", "pay_type" to "WeChat Pay", "order_sn" to "S1", "num" to 1, "price" to 39.0, "created" to server.now())
        server.transactions.add(record)
        logIn(u)
        gm.b("/home/fragment/recharge_transaction_details_record", "key_record_id" to record["id"])
        AppHost.settle()
        AppHost.click("btn_after_sale")
        assertEquals(AppHost.describe(), "/home/fragment/home_transaction_record_after_sale_fragment", AppHost.route())
        AppHost.type("et_reason", "Wrong colour")
        // two photos from the device's photo picker
        val photos = AppHost.pickPhotos("rv_pic", "receipt")
        AppHost.click("btn_after_sale", 5000)
        var waits = 0
        // The request finishes some time after the click returns, so the loop calls settle(250) at
        // most 40 times and stops as soon as the record gains an after_sale entry.
        while (record["after_sale"] == null && waits++ < 40) AppHost.settle(250)
        // The status is compared as a Number turned to Long, so an Int or a Long stored by the
        // server both pass.
        assertEquals(1L, record["sales_status"].let { (it as Number).toLong() })
        assertEquals("Wrong colour", (record["after_sale"] as J)["message"])
        // each photo is stored and served back at the address that the request carries
        @Suppress("UNCHECKED_CAST") val urls = (record["after_sale"] as J)["imgs"] as List<String>
        // Sets of byte lists are compared, so the upload order does not matter; URL.readBytes
        // fetches each photo from the server.
        assertEquals(photos.map { it.readBytes().toList() }.toSet(), urls.map { URL(it).readBytes().toList() }.toSet())
        gm.b("/home/fragment/recharge_transaction_details_record", "key_record_id" to record["id"])
        AppHost.settle()
        AppHost.click("btn_after_sale")
        assertEquals(AppHost.describe(), "/home/fragment/home_after_sale_progress_fragment", AppHost.route())
        shows("Wrong colour")
        // its photos, both shown, without the delete mark that the request screen gives them
        val pics = AppHost.view("rv_pic") as RecyclerView
        assertEquals(AppHost.describe(), listOf(false, false), (0 until pics.childCount).map { pics.getChildAt(it).findViewById<View>(R.id.iv_del).isShown })
    }
}
