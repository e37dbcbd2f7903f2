/*
 * Opens the report page for Bob's post with source type 1, picks the Insults reason and submits.
 * It then checks that the user's reports name Bob as the reported user.
 */
package com.mirera.module_circle.report

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.clickText
import com.mirera.module_circle.post
import org.junit.Assert.assertEquals
import org.junit.Test

class ReportTest : AppTest() {
    /** A post reported with a reason is filed against its author. */
    @Test fun aPostIsReported() {
        val bob = server.newUser("86", "13800000009", "Bob", 1)
        val id = server.post(bob, "Werewolf night at eight")
        val u = user()
        logIn(u)
        gm.b("/circle/fragment/report", "circle_source_id" to id, "circle_source_type" to 1)
        AppHost.settle()
        clickText("Insults")
        AppHost.click("btn_submit")
        // Filtering by reporter and mapping to the reported user gives a list, so a duplicate
        // report would also fail the check.
        assertEquals(listOf(bob.id), server.reports.filter { it["from"] == u.id }.map { it["user"] })
    }
}
