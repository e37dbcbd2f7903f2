package com.mirera.module_sdk.location

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.deviceAt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ChooseAddressTest : AppTest() {
    /** A place picked near the device goes with the published post, as its address and coordinates. */
    @Test fun aPickedPlaceGoesWithThePost() {
        deviceAt(22.5431, 114.0579, "Shenzhen")
        logIn()
        gm.b("/circle/fragment/publish")
        val publish = AppHost.settle()
        AppHost.click("tv_share_location")
        assertEquals(AppHost.describe(), "/sdk/location/choose_address", AppHost.route())
        val chooser = AppHost.current()
        (AppHost.view("rv_address_list") as RecyclerView).getChildAt(1).performClick()
        AppHost.settle()
        // the device hands the chooser's result back to the screen that asked for it
        shadowOf(publish).callOnActivityResult(1724, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        AppHost.settle()
        val place = (AppHost.view("tv_share_location") as TextView).text.toString()
        AppHost.type("et_content", "Who joins the ranked game tonight?")
        AppHost.click("btn_publish")
        val feed = server.feeds.first()
        assertEquals(listOf(place, 114.0579, 22.5431), listOf(feed["address"]) + (feed["loc"] as List<*>))
    }
}
