package com.mirera.module_circle.message

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.post
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageCenterTest : AppTest() {
    /** Bob's like on my post shows in my notifications; "read all" marks them read. */
    @Test fun aLikeOnMyPostIsNotifiedAndMarkedRead() {
        val u = user()
        val id = server.post(u, "My first post")
        val bob = server.newUser("86", "13800000009", "Bob", 1)
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "circle-server/feed/likes/up").header("token", server.newToken(bob))
            .post(FormBody.Builder().add("feed_id", id).build()).build()).execute().close()
        logIn(u)
        gm.b("/circle/fragment/msg_center")
        AppHost.settle()
        assertTrue(AppHost.describe(), AppHost.texts().any { "Bob" in it })
        AppHost.click("tv_read_all")
        assertTrue(server.notices.filter { it["user_id"] == u.id }.all { it["is_read"] == 2 })
    }
}
