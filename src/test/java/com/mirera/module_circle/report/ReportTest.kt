package com.mirera.module_circle.report

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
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
        fun find(v: View): View? = if (v is TextView && v.text.toString() == "Insults" && v.isShown) v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(AppHost.current().window.decorView) ?: error("no reason on\n${AppHost.describe()}")
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        AppHost.settle()
        AppHost.click("btn_submit")
        assertEquals(listOf(bob.id), server.reports.filter { it["from"] == u.id }.map { it["user"] })
    }
}
