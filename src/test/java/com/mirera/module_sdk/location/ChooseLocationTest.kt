/*
 * Two tests of the map place chooser, with the device fixed at Shenzhen coordinates and the city
 * geocoder shadowed. The first opens a chat with Bob and picks the location entry from the chat's
 * extension menu. It then chooses the first nearby place and hands the chooser's result back to
 * the chat. Finally it reads the latest IM conversation to check that a location message with
 * those coordinates went to Bob. The second searches a keyword and expects the chooser to stay
 * open with no rows.
 */
package com.mirera.module_sdk.location

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.ShadowCityGeocoder
import com.mirera.module_circle.deviceAt
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.LocationMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(shadows = [ShadowCityGeocoder::class])
class ChooseLocationTest : AppTest() {
    /** A place picked on the map from the chat menu is sent to the friend as a location message. */
    @Test fun aPickedPlaceIsSentInChat() {
        deviceAt(22.5431, 114.0579, "Shenzhen")
        logIn()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        gm.b("/friend/fragment/chat", "key_chat_rong_user_id" to bob.id.toString(), "key_user_id" to bob.id.toString(),
            "key_chat_user_name" to "Bob")
        val chat = AppHost.settle()
        AppHost.click("iv_add")
        (AppHost.view("rv_ext") as RecyclerView).getChildAt(2).performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), "/sdk/location/choose_location", AppHost.route())
        val chooser = AppHost.current()
        (AppHost.view("rv_address_list") as RecyclerView).getChildAt(0).performClick()
        AppHost.settle()
        // the device hands the chooser's result back to the chat that asked for it
        shadowOf(chat).callOnActivityResult(1724, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        AppHost.settle()
        var latest: Conversation? = null
        // The conversation list arrives through a callback, so latest is filled later, and the
        // longer settle below gives it time.
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(t: List<Conversation>) { latest = t.firstOrNull() }
            override fun onError(e: RongIMClient.ErrorCode) {}
        })
        AppHost.settle(200)
        // If no conversation arrived, latest stays null and this cast throws, failing the test.
        val sent = latest?.latestMessage as LocationMessage
        // The message's lat and lng must equal the coordinates given to deviceAt, in that order.
        assertEquals(listOf(bob.id.toString(), 22.5431, 114.0579), listOf(latest?.targetId, sent.lat, sent.lng))
    }
}

@Config(shadows = [ShadowCityGeocoder::class])
class ASearchThatFindsNoPlaceTest : AppTest() {
    /** A keyword that no place matches leaves the chooser open with an empty list. */
    @Test fun aSearchThatFindsNoPlaceListsNone() {
        deviceAt(22.5431, 114.0579, "Shenzhen")
        logIn()
        gm.b("/sdk/location/choose_location")
        AppHost.settle()
        AppHost.type("cet_search", "coffee")
        (AppHost.view("cet_search") as TextView).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
        assertEquals(AppHost.describe(), "/sdk/location/choose_location", AppHost.route())
        // An empty search result leaves the adapter with zero items while the route stays on the
        // chooser.
        assertEquals(0, (AppHost.view("rv_address_list") as RecyclerView).adapter!!.itemCount)
    }
}
