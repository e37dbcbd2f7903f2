package com.mirera.module_home.login

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Test

class SignInServicesTest : AppTest() {
    /**
     * WeChat sign-in goes through the WeChat app, which this device lacks; the Facebook sign-in service isn't reachable
     * here either: the login screen shows each answer and stays.
     */
    @Test fun signInThroughAnotherServiceShowsItsAnswer() {
        AppHost.launch()
        AppHost.click("iv_wechat")
        assertEquals(AppHost.current().getString(R.string.sdk_share_wechat_not_installed), AppHost.toast())
        AppHost.click("iv_facebook")
        assertEquals("Facebook sign-in is unavailable", AppHost.toast())
        assertEquals("/home/fragment/login", AppHost.route())
    }
}
