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
import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.mirera.module_base.sdk.location.LocationBean
import org.robolectric.RuntimeEnvironment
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
        fun find(v: View): View? = if (v is TextView && v.text.toString() == "Shenzhen" && v.isShown) v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var row = find(page.window.decorView) ?: error(AppHost.describe())
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        AppHost.settle()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val city = shadowOf(page).resultIntent.getParcelableExtra<CityBean>("key_city_name")!!
        assertEquals(440300L to "Shenzhen", city.area_code to city.area_name)
    }
}

/** The device knows where it is: location permitted and a GPS fix. */
private fun locatedAt(lat: Double, lon: Double) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() })
}

class PickTheAddressWhereIAmTest : AppTest() {
    @Test fun pickTheAddressWhereIAm() {
        logIn()
        locatedAt(22.54, 114.06)
        gm.b("/sdk/location/choose_address")
        // the location service waits for a fix with a city, up to five fixes a second apart
        val page = AppHost.settle(8000)
        assertEquals(AppHost.describe(), "/sdk/location/choose_address", AppHost.route())
        val list = AppHost.view("rv_address_list") as RecyclerView
        assertTrue(AppHost.describe(), list.childCount > 0)
        list.getChildAt(0).performClick()
        AppHost.settle()
        val place = shadowOf(page).resultIntent.getParcelableExtra<LocationBean>("key_location")!!
        assertEquals(22.54, place.lat, 0.01)
        assertEquals(114.06, place.lon, 0.01)
    }
}

class OpeningAPushNotificationOpensItsPageWithTheSessionTest : AppTest() {
    @Test fun openingAPushNotificationOpensItsPageWithTheSession() {
        logIn()
        val msg = NotificationMessage().apply { notificationExtras = """{"url":"${server.baseUrl}notice.html"}""" }
        JPushReceiver().onNotifyMessageOpened(AppHost.current(), msg)
        AppHost.settle()
        assertEquals(AppHost.describe(), "/sdk_cn/fragment/web_tbs", AppHost.route())
        val url = (AppHost.view("x5_webview") as WebView).url.orEmpty()
        assertTrue(url, url.startsWith(server.baseUrl + "notice.html") && "token=${LoginManager.getToken()}" in url)
    }
}
