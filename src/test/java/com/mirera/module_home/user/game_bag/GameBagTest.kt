/*
 * Two tests on the assets page of the Me tab, both on a tall screen. In the first, the user holds
 * two Roses and gives one to Bob. The test taps the gift button in the item dialog, picks Bob in
 * the chooser, and hands the chooser's result back to the bag screen itself. The Rose count must
 * then drop to one, and Bob's charm must reach one. In the second, using a rename card from the
 * Cards category opens the nickname editor.
 */
package com.mirera.module_home.user.game_bag

import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A tall screen: the assets page lays out every category below the wallet. */
@Config(qualifiers = "w411dp-h1200dp")
class GameBagTest : AppTest() {
    @Test fun myBagShowsPropsByCategoryAndGivesOneToAFriend() {
        val me = user()
        // Me and Bob follow each other before the chooser is opened.
        val bob = server.newUser("86", "13800000002", "Bob", 1).also { me.follows += it.id; it.follows += me.id }
        // Quantity 2, so a gift of one leaves a remainder that can be checked.
        me.bag.add(Bag(server.next(), server.list("gameGoods").first { it["goods_name"] == "Rose" }, 2, 0))
        logIn(me); meTab(1)
        clickRow("Props", "tv_more")
        shows("Props", "Cards", "Skins", "Rose")
        clickRow("Rose")
        // The bag screen is captured before the chooser opens, since it later receives the result.
        val bag = AppHost.current()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.mirera.module_home.R.id.btn_give_gift).performClick()
        AppHost.settle()
        // After the gift button, the chooser is the current screen.
        val chooser = AppHost.current()
        clickRow("Bob")
        // the device hands the chooser's result back to the screen that asked for it
        shadowOf(bag).callOnActivityResult(1218, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        AppHost.settle()
        // Checks both at once: one Rose left with me, and a charm of 1 for Bob.
        assertEquals(1 to 1L, me.bag.first { it.goods["goods_name"] == "Rose" }.num to bob.charm)
    }
}

@Config(qualifiers = "w411dp-h1200dp")
class UseACardFromTheBagTest : AppTest() {
    /** Using a rename card from the bag opens the nickname editor. */
    @Test fun aRenameCardOpensTheNicknameEditor() {
        val me = user()
        me.bag.add(Bag(server.next(), server.list("gameGoods").first { it["goods_name"] == "Rename card" }, 1, 0))
        logIn(me); meTab(1)
        clickRow("Cards", "tv_more")
        clickRow("Rename card")
        // For a card, the same button id in the item dialog leads to the nickname editor.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.mirera.module_home.R.id.btn_give_gift).performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/edit_nickname", AppHost.route())
    }
}
