/*
 * Four end-to-end checks of the SDK module, each run against a logged-in session. They cover the
 * IM connection and push alias set at login, the city chooser's returned result, a push
 * notification that opens its web page carrying the session token, and a web page's script opening
 * a player's profile through the app's bridge. Each test drives the app through AppHost and
 * settles it between steps before asserting.
 */
package com.mirera.module_sdk

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.user.LoginManager
import com.mirera.module_sdk.push.JPushReceiver
import com.tencent.smtt.sdk.WebView
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.bean.CityBean

class ALoggedInSessionConnectsTheImAndSetsThePushAliasTest : AppTest() {
    @Test fun aLoggedInSessionConnectsTheImAndSetsThePushAlias() {
        val me = user()
        logIn(me)
        // the backend replacement is none of the named environments: the alias carries the development prefix
        assertEquals("dev_${me.id}", JPushInterface.getAlias())
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
            RongIMClient.getInstance().currentConnectionStatus)
    }
}

class ChooseACityFromTheListTest : AppTest() {
    @Test fun chooseACityFromTheList() {
        logIn()
        gm.b("/sdk/fragment/city_choose")
        val page = AppHost.settle()
        assertEquals(AppHost.describe(), "/sdk/fragment/city_choose", AppHost.route())
        // Searches the view tree depth-first for a TextView that reads exactly Shenzhen, skipping
        // any that is not shown.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == "Shenzhen" && v.isShown) v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var row = find(page.window.decorView) ?: error(AppHost.describe())
        // Climbs from the label to the ancestor that is a direct child of the RecyclerView, so the
        // click goes to the row's item view.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        AppHost.settle()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The result intent carries a CityBean under key_city_name, and both its code and its name
        // are compared.
        val city = shadowOf(page).resultIntent.getParcelableExtra<CityBean>("key_city_name")!!
        assertEquals(440300L to "Shenzhen", city.area_code to city.area_name)
    }
}

class OpeningAPushNotificationOpensItsPageWithTheSessionTest : AppTest() {
    @Test fun openingAPushNotificationOpensItsPageWithTheSession() {
        logIn()
        // The extras are JSON whose url points at the local server, so the opened page's url can
        // be checked against server.baseUrl.
        val msg = NotificationMessage().apply { notificationExtras = """{"url":"${server.baseUrl}notice.html"}""" }
        JPushReceiver().onNotifyMessageOpened(AppHost.current(), msg)
        AppHost.settle()
        assertEquals(AppHost.describe(), "/sdk_cn/fragment/web_tbs", AppHost.route())
        val url = (AppHost.view("x5_webview") as WebView).url.orEmpty()
        // The url must keep its notice.html prefix and also contain token= followed by the current
        // login token.
        assertTrue(url, url.startsWith(server.baseUrl + "notice.html") && "token=${LoginManager.getToken()}" in url)
    }
}

class AWebPagesScriptOpensAPlayersProfileTest : AppTest() {
    @Test fun aWebPagesScriptOpensAPlayersProfile() {
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        logIn()
        gm.b("/sdk_cn/fragment/web_tbs", "webTitle" to "Rank", "webUrl" to server.baseUrl + "rank.html")
        AppHost.settle()
        // the page's script calls the app's bridge (the host's web view runs no script)
        val web = (AppHost.view("x5_webview") as WebView).view as android.webkit.WebView
        val bridge = shadowOf(web).getJavascriptInterface("NativeWhitewolvesx") as com.mirera.module_sdk.web.WebBridgeInterface
        bridge.handle("app://native?type=open-player-page&user_id=${bob.id}")
        AppHost.settle()
        assertEquals(AppHost.describe(), "/friend/fragment/info", AppHost.route())
        assertTrue(AppHost.describe(), "Bob" in AppHost.texts())
    }
}
