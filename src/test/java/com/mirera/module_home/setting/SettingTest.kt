package com.mirera.module_home.setting

import androidx.viewpager.widget.ViewPager
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** From the main screen: Me tab, then the settings button. */
private fun openSettings() {
    AppHost.current().findViewById<ViewPager>(R.id.vp_main).currentItem = 4
    AppHost.settle()
    AppHost.click("iv_setting")
    assertEquals(AppHost.describe(), "/home/fragment/setting", AppHost.route())
}



class ResetThePayPasswordThroughSmsTest : AppTest() {
    @Test fun resetThePayPasswordThroughSms() {
        val me = user().also { it.payPassword = "111111" }
        logIn(me)
        openSettings()
        AppHost.click("cm_security")
        assertEquals(AppHost.describe(), "/home/fragment/security", AppHost.route())
        AppHost.click("cm_pay_pwd")
        assertEquals(AppHost.describe(), "/home/fragment/reset_pay_pwd_get_sms", AppHost.route())
        AppHost.type("cet_input_phone", me.phone)
        AppHost.click("tv_get_code")
        AppHost.type("et_input_sms_code", server.lastSmsCode(me.phone)!!)
        AppHost.click("btn_confirm")
        assertEquals(AppHost.describe(), "/home/fragment/set_pay_password", AppHost.route())
        AppHost.type("pil_pay_pwd", "654321")
        AppHost.settle()
        AppHost.type("pil_pay_pwd", "654321")
        AppHost.click("btn_confirm")
        // the app sends the pay password's MD5
        val md5 = java.security.MessageDigest.getInstance("MD5").digest("654321".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, me.payPassword)
    }
}
