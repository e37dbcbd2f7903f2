/*
 * The single chat entry point. Outgoing messages go through a lazily found Sender, while an
 * init-time receive listener posts each incoming message to messageEvent and triggers unread
 * recounts through the ConversationManager. Unread counts land in LiveData, and the total also
 * feeds the Friends red dot. When the sender or the conversation manager is null, sends and counts
 * silently do nothing and no callback runs.
 */
package com.mirera.module_base.sdk.rongyun

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.amap.api.mapcore.util.a
import com.mirera.module_base.ext.LockedLiveEvent
import com.mirera.module_base.red_dot.RedDotManager
import com.mirera.module_base.sdk.rongyun.api.ConversationManager
import com.mirera.module_base.sdk.rongyun.api.Receiver
import com.mirera.module_base.sdk.rongyun.api.Sender
import com.mirera.module_base.sdk.rongyun.bean.MessageBean

/**
 * 聊天入口：发送各类消息，分发收到的消息和未读数
 */
object ChatManager {
    /**
     * Returns the object itself, so instance and the object share all state.
     */
    val instance: ChatManager get() = this

    /** 正在聊天的会话对方的融云 id，只在聊天页可见时有值 */
    var currentUserId: String? = null

    /** 收到的每条消息，只交给收到时已在观察的页面 */
    val messageEvent = LockedLiveEvent<MessageBean>()

    /** 收到消息的会话的未读数 */
    val unreadMsgEvent = MutableLiveData<UnreadMsgBean>()

    /**
     * Holds the sum of unread counts across the conversation list.
     */
    val totalUnreadCountLive = MutableLiveData<Int>()

    /**
     * A main-looper handler, used to set messageEvent one message at a time.
     */
    private val main by lazy { Handler(Looper.getMainLooper()) }

    private val sender by lazy { "/rongyun/message_sender".a() as Sender? }

    private val conversations by lazy { "/rongyun/conversation_manager".a() as ConversationManager? }

    /**
     * Runs once, on first use of ChatManager, so the receive listener is registered only after
     * something touches this object.
     */
    init {
        ("/rongyun/message_receiver".a() as Receiver?)?.setMessageReceiveListener { message, _, _, _ ->
            // set on the main thread one by one: postValue would hand on only the last of a burst
            main.post { messageEvent.value = message }
            // Every incoming message recounts the sender's conversation and the total.
            recount(message.senderUserId)
            false
        }
    }

    /** Counts the unread messages of [targetId]'s conversation, when given, and the total again. */
    fun recount(targetId: String?) {
        // A null or empty id skips the per-conversation count, but the total is still refreshed.
        if (!targetId.isNullOrEmpty()) {
            conversations?.getUnreadMessageCount(targetId) { unreadMsgEvent.postValue(it) }
        }
        refreshTotalUnreadCount()
    }

    fun getConversationManager(): ConversationManager? = conversations

    fun refreshTotalUnreadCount() {
        // The error callback is empty, so a failed lookup leaves the last posted totals in place.
        // For example, unread counts of 2, 0 and 5 post 7.
        conversations?.getConversationList(null, { list, _ ->
            val unread = list.sumOf { it.unreadCount }
            totalUnreadCountLive.postValue(unread)
            // the Friends tab's badge counts the unread messages with the new friends
            RedDotManager.firstCount.postValue(unread)
        }, {})
    }

    /**
     * Each send only forwards to the sender; onAttached, onSuccess and onError are passed through
     * unchanged.
     */
    fun sendMsg(
        msg: String,
        targetId: String,
        onAttached: (MessageBean) -> Unit,
        onSuccess: (MessageBean) -> Unit = {},
        onError: (MessageBean) -> Unit = {}
    ) {
        sender?.sendTextMessage(msg, targetId, onAttached, onSuccess, onError)
    }

    fun sendImageMessage(
        path: String,
        targetId: String,
        onAttached: (MessageBean) -> Unit,
        onSuccess: (MessageBean) -> Unit,
        onProgress: (MessageBean, Int) -> Unit,
        onError: (MessageBean) -> Unit
    ) {
        // The same path is passed for both path arguments.
        sender?.sendFileMessage(path, path, targetId, onAttached, onSuccess, onProgress, onError)
    }

    fun sendLocationMessage(
        targetId: String,
        lat: Double,
        lon: Double,
        name: String,
        address: String,
        thumb: String,
        onAttached: (MessageBean) -> Unit,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit
    ) {
        // Passes latitude before longitude, in the order sendLocationMessage2 takes them.
        sender?.sendLocationMessage2(targetId, lat, lon, name, address, thumb, onAttached, onSuccess, onError)
    }

    /** 礼物消息，intimacy 为这次送礼增加的亲密度 */
    fun sendGiftMsg(
        targetId: String,
        nickname: String,
        giftName: String,
        giftImage: String,
        intimacy: Int,
        num: Int,
        onAttached: (MessageBean) -> Unit,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit
    ) {
        sender?.sendImageMessage2(targetId, nickname, giftName, giftImage, intimacy, num, onAttached, onSuccess, onError)
    }

    fun sendTeamMessage(
        targetId: String,
        title: String,
        image: String,
        activityId: Long,
        onAttached: (MessageBean) -> Unit,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit
    ) {
        sender?.sendVoiceMessage(targetId, title, image, activityId, onAttached, onSuccess, onError)
    }

    fun sendGameMessage(
        targetId: String,
        id: Long,
        title: String,
        imageUrl: String,
        store: String,
        room: String,
        onAttached: (MessageBean) -> Unit,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit
    ) {
        sender?.sendGiftMessage(targetId, id, title, imageUrl, store, room, onAttached, onSuccess, onError)
    }
}
