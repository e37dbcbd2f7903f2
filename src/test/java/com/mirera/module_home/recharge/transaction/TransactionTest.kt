/*
 * Builds the user's history on the server before logging in, with one ticket used at store 1 and
 * two purchases, then opens the transaction records and filters them by each type in the type
 * dialog. Each filter's result is read as which of three names show anywhere on screen, and the
 * ticket's record then opens its details.
 */
package com.mirera.module_home.recharge.transaction

import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.buy
import com.mirera.module_home.MeMallSteps.call
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TransactionTest : AppTest() {
    /** Picks row [index] of the type dialog (all, consumption, recharge, goods) and gives which of [names] are listed. */
    private fun listedOfType(index: Int, names: List<String>): List<Boolean> {
        AppHost.click("tv_all")
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.mirera.module_base.R.id.rv_list)
        // the dialog shows three rows at a time
        rv.scrollToPosition(index)
        AppHost.settle(500)
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        AppHost.settle()
        // A name counts as listed if any shown text on the whole screen equals it.
        return names.map { it in AppHost.texts() }
    }

    /** Each type lists its own records; a used ticket's record opens its details. */
    @Test fun aUsedTicketIsInMyRecordsWithItsDetails() {
        val u = user(); val ticket = server.next()
        u.bag.add(Bag(ticket, server.list("goods").first { it["goods_id"] == 101L }, 2, server.now() + 86400, true))
        call(server, u, "wx/bag/useCardBag", "bag_id" to ticket, "store_id" to 1)
        buy(server, u, 3001)
        buy(server, u, 1001)
        logIn(u)
        gm.b("/home/fragment/recharge_transaction_record")
        AppHost.settle()
        val names = listOf("1000 gold", "Rose", "Single game ticket")
        assertEquals(listOf(true, true, true), listedOfType(0, names))
        assertEquals(listOf(false, true, false), listedOfType(1, names))
        assertEquals(listOf(true, false, false), listedOfType(2, names))
        assertEquals(listOf(false, false, true), listedOfType(3, names))
        clickRow("Single game ticket")
        assertEquals(AppHost.describe(), "/home/fragment/recharge_transaction_details_record", AppHost.route())
        shows("T$ticket", "Ticket")
    }
}
