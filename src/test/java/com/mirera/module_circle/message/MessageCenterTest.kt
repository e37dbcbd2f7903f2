package com.mirera.module_circle.message

import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.post
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageCenterTest : AppTest() {
    /** Bob's like on my post is in my notifications; opening it marks it read and shows the post. */
    @Test fun aLikeOnMyPostIsNotifiedAndOpened() {
        val u = user()
        val id = server.post(u, "My first post")
        val bob = server.newUser("86", "13800000009", "Bob", 1)
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "circle-server/feed/likes/up").header("token", server.newToken(bob))
            .post(FormBody.Builder().add("feed_id", id).build()).build()).execute().close()
        logIn(u)
        gm.b("/circle/fragment/msg_center")
        AppHost.settle()
        (AppHost.view("rv_list") as RecyclerView).getChildAt(0).performClick()
        AppHost.settle()
        assertEquals(2, server.notices.single { it["user_id"] == u.id }["is_read"])
        assertEquals(AppHost.describe(), "/circle/fragment/details", AppHost.route())
        assertTrue(AppHost.describe(), "My first post" in AppHost.texts())
    }
}
