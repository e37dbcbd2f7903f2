package com.mirera.module_business.store.list

import android.view.View
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.ShadowCityGeocoder
import com.mirera.module_circle.clickText
import com.mirera.module_circle.deviceAt
import com.mirera.module_circle.scrollDown
import com.mirera.module_circle.tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(shadows = [ShadowCityGeocoder::class])
class StoreListTest : AppTest() {
    /** Opens the filter, taps [labels] and confirms. */
    private fun filter(vararg labels: String) {
        AppHost.click("tv_filter")
        val dialog = { ShadowDialog.getLatestDialog().window!!.decorView }
        labels.forEach { clickText(it, dialog) }
        dialog().findViewById<View>(dialog().resources.getIdentifier("btn_confirm", "id", dialog().context.packageName)).performClick()
        AppHost.settle()
    }

    /**
     * The Stores tab lists the stores of the device's city, the nearest first, with their distance; a filter keeps those that match it, and
     * each later choice changes the list again.
     */
    @Test fun theStoresTabListsAndFiltersTheCitysStores() {
        // 1.9 km south of Moonlight Table Club
        deviceAt(22.5260, 114.0579, "Shenzhen")
        logIn()
        tab(0)
        assertTrue(AppHost.describe(), "Moonlight Table Club" in AppHost.texts() && "Night Village" !in AppHost.texts())
        assertTrue(AppHost.describe(), "1.9km" in AppHost.texts())
        scrollDown()
        assertTrue(AppHost.describe(), "Wolf Den Downtown" in AppHost.texts())
        val stores = { listOf("Moonlight Table Club", "Wolf Den Downtown").map { it in AppHost.texts() } }
        filter("Beginners")
        assertEquals(listOf(false, true), stores())
        // a second choice moves the feature to pro hosts, a third clears it
        filter("Pro host")
        assertEquals(listOf(true, false), stores())
        filter("Pro host")
        assertTrue(AppHost.describe(), "Moonlight Table Club" in AppHost.texts())
        scrollDown()
        assertTrue(AppHost.describe(), "Wolf Den Downtown" in AppHost.texts())
    }
}
