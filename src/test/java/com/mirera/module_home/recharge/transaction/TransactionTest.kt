package com.mirera.module_home.recharge.transaction

import com.amap.api.mapcore.util.gm
import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.call
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test

class TransactionTest : AppTest() {
    @Test fun aUsedTicketIsInMyRecordsWithItsDetails() {
        val u = user(); val ticket = server.next()
        u.bag.add(Bag(ticket, server.list("goods").first { it["goods_id"] == 101L }, 2, server.now() + 86400, true))
        call(server, u, "wx/bag/useCardBag", "bag_id" to ticket, "store_id" to 1)
        logIn(u)
        gm.b("/home/fragment/recharge_transaction_record")
        AppHost.settle()
        clickRow("Single game ticket")
        assertEquals(AppHost.describe(), "/home/fragment/recharge_transaction_details_record", AppHost.route())
        shows("T$ticket", "Ticket")
    }
}
