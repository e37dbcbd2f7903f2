package com.mirera.module_circle.base

import android.widget.TextView
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.post
import com.mirera.module_circle.tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** A phone-sized screen: the first post shows below the page titles and the recommended users. */
@Config(qualifiers = "w360dp-h780dp")
class LikeTest : AppTest() {
    /** A like on a recommended post counts on the post and shows on its row; a second tap takes it back. */
    @Test fun aLikeCountsOnThePost() {
        val id = server.post(server.newUser("86", "13800000009", "Bob", 1), "Werewolf night at eight")
        val u = user()
        logIn(u)
        tab(1)
        AppHost.click("tv_like")
        assertEquals(setOf(u.id), server.feeds.first { it["id"] == id }["likes"])
        assertEquals(AppHost.describe(), "1", (AppHost.view("tv_like") as TextView).text.toString())
        AppHost.click("tv_like")
        assertEquals(emptySet<Long>(), server.feeds.first { it["id"] == id }["likes"])
        assertNotEquals(AppHost.describe(), "1", (AppHost.view("tv_like") as TextView).text.toString())
    }
}
