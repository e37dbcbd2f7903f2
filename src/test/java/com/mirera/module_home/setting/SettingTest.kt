package com.mirera.module_home.setting

import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.dialog.BaseSuccessDialog
import com.mirera.module_base.user.LoginManager
import com.mirera.module_home.R
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the main screen: Me tab, then the settings button. */
private fun openSettings() {
    AppHost.current().findViewById<ViewPager>(R.id.vp_main).currentItem = 4
    AppHost.settle()
    AppHost.click("iv_setting")
    assertEquals(AppHost.describe(), "/home/fragment/setting", AppHost.route())
}

class LogOutDisconnectsAndLandsOnTheLoginScreenTest : AppTest() {
    @Test fun logOutDisconnectsAndLandsOnTheLoginScreen() {
        logIn()
        val token = LoginManager.getToken()
        openSettings()
        AppHost.click("tv_logout")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_logout).performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/login", AppHost.route())
        assertNull(server.userOf(token))
        assertNull(JPushInterface.getAlias())
        assertNotEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().currentConnectionStatus)
    }
}

class ChangeTheBoundPhoneThroughSmsTest : AppTest() {
    @Test fun changeTheBoundPhoneThroughSms() {
        val me = user()
        logIn(me)
        openSettings()
        val settings = AppHost.current()
        AppHost.click("cm_bind_phone")
        val change = AppHost.current()
        assertEquals(AppHost.describe(), "/home/fragment/change_phone", AppHost.route())
        val opened = shadowOf(settings).nextStartedActivityForResult
        assertEquals(change.intent.getStringExtra("key_fragment_path"), opened.intent.getStringExtra("key_fragment_path"))
        AppHost.type("cet_input_phone", "13700000003")
        AppHost.click("tv_get_code")
        AppHost.type("et_input_sms_code", server.lastSmsCode("13700000003")!!)
        AppHost.click("btn_confirm")
        assertEquals("13700000003", me.phone)
        // the device hands the result back to the settings screen, which opened the change screen for one
        assertTrue("the change screen was opened without asking for a result", opened.requestCode >= 0)
        shadowOf(settings).receiveResult(opened.intent, shadowOf(change).resultCode, shadowOf(change).resultIntent)
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/setting", AppHost.route())
        // the reload's loading dialog comes and goes beside it
        val done = ShadowDialog.getShownDialogs().filterIsInstance<BaseSuccessDialog>().single()
        assertTrue(done.isShowing)
        assertEquals("手机号绑定成功", done.findViewById<android.widget.TextView>(com.mirera.module_base.R.id.tv_title).text.toString())
    }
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
