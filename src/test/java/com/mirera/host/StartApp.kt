package com.mirera.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: runs the app from its launcher and prints the screen it shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        AppHost.launch(System.getProperty("start.uri"))
        println(AppHost.describe())
    }
}
