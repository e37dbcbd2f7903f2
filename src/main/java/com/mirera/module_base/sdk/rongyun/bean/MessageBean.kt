/*
 * Holds one chat message: its MessageType, ids, sender profile, timestamps, extra text and a
 * MsgContent payload, plus mutable send-failure and progress state.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

import com.mirera.module_base.sdk.rongyun.MessageType
import com.mirera.module_base.user.LoginManager

@Keep
data class MessageBean(
    val type: MessageType?,
    var messageId: Int?,
    var targetId: String?,
    var nickname: String?,
    var portraitUrl: String?,
    var senderUserId: String?,
    var content: MsgContent?,
    var receivedTime: Long?,
    var sentTime: Long?,
    var readTime: Long?,
    var extra: String?,
    var sendFailed: Boolean? = false,
    var progress: Int? = null
) {
    /**
     * Recomputed on each read by comparing the logged-in pushToken with senderUserId, so it
     * follows the current login.
     */
    val isMe: Boolean
        get() = LoginManager.instance.pushToken == senderUserId
}
