package com.mirera.module_circle.base

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.post
import com.mirera.module_circle.tab
import org.junit.Assert.assertEquals
import org.junit.Test

class LikeTest : AppTest() {
    /** A like on a feed item counts on the post. */
    @Test fun aLikeCountsOnThePost() {
        val id = server.post(server.newUser("86", "13800000009", "Bob", 1), "Werewolf night at eight")
        val u = user()
        logIn(u)
        tab(1)
        AppHost.click("tv_like")
        assertEquals(setOf(u.id), server.feeds.first { it["id"] == id }["likes"])
    }
}
