package com.mirera.module_friend.chat

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatTest : AppTest() {
    /** A text typed in a chat is sent to the other player's conversation and shows in the list. */
    @Test fun sendText() {
        logIn()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        gm.b("/friend/fragment/chat", "key_chat_rong_user_id" to bob.id.toString(), "key_user_id" to bob.id.toString(),
            "key_chat_user_name" to "Bob")
        AppHost.settle()
        AppHost.type("chat_input", "hello Bob")
        AppHost.click("btn_send")
        assertTrue(AppHost.describe(), "hello Bob" in AppHost.texts() && "!" !in AppHost.texts())
        // the IM client holds it as the latest message of the conversation with Bob
        var latest: Conversation? = null
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(t: List<Conversation>) { latest = t.firstOrNull() }
            override fun onError(e: RongIMClient.ErrorCode) {}
        })
        AppHost.settle(200)
        assertEquals(bob.id.toString(), latest?.targetId)
        assertEquals("hello Bob", (latest?.latestMessage as TextMessage).content)
    }
}
