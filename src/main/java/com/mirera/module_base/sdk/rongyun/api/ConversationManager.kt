/*
 * ARouter provider contract for conversation data: listing, history paging, unread counts, read
 * time, do-not-disturb, clearing, deleting and fetching a token, with results returned through
 * callbacks and most failures reported as an integer code.
 */
package com.mirera.module_base.sdk.rongyun.api

import com.alibaba.android.arouter.facade.template.IProvider
import com.mirera.module_base.sdk.rongyun.ConversationBean
import com.mirera.module_base.sdk.rongyun.UnreadMsgBean
import com.mirera.module_base.sdk.rongyun.bean.MessageBean

interface ConversationManager : IProvider {

    /**
     * type may be null, and the success callback receives a do-not-disturb flag alongside the
     * list.
     */
    fun getConversationList(
        type: Int?,
        onSuccess: (List<ConversationBean>, isDND: Boolean) -> Unit,
        onError: (Int) -> Unit
    )

    fun setLastReadTime(targetId: String, time: Long)

    fun getHistoryMessages(
        targetId: String,
        size: Int?,
        onSuccess: (List<MessageBean>, isHasMore: Boolean) -> Unit,
        onError: (Int) -> Unit
    )

    fun setDoNotDisturb(isDoNotDisturb: Boolean, onError: (Int) -> Unit)

    /**
     * Unlike the other failure callbacks, onError here receives no code.
     */
    fun clearConversation(targetId: String, onSuccess: () -> Unit, onError: () -> Unit)

    fun getUnreadMessageCount(targetId: String, onSuccess: (UnreadMsgBean) -> Unit)

    fun removeConversationsByType(type: Int)

    fun deleteMessages(messageIds: IntArray)

    fun fetchToken(onSuccess: (token: String) -> Unit)
}
