/*
 * Puts a Night cloak skin ending a day from now into the user's bag. The test opens it from the
 * bag into the skin preview and saves. The user's worn clothes entry on the server must then hold
 * 11L.
 */
package com.mirera.module_home.user.game_bag.skin

import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import android.view.View
import com.mirera.module_home.MeMallSteps.bagSkinRow
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen: the assets page lays out every category below the wallet. */
@Config(qualifiers = "w411dp-h1200dp")
class BagSkinTest : AppTest() {
    @Test fun aSkinFromMyBagIsWornWhenSaved() {
        val me = user()
        me.bag.add(Bag(server.next(), server.list("gameGoods").first { it["goods_name"] == "Night cloak" }, 1, server.now() + 86400))
        logIn(me)
        bagSkinRow("Night cloak").performClick()
        AppHost.view("fragment_skin_preview").findViewById<View>(R.id.tv_save).performClick()
        AppHost.settle()
        // The server-side dress map is read directly, not the screen.
        assertEquals(11L, me.dress["clothes"])
    }
}
