package com.mirera.module_base.sdk.rongyun

import androidx.annotation.Keep

/**
 * 某个会话的未读消息数
 */
@Keep
data class UnreadMsgBean(val targetId: String, val unreadNum: Int)
