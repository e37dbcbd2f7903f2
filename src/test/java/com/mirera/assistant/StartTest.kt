package com.mirera.assistant

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test fun aFreshInstallOpensTheLoginScreen() {
        AppHost.launch()
        assertEquals(AppHost.describe(), "/home/fragment/login", AppHost.route())
    }

    @Test fun aLoggedInUserLandsOnTheMainScreenWithFiveTabs() {
        logIn()
        AppHost.launch()
        val main = AppHost.current()
        assertTrue(AppHost.describe(), main is MainActivity)
        assertEquals(5, (main as MainActivity).supportFragmentManager.fragments.size)
    }
}
