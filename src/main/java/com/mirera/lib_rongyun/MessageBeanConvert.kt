/*
 * Maps an IM Message to the MessageBean used by the chat screen. The content's class picks both
 * the MessageType and the matching bean. The sender's name and portrait come from the content's
 * user info, and the rest comes from the Message's ids, times and status.
 */
package com.mirera.lib_rongyun

import com.mirera.module_base.sdk.rongyun.MessageType
import com.mirera.module_base.sdk.rongyun.bean.*
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.LocationMessage
import io.rong.message.TextMessage

/**
 * 融云消息转换为聊天界面使用的 MessageBean，未知的消息内容得到 null 类型
 */
fun Message.toMessageBean(): MessageBean {
    val c = content
    // The image url prefers mediaUrl, then localUri, then an empty string. A game enter_type of 2
    // gives GAME and any other value gives GAME_ONLINE. A null or unlisted content gives both a
    // null type and a null body.
    val (type, msg) = when (c) {
        is TextMessage -> MessageType.TEXT to TextMsg(c.content)
        is ImageMessage -> MessageType.IMAGE to
                ImageMsg((c.mediaUrl ?: c.localUri)?.toString() ?: "", c.thumUri?.toString() ?: "")
        is LocationMessage -> MessageType.LOCATION to LocationMsg(c.lng, c.lat, c.poi, c.extra, c.imgUri?.toString())
        is TeamMessage -> MessageType.TEAM to TeamMsg(c.title, c.imageUrl, c.activityId)
        is GameMessage -> (if (c.enter_type == 2) MessageType.GAME else MessageType.GAME_ONLINE) to
                GameMsg(c.id, c.title, c.imageUrl, c.store, c.room, c.enter_type, c.ext_value)
        is AskForGiftMessage -> MessageType.ASK_FOR_GIFT to
                AskForGiftMsg(c.id, c.title, c.msg, c.tips, c.giftName, c.imageUrl, c.num)
        is GuildInviteMessage -> MessageType.GUILD_INVITE to GuildInviteMsg(
            c.guildId, c.queryId, c.inviteId, c.time, c.guildToken, c.title, c.city, c.roleName,
            c.guildName, c.icon, c.board, c.enter_type, c.level
        )
        is GiftMessage -> MessageType.GIFT to GiftMsg(c.nickname, c.giftName, c.imageUrl, c.intimacy, c.num)
        is JsonMessage -> MessageType.JSON to JsonMsg(c.type, c.content, c.param)
        else -> null to null
    }
    // With no content or no user info, the name and portrait stay null.
    val user = c?.userInfo
    // The failed flag is true only for SentStatus.FAILED; any other status gives false.
    return MessageBean(
        type, messageId, targetId, user?.name, user?.portraitUri?.toString(), senderUserId, msg,
        receivedTime, sentTime, readTime, extra, sentStatus == Message.SentStatus.FAILED
    )
}
