package com.mirera.module_home.user.game_bag.skin

import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shown
import com.mirera.module_home.R
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen: the assets page lays out every category below the wallet. */
@Config(qualifiers = "w411dp-h1200dp")
class BagSkinTest : AppTest() {
    @Test fun aSkinFromMyBagIsWornWhenSaved() {
        val me = user()
        me.bag.add(Bag(server.next(), server.list("gameGoods").first { it["goods_name"] == "Night cloak" }, 1, server.now() + 86400))
        logIn(me); meTab(1)
        clickRow("Skins", "tv_more")
        shows("Clothes", "Night cloak")
        // the "all" page beside this tab lists the skin too: the row is taken from the skin list
        var row: View = shown("Night cloak", AppHost.view("fragment_skin_list"))!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        AppHost.view("fragment_skin_preview").findViewById<View>(R.id.tv_save).performClick()
        AppHost.settle()
        assertEquals(11L, me.dress["clothes"])
    }
}
