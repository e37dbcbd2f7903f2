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
        (2..4).forEach { server.newUser("86", "1380000000$it", "P$it", 1).charm = 10L - it }
        logIn()
        tab(1)
        assertTrue(AppHost.describe(), "Werewolf night at eight" in AppHost.texts())
        // the recommended-user cards open on the first card (the three most charming), not on the wrap-around copy of the last
        assertTrue(AppHost.describe(), "P2" in AppHost.texts())
    }
}
