package com.mirera.module_base.sdk.rongyun

import androidx.annotation.Keep
import com.mirera.module_base.sdk.rongyun.bean.MsgContent

/**
 * 会话列表的一项：最后一条消息和未读数，对方的名字和头像由本地用户表补上
 */
@Keep
data class ConversationBean(
    var targetId: String?,
    var senderUserId: String?,
    var type: MessageType?,
    var content: MsgContent?,
    var sentTime: Long?,
    var unreadCount: Int = 0,
    var localUserId: String? = null,
    var senderUserName: String? = null,
    var portraitUrl: String? = null
)
