/*
 * Registers a new phone number from the launch screen, typing the SMS code that the server
 * recorded for that number. It then sets a password and checks the user stored on the server and
 * that the app reached the main screen.
 */
package com.mirera.module_home.reg

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RegTest : AppTest() {
    @Test fun registerThroughSmsThenSetThePassword() {
        AppHost.launch()
        AppHost.click("tv_reg")
        assertEquals("/home/fragment/reg", AppHost.route())
        AppHost.type("cet_input_phone", "13900000002")
        AppHost.click("tv_get_code")
        AppHost.type("et_input_sms_code", server.lastSmsCode("13900000002")!!)
        AppHost.type("cet_nickname", "Bob")
        AppHost.click("btn_reg")
        assertEquals(AppHost.describe(), "/home/fragment/password/create", AppHost.route())
        AppHost.type("ipv_input_pw", "secret2")
        AppHost.type("ipv_confirm_pw", "secret2")
        AppHost.click("btn_confirm")
        // The lookup takes the country code 86 and the number; !! fails the test if registration
        // created no user.
        val u = server.byPhone("86", "13900000002")!!
        assertEquals("Bob", u.nickname)
        assertEquals("secret2", u.password)
        assertTrue(AppHost.describe(), AppHost.current() is MainActivity)
    }
}
