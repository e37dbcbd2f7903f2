package com.mirera.module_sdk.city

import android.app.Activity
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.clickText
import com.mirera.module_circle.deviceAt
import com.mirera.module_circle.tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ChooseCityTest : AppTest() {
    /** A city chosen from the list replaces the located one on the Stores tab, which then lists that city's stores. */
    @Test fun aChosenCityListsItsStores() {
        deviceAt(22.5431, 114.0579, "Shenzhen")
        logIn()
        tab(0)
        val main = AppHost.current()
        AppHost.click("tv_city")
        assertEquals(AppHost.describe(), "/sdk/fragment/city_choose", AppHost.route())
        val chooser = AppHost.current()
        clickText("Beijing")
        // the device hands the chooser's result back to the screen that asked for it
        shadowOf(main).callOnActivityResult(210401, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        AppHost.settle()
        val texts = AppHost.texts(main)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        assertTrue(texts.joinToString(), "Night Village" in texts && "Moonlight Table Club" !in texts)
    }
}
