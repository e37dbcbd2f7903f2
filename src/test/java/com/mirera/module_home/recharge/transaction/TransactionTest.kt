package com.mirera.module_home.recharge.transaction

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.buy
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test

class TransactionTest : AppTest() {
    @Test fun myPurchaseIsInMyRecordsWithItsDetails() {
        val u = user()
        buy(server, u, 1001)
        logIn(u)
        gm.b("/home/fragment/recharge_transaction_record")
        AppHost.settle()
        shows("Rose", "-10")
        clickRow("Rose")
        assertEquals(AppHost.describe(), "/home/fragment/recharge_transaction_details_record", AppHost.route())
        shows(server.transactions.first()["order_sn"].toString(), "Diamonds")
    }
}
