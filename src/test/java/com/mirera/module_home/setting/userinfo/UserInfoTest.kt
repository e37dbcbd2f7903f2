/*
 * Tests of the user info page, reached from the Me tab's settings. They cover the account shown
 * there, an avatar replaced by feeding a photo result back to the page, and nickname and gender
 * changes that each use up a card. giveCard puts one card of the chosen game goods into the user's
 * bag before login, so the edit screens find it.
 */
package com.mirera.module_home.setting.userinfo

import android.Manifest
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.mirera.backend.Bag
import com.mirera.backend.User
import com.mirera.backend.toL
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** From the main screen: Me tab, settings, then my user info. */
private fun openUserInfo() {
    AppHost.current().findViewById<ViewPager>(R.id.vp_main).currentItem = 4
    AppHost.settle()
    AppHost.click("iv_setting")
    AppHost.click("cm_user_info")
    assertEquals(AppHost.describe(), "/home/fragment/user_info_edit", AppHost.route())
}

/** A card of the game goods [goodsId] in the user's bag. */
private fun AppTest.giveCard(u: User, goodsId: Long) =
    u.bag.add(Bag(server.next(), server.list("gameGoods").first { it["goods_id"].toL() == goodsId }, 1, 0))

class TheSettingsShowMyAccountTest : AppTest() {
    @Test fun theSettingsShowMyAccount() {
        val me = user()
        logIn(me)
        AppHost.current().findViewById<ViewPager>(R.id.vp_main).currentItem = 4
        AppHost.settle()
        AppHost.click("iv_setting")
        assertEquals(AppHost.describe(), "/home/fragment/setting", AppHost.route())
        assertTrue(AppHost.describe(), me.phone in AppHost.texts())
        AppHost.click("cm_user_info")
        assertTrue(AppHost.describe(), me.nickname in AppHost.texts())
    }
}

class ChangeMyAvatarWithAPhotoTest : AppTest() {
    @Test fun changeMyAvatarWithAPhoto() {
        val me = user()
        logIn(me)
        openUserInfo()
        val page = AppHost.current()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val photo = File(page.cacheDir, "me.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        AppHost.view("iv_head_img").performClick()
        val picker = shadowOf(page).nextStartedActivityForResult
        // Takes the next plainly started activity from the application's queue; the test does not
        // inspect it.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // the device's photo picker answers with the chosen photo
        shadowOf(page).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path })))
        AppHost.settle()
        // The icon must point under the server's icon uploads, which shows the photo was uploaded
        // before the icon was set; me.icon is the failure message.
        assertTrue(me.icon, me.icon.startsWith(server.baseUrl + "uploads/icon/"))
    }
}

class ChangeMyNicknameWithARenameCardTest : AppTest() {
    @Test fun changeMyNicknameWithARenameCard() {
        val me = user()
        giveCard(me, 1003)
        logIn(me)
        openUserInfo()
        AppHost.click("cet_nickname")
        assertEquals(AppHost.describe(), "/home/fragment/edit_nickname", AppHost.route())
        AppHost.type("cet_nickname", "Zed")
        AppHost.click("btn_save")
        assertEquals("Zed", me.nickname)
        // One card was given and none is left, so saving the nickname spent it.
        assertTrue(me.bag.isEmpty())
    }
}

class ChangeMyGenderWithAGenderCardTest : AppTest() {
    @Test fun changeMyGenderWithAGenderCard() {
        val me = user()
        giveCard(me, 1004)
        logIn(me)
        openUserInfo()
        AppHost.click("cm_gender")
        assertEquals(AppHost.describe(), "/home/fragment/edit_gender", AppHost.route())
        AppHost.click("tv_female")
        AppHost.click("btn_save")
        assertEquals(1, me.sex)
        // Sex 1 after choosing female, and the gender card is spent.
        assertTrue(me.bag.isEmpty())
    }
}
