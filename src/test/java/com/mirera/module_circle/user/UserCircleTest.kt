/*
 * Seeds one post by the user and one by Bob, then opens the circle user_info page with no user id.
 * The shown texts must hold the user's name and own post, but not Bob's post.
 */
package com.mirera.module_circle.user

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.post
import org.junit.Assert.assertTrue
import org.junit.Test

class UserCircleTest : AppTest() {
    /** My circle profile shows my name and my posts, not others'. */
    @Test fun myProfileShowsMyPosts() {
        val u = user()
        server.post(u, "My first post")
        server.post(server.newUser("86", "13800000009", "Bob", 1), "Werewolf night at eight")
        logIn(u)
        gm.b("/circle/fragment/user_info")
        AppHost.settle()
        val texts = AppHost.texts()
        assertTrue(AppHost.describe(), "Ann" in texts && "My first post" in texts && "Werewolf night at eight" !in texts)
    }
}
