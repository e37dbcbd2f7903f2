package com.mirera.host

import com.mirera.backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the backend replacement, points the app at it (the setting backend.url), runs the
 * app from its launcher and prints the screen it shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = BackendServer.start()
        System.setProperty("backend.url", server.baseUrl)
        try {
            AppHost.launch(System.getProperty("start.uri"))
            println(AppHost.describe())
        } finally {
            server.stop()
        }
    }
}
