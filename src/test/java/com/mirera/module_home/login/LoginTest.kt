package com.mirera.module_home.login

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.R
import com.mirera.module_home.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {
    @Test fun logInOpensTheMainScreen() {
        logIn()
        assertTrue(AppHost.describe(), AppHost.current() is MainActivity)
    }

    @Test fun aWrongPasswordShowsTheServersMessage() {
        logIn(user(), "wrong-password")
        assertEquals("/home/fragment/login", AppHost.route())
        assertEquals("Wrong phone number or password", AppHost.toast())
    }

    @Test fun aShortPasswordIsNotSent() {
        logIn(user(), "12345")
        assertEquals("/home/fragment/login", AppHost.route())
        assertEquals(AppHost.current().getString(R.string.home_login_psw_err), AppHost.toast())
    }
}
