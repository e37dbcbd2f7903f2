package com.mirera.module_home.login

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Test

class WechatLoginTest : AppTest() {
    /** WeChat sign-in goes through the WeChat app; on a device without it the login screen says so and stays. */
    @Test fun wechatSignInNeedsTheWechatApp() {
        AppHost.launch()
        AppHost.click("iv_wechat")
        assertEquals(AppHost.current().getString(R.string.sdk_share_wechat_not_installed), AppHost.toast())
        assertEquals("/home/fragment/login", AppHost.route())
    }
}
