/*
 * Resets a forgotten password. The SMS page requests a code, which the test reads back from the
 * fake server by phone number. Confirming the code opens the reset page, and entering the new
 * password twice stores it on the server's user. The main screen then opens.
 */
package com.mirera.module_home.password

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ResetPasswordTest : AppTest() {
    @Test fun aForgottenPasswordIsResetThroughSms() {
        val u = user()
        AppHost.launch()
        AppHost.click("tv_forget_pw")
        assertEquals("/home/fragment/password/get_sms", AppHost.route())
        AppHost.type("cet_input_phone", u.phone)
        AppHost.click("tv_get_code")
        // The !! fails the test if the server recorded no code for this phone.
        AppHost.type("et_input_sms_code", server.lastSmsCode(u.phone)!!)
        AppHost.click("btn_confirm")
        assertEquals(AppHost.describe(), "/home/fragment/password/reset", AppHost.route())
        AppHost.type("ipv_input_pw", "newpass1")
        AppHost.type("ipv_confirm_pw", "newpass1")
        AppHost.click("btn_confirm")
        assertEquals("newpass1", u.password)
        assertTrue(AppHost.describe(), AppHost.current() is MainActivity)
    }
}
