/*
 * Launches the app without logging in and expects the login route on top; AppHost.describe()
 * supplies the failure message.
 */
package com.mirera.assistant

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test fun aFreshInstallOpensTheLoginScreen() {
        AppHost.launch()
        assertEquals(AppHost.describe(), "/home/fragment/login", AppHost.route())
    }
}
