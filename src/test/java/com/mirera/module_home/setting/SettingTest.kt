/*
 * Four tests log in, open the Me tab's settings and follow one setting through to the user on the
 * server: logging out, changing the bound phone, setting then resetting the pay password, and
 * switching a privacy option. The phone change spans two activities, and the test itself hands the
 * change screen's result back to the settings activity. Pay passwords are checked against their
 * MD5 hex.
 */
package com.mirera.module_home.setting

import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.dialog.BaseSuccessDialog
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.view.CustomToggle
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
    // Setting currentItem on the main ViewPager moves straight to page 4 without using the tab
    // bar.
    AppHost.current().findViewById<ViewPager>(R.id.vp_main).currentItem = 4
    AppHost.settle()
    AppHost.click("iv_setting")
    assertEquals(AppHost.describe(), "/home/fragment/setting", AppHost.route())
}

class LogOutDisconnectsAndLandsOnTheLoginScreenTest : AppTest() {
    @Test fun logOutDisconnectsAndLandsOnTheLoginScreen() {
        logIn()
        // The token is read before logout so the test can check afterwards that the server no
        // longer maps it to a user.
        val token = LoginManager.getToken()
        openSettings()
        AppHost.click("tv_logout")
        // The dialog's button has the same id, tv_logout, as the settings row, so the lookup runs
        // on the dialog.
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
        // The settings activity's next started-for-result intent must be the one that opened the
        // change screen, matched by its fragment path extra.
        val opened = shadowOf(settings).nextStartedActivityForResult
        assertEquals(change.intent.getStringExtra("key_fragment_path"), opened.intent.getStringExtra("key_fragment_path"))
        AppHost.type("cet_input_phone", "13700000003")
        AppHost.click("tv_get_code")
        AppHost.type("et_input_sms_code", server.lastSmsCode("13700000003")!!)
        AppHost.click("btn_confirm")
        assertEquals("13700000003", me.phone)
        // the device hands the result back to the settings screen, which opened the change screen for one
        assertTrue("the change screen was opened without asking for a result", opened.requestCode >= 0)
        // receiveResult delivers the change screen's own result code and data to the settings
        // activity, which then reloads and shows the success dialog.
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
    /** The first pay password is set from the Security screen without SMS; changing it later goes through SMS. */
    @Test fun resetThePayPasswordThroughSms() {
        val me = user()
        logIn(me)
        openSettings()
        AppHost.click("cm_security")
        assertEquals(AppHost.describe(), "/home/fragment/security", AppHost.route())
        AppHost.click("cm_pay_pwd")
        assertEquals(AppHost.describe(), "/home/fragment/set_pay_password", AppHost.route())
        setPayPassword("111111")
        assertEquals(md5("111111"), me.payPassword)
        // the success dialog closes itself and the page with it
        var waits = 0
        // Polls with settle(500) at most 10 times until the Security page is back; a click made
        // earlier would land on the closing page.
        while (AppHost.route() != "/home/fragment/security" && waits++ < 10) AppHost.settle(500)
        AppHost.click("cm_pay_pwd")
        assertEquals(AppHost.describe(), "/home/fragment/reset_pay_pwd_get_sms", AppHost.route())
        AppHost.type("cet_input_phone", me.phone)
        AppHost.click("tv_get_code")
        AppHost.type("et_input_sms_code", server.lastSmsCode(me.phone)!!)
        AppHost.click("btn_confirm")
        assertEquals(AppHost.describe(), "/home/fragment/set_pay_password", AppHost.route())
        setPayPassword("654321")
        assertEquals(md5("654321"), me.payPassword)
    }

    /** Enters [password] on the set-pay-password screen, then again to confirm it, and confirms. */
    private fun setPayPassword(password: String) {
        AppHost.type("pil_pay_pwd", password)
        // The same field is typed twice, and settle() between the two lets the screen take the
        // first entry before the confirmation.
        AppHost.settle()
        AppHost.type("pil_pay_pwd", password)
        AppHost.click("btn_confirm")
    }

    /** The app sends the pay password's MD5. */
    private fun md5(s: String) = java.security.MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}

class ThePrivacySettingsOpenFromOtherSettingsTest : AppTest() {
    /** The "其他设置" row opens the privacy settings; a switch changed there is stored and shows when they open again. */
    @Test fun thePrivacySettingsOpenFromOtherSettings() {
        val me = user()
        logIn(me)
        openSettings()
        AppHost.click("cm_other_setting")
        assertEquals(AppHost.describe(), "/friend/fragment/privacy_setting", AppHost.route())
        (AppHost.view("ct_1") as CustomToggle).getToggleView().performClick()
        AppHost.settle()
        assertEquals(1, me.privacy["only_chat_with_friend"])
        // Closing the privacy screen and opening it again shows that the checked switch comes from
        // the stored setting.
        AppHost.current().finish()
        AppHost.settle()
        AppHost.click("cm_other_setting")
        assertEquals(AppHost.describe(), "/friend/fragment/privacy_setting", AppHost.route())
        assertEquals(true, (AppHost.view("ct_1") as CustomToggle).getToggleView().isChecked)
    }
}
