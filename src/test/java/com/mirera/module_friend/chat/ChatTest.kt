package com.mirera.module_friend.chat

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.sdk.rongyun.ChatConnectManager
import com.mirera.module_circle.textsIn
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The shown message texts among [texts], from the top of the screen down. */
private fun topDown(vararg texts: String): List<String> {
    val found = mutableListOf<TextView>()
    fun walk(v: android.view.View) {
        if (v is TextView && v.isShown && v.text.toString() in texts) found += v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(AppHost.current().window.decorView)
    return found.sortedBy { IntArray(2).also(it::getLocationOnScreen)[1] }.map { it.text.toString() }
}

class ChatTest : AppTest() {
    /** A text typed in a chat is sent to the other player's conversation and shows in the list, below the chat's
     *  history, which lists the oldest message at the top; the chat reopened, a text sent and scrolled up shows its whole
     *  history, each message once. */
    @Test fun sendText() {
        logIn()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        val history = (1..26).map { "m%02d".format(it) }
        for (text in history)
            RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, bob.id.toString(), TextMessage.obtain(text))
        gm.b("/friend/fragment/chat", "key_chat_rong_user_id" to bob.id.toString(), "key_user_id" to bob.id.toString(),
            "key_chat_user_name" to "Bob")
        AppHost.settle()
        AppHost.type("chat_input", "hello Bob")
        AppHost.click("btn_send")
        assertEquals(AppHost.describe(), listOf("m25", "m26", "hello Bob"), topDown("m25", "m26", "hello Bob"))
        assertTrue(AppHost.describe(), "!" !in AppHost.texts())
        // flicked into its end, the list still takes a tap, a drag and a smooth scroll
        val sent = AppHost.view("rv_list") as RecyclerView
        sent.fling(0, 8000)
        AppHost.settle(1000)
        AppHost.touch(sent)
        AppHost.touch(sent, 300)
        sent.smoothScrollToPosition(0)
        AppHost.settle(1000)
        // the IM client holds it as the latest message of the conversation with Bob
        var latest: Conversation? = null
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(t: List<Conversation>) { latest = t.firstOrNull() }
            override fun onError(e: RongIMClient.ErrorCode) {}
        })
        AppHost.settle(200)
        assertEquals(bob.id.toString(), latest?.targetId)
        assertEquals("hello Bob", (latest?.latestMessage as TextMessage).content)
        // reopened, a text sent, then scrolled up half a screen at a time: all 28 messages show once, the oldest at the top
        AppHost.current().finish()
        AppHost.settle()
        gm.b("/friend/fragment/chat", "key_chat_rong_user_id" to bob.id.toString(), "key_user_id" to bob.id.toString(),
            "key_chat_user_name" to "Bob")
        AppHost.settle()
        AppHost.type("chat_input", "still there?")
        AppHost.click("btn_send")
        val all = history + "hello Bob" + "still there?"
        val list = AppHost.view("rv_list") as RecyclerView
        var seen = topDown(*all.toTypedArray())
        var swipes = 0
        while (seen != all && swipes++ < 30) {
            list.scrollBy(0, -list.height / 2)
            AppHost.settle(500)
            val shown = topDown(*all.toTypedArray())
            seen = shown + seen.filter { it !in shown }
        }
        assertEquals(AppHost.describe(), all, seen)
        assertEquals(all.size, list.adapter!!.itemCount)
    }
}

class AFailedTextIsSentAgainTest : AppTest() {
    /** A text that could not be sent shows its mark; confirmed there, it is sent again, also when another message came
     *  in while the dialog was open. */
    @Test fun aFailedTextIsSentAgain() {
        logIn()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        gm.b("/friend/fragment/chat", "key_chat_rong_user_id" to bob.id.toString(), "key_user_id" to bob.id.toString(),
            "key_chat_user_name" to "Bob")
        AppHost.settle()
        RongIMClient.getInstance().disconnect()
        AppHost.type("chat_input", "lost")
        AppHost.click("btn_send")
        AppHost.click("tv_send_failed")
        ChatConnectManager.connect(null)
        AppHost.settle()
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, bob.id.toString(), TextMessage.obtain("new one"))
        AppHost.settle()
        // (the reconnection shows its own dialogs after it)
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<android.view.View>(com.mirera.module_base.R.id.tv_positive) != null }
            .findViewById<android.view.View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), listOf("new one", "lost"), topDown("new one", "lost"))
        assertTrue(AppHost.describe(), "!" !in AppHost.texts())
        // the client keeps the text once, newest first: its failed copy is deleted
        val history = mutableListOf<String>()
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, bob.id.toString(), -1, 10,
            object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(t: List<Message>) { t.mapTo(history) { (it.content as TextMessage).content } }
                override fun onError(e: RongIMClient.ErrorCode) {}
            })
        AppHost.settle(200)
        assertEquals(listOf("lost", "new one"), history)
    }
}

class ManyUnreadTextsShowABannerTest : AppTest() {

    /** A chat opened with more than 10 unread texts, the last received being its party's, tells their number in a banner;
     *  a tap on it brings the oldest unread text into view and hides it; two texts received then at the same moment are
     *  added, in order, and read. */
    @Test fun manyUnreadTextsShowABanner() {
        logIn()
        val tiberius = server.newUser("86", "13800000002", "Tiberius", 1).id.toString()
        val type = Conversation.ConversationType.PRIVATE
        for (n in 1..12) RongIMClient.getInstance().receiveMessage(type, tiberius, TextMessage.obtain("t%02d".format(n)))
        AppHost.settle()
        gm.b("/friend/fragment/chat", "key_chat_rong_user_id" to tiberius, "key_user_id" to tiberius)
        AppHost.settle()
        val banner = AppHost.view("tv_unread_msg") as TextView
        assertEquals(AppHost.describe(), "12 条新消息", banner.text.toString())
        val list = AppHost.view("rv_list") as RecyclerView
        fun inView(text: String) = (0 until list.childCount).map(list::getChildAt)
            .any { it.bottom > 0 && it.top < list.height && text in textsIn(it) }
        assertTrue(AppHost.describe(), !inView("t01"))
        AppHost.click("tv_unread_msg")
        assertTrue(AppHost.describe(), inView("t01") && !banner.isShown)
        for (text in listOf("t13", "t14")) RongIMClient.getInstance().receiveMessage(type, tiberius, TextMessage.obtain(text))
        AppHost.settle()
        list.scrollToPosition(0)
        AppHost.settle()
        assertEquals(AppHost.describe(), listOf("t13", "t14"), topDown("t13", "t14"))
        var unread = -1
        RongIMClient.getInstance().getUnreadCount(type, tiberius, object : RongIMClient.ResultCallback<Int>() {
            override fun onSuccess(t: Int) { unread = t }
            override fun onError(e: RongIMClient.ErrorCode) {}
        })
        AppHost.settle(200)
        assertEquals(AppHost.describe(), 14 to 0, list.adapter!!.itemCount to unread)
    }
}
