/*
 * Tests phone login with three tries in order. A five-character password is refused with the app's
 * own string. A wrong password gets the server's message while the login route stays. The real
 * password must leave MainActivity on top.
 */
package com.mirera.module_home.login

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.R
import com.mirera.module_home.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {
    /** A short password isn't sent, a wrong one shows the server's message, the right one opens the main screen. */
    @Test fun logIn() {
        val u = user()
        AppHost.launch()
        AppHost.type("cet_input_phone", u.phone)
        AppHost.type("ipv_input_pw", "12345")
        AppHost.click("btn_login")
        // Compares the toast with the app's string resource, not with server text.
        assertEquals(AppHost.current().getString(R.string.home_login_psw_err), AppHost.toast())
        AppHost.type("ipv_input_pw", "wrong-password")
        AppHost.click("btn_login")
        assertEquals("/home/fragment/login", AppHost.route())
        assertEquals("Wrong phone number or password", AppHost.toast())
        AppHost.type("ipv_input_pw", u.password)
        AppHost.click("btn_login")
        assertTrue(AppHost.describe(), AppHost.current() is MainActivity)
    }
}
