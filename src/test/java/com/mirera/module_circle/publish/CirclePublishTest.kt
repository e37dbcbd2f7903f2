package com.mirera.module_circle.publish

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class CirclePublishTest : AppTest() {
    /** A published post heads the posts, as mine. */
    @Test fun aPublishedPostHeadsThePosts() {
        val u = user()
        logIn(u)
        gm.b("/circle/fragment/publish")
        AppHost.settle()
        AppHost.type("et_content", "Who joins the ranked game tonight?")
        AppHost.click("btn_publish")
        assertEquals(listOf("Who joins the ranked game tonight?", u.id), server.feeds.first().let { listOf(it["content"], it["author"]) })
    }
}
