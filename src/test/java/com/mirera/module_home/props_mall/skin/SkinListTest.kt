/*
 * Logs in, brings up the props mall and sets its tab strip to index 2, then checks which skin rows
 * appear on screen.
 */
package com.mirera.module_home.props_mall.skin

import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertFalse
import org.junit.Test

class SkinListTest : AppTest() {
    @Test fun theSkinsTabListsTheSkinsOnSale() {
        logIn()
        gm.b("/home/fragment/props_mall")
        AppHost.settle()
        (AppHost.view("stl_tab") as SlidingTabLayout).currentTab = 2
        AppHost.settle()
        shows("Clothes", "Night cloak")
        // only the skin types that the app can preview (SubTypeEnum) are offered
        assertFalse(AppHost.describe(), AppHost.texts().contains("Number card"))
    }
}
