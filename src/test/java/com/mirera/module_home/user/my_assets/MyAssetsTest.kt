/*
 * Gives the user 4321 gold and one Rename card, then opens the assets page. The wallet amount must
 * show. The Props category must show its empty label, while Cards, which holds the card, must not
 * show one.
 */
package com.mirera.module_home.user.my_assets

import com.mirera.backend.Bag
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen: the assets page lays out every category below the wallet. */
@Config(qualifiers = "w411dp-h1200dp")
class MyAssetsTest : AppTest() {
    @Test fun myAssetsShowMyWalletAndWhichCategoriesHoldProps() {
        val u = user().apply { gold = 4321.0 }
        u.bag.add(Bag(server.next(), server.list("gameGoods").first { it["goods_name"] == "Rename card" }, 1, 0))
        logIn(u); meTab(1)
        shows("4321", "暂无Props")
        // Exact-text check, so only the empty label of the Cards category is ruled out.
        assertFalse(com.mirera.host.AppHost.texts().contains("暂无Cards"))
    }
}
