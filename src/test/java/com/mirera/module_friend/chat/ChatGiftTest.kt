/*
 * Tests giving a gift from the bag in a chat. The test stocks the bag with the server's Rose
 * goods, logs in and opens the gift sheet through the chat's extension menu. It then selects the
 * first gift on the first page and sends it, settling after each step so the next lookup finds the
 * new views. The checks read back the fake server's state: the bag row, the receiver's charm, and
 * the shown texts.
 */
package com.mirera.module_friend.chat

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_friend.R
import com.mirera.module_friend.chat.gift.GiftChooseDialog
import com.mirera.module_friend.chat.gift.GiftPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatGiftTest : AppTest() {
    /** A gift from my bag, chosen in the chat's gift sheet, goes to the other player and shows in the chat. */
    @Test fun giveGiftFromBag() {
        val ann = user()
        // Uses first to pick the catalogue row by name, so the test fails if no goods is named
        // Rose; later checks match this same map by identity.
        val rose = server.list("gameGoods").first { it["goods_name"] == "Rose" }
        // The bag starts with this Rose entry, and after one gift the check expects the row's num
        // to be 1.
        ann.bag.add(Bag(server.next(), rose, 2, 0))
        logIn(ann)
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        gm.b("/friend/fragment/chat", "key_chat_rong_user_id" to bob.id.toString(), "key_user_id" to bob.id.toString(),
            "key_chat_user_name" to "Bob")
        AppHost.settle()
        AppHost.click("iv_add")
        (AppHost.view("rv_ext") as RecyclerView).findViewHolderForAdapterPosition(ChatGridMenuEnum.GIFT.ordinal)!!.itemView.performClick()
        AppHost.settle()
        // Walks each fragment's child fragments recursively, so fragments nested inside others are
        // found too.
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        val fragments = (AppHost.current() as FragmentActivity).supportFragmentManager.fragments.flatMap { all(it) }
        // Uses single, so the test fails unless exactly one gift sheet is open.
        val sheet = fragments.filterIsInstance<GiftChooseDialog>().single()
        val gifts = fragments.filterIsInstance<GiftPageFragment>().first().requireView().findViewById<RecyclerView>(R.id.rv_list)
        gifts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppHost.settle()
        // Finds the send button on the sheet's own view.
        sheet.requireView().findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        assertEquals(1, ann.bag.single { it.goods === rose }.num)
        assertEquals(rose["charm"].toString().toLong(), bob.charm)
        // Passes describe() as the message, so a failure prints the screen.
        assertTrue(AppHost.describe(), AppHost.texts().any { "Rose" in it })
    }
}
