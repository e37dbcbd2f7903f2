package com.mirera.lib_rongyun

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_base.sdk.rongyun.ConversationBean
import com.mirera.module_base.sdk.rongyun.UnreadMsgBean
import com.mirera.module_base.sdk.rongyun.api.ConversationManager
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_frame.ext.SP
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * 融云会话管理：会话列表、历史消息、未读数、免打扰
 */
@Route(path = "/rongyun/conversation_manager")
class ConversationManagerImpl : ConversationManager {

    private val type = Conversation.ConversationType.PRIVATE

    private var doNotDisturb by SP("rongyun_do_not_disturb", false, "config")

    override fun init(context: Context?) {}

    private fun <T> callback(ok: (T) -> Unit, fail: (Int) -> Unit) =
        object : RongIMClient.ResultCallback<T>() {
            override fun onSuccess(t: T) = ok(t)
            override fun onError(errorCode: RongIMClient.ErrorCode) = fail(errorCode.value)
        }

    /**
     * type 为页码（从 1 开始），每页 PAGE_SIZE 个会话，最新的在前；null 为全部会话（未读总数）
     */
    override fun getConversationList(
        type: Int?,
        onSuccess: (List<ConversationBean>, isDND: Boolean) -> Unit,
        onError: (Int) -> Unit
    ) {
        val page = maxOf(type ?: 1, 1)
        RongIMClient.getInstance().getConversationList(callback({ list: List<Conversation>? ->
            val all = list.orEmpty().sortedByDescending { it.sentTime }
            val beans = (if (type == null) all else all.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)).map {
                    val last = Message.obtain(it.targetId, it.conversationType, it.latestMessage)
                    last.senderUserId = it.senderUserId
                    last.sentTime = it.sentTime
                    val bean = last.toMessageBean()
                    ConversationBean(it.targetId, it.senderUserId, bean.type, bean.content, it.sentTime, it.unreadMessageCount)
                }
            onSuccess(beans, doNotDisturb)
        }, onError), this.type)
    }

    override fun setLastReadTime(targetId: String, time: Long) {
        // the conversation and the total are counted again, as when a message arrives
        RongIMClient.getInstance().syncConversationReadStatus(type, targetId, time, callback({ _: Boolean? -> ChatManager.recount(targetId) }, {}))
    }

    /**
     * size 为页码（从 1 开始），每页 PAGE_SIZE 条，最新的在前（列表倒序排布，新消息在底部）
     */
    override fun getHistoryMessages(
        targetId: String,
        size: Int?,
        onSuccess: (List<MessageBean>, isHasMore: Boolean) -> Unit,
        onError: (Int) -> Unit
    ) {
        val page = maxOf(size ?: 1, 1)
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, page * PAGE_SIZE + 1,
            callback({ list: List<Message>? ->
                val all = list.orEmpty()
                val pageList = all.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
                onSuccess(pageList.map { it.toMessageBean() }, all.size > page * PAGE_SIZE)
            }, onError)
        )
    }

    override fun setDoNotDisturb(isDoNotDisturb: Boolean, onError: (Int) -> Unit) {
        doNotDisturb = isDoNotDisturb
    }

    override fun clearConversation(targetId: String, onSuccess: () -> Unit, onError: () -> Unit) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback({ _: Boolean? ->
            RongIMClient.getInstance().removeConversation(type, targetId, callback({ _: Boolean? -> onSuccess() }, { onError() }))
        }, { onError() }))
    }

    override fun getUnreadMessageCount(targetId: String, onSuccess: (UnreadMsgBean) -> Unit) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback({ num: Int? ->
            onSuccess(UnreadMsgBean(targetId, num ?: 0))
        }, {}))
    }

    override fun removeConversationsByType(type: Int) {
        val types = Conversation.ConversationType.values().filter { it.value == type }
        if (types.isEmpty()) return
        RongIMClient.getInstance().clearConversations(callback({ _: Boolean? -> }, {}), *types.toTypedArray())
    }

    override fun deleteMessages(messageIds: IntArray) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback({ _: Boolean? -> }, {}))
    }

    override fun fetchToken(onSuccess: (token: String) -> Unit) {
        onSuccess(TokenManager.token.ifEmpty { TokenManager.tokenSp })
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
