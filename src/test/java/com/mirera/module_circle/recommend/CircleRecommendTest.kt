package com.mirera.module_circle.recommend

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.post
import com.mirera.module_circle.tab
import org.junit.Assert.assertTrue
import org.junit.Test

class CircleRecommendTest : AppTest() {
    /** The Circle tab opens on the recommended posts. */
    @Test fun theCircleTabShowsRecommendedPosts() {
        server.post(server.newUser("86", "13800000009", "Bob", 1), "Werewolf night at eight")
        logIn()
        tab(1)
        assertTrue(AppHost.describe(), "Werewolf night at eight" in AppHost.texts())
    }
}
