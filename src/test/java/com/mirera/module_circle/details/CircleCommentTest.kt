package com.mirera.module_circle.details

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.post
import org.junit.Assert.assertTrue
import org.junit.Test

class CircleCommentTest : AppTest() {
    /** A post's details take a comment, which the backend adds to the post. */
    @Test fun aCommentIsAddedToThePost() {
        val id = server.post(server.newUser("86", "13800000009", "Bob", 1), "Werewolf night at eight")
        val u = user()
        logIn(u)
        gm.b("/circle/fragment/details", "circle_feed_id" to id)
        AppHost.settle()
        assertTrue(AppHost.describe(), "Werewolf night at eight" in AppHost.texts())
        AppHost.type("comment_input", "Count me in")
        AppHost.click("iv_send")
        assertTrue(server.comments.any { it["feed_id"] == id && it["author"] == u.id && it["content"] == "Count me in" })
    }
}
