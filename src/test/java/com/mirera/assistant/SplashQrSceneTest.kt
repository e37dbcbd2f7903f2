package com.mirera.assistant

import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.shows
import com.mirera.module_home.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class SplashQrSceneTest : AppTest() {
    /** A link to a store's code opens the app on the main screen and then on that scene's ticket screen. */
    @Test fun aLaunchWithADataUriOpensTheQrSceneAfterTheMainScreen() {
        val u = user()
        u.bag.add(Bag(server.next(), server.list("goods").first { it["goods_id"] == 101L }, 1, server.now() + 86400, true))
        logIn(u)
        val before = AppHost.activities.size
        AppHost.launch(server.baseUrl + "enter?store_id=1&room_id=301&lock=1")
        val opened = AppHost.activities.drop(before + 1)
        assertEquals(AppHost.describe(), listOf(MainActivity::class.java.name, "/home/fragment/qr_code_scanner", "/home/fragment/qr_code_scanner_coupon"),
            opened.map { AppHost.route(it) ?: it.javaClass.name })
        shows("Single game ticket")
    }
}
