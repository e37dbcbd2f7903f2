/*
 * toMessageBean maps each known content class to one of these.
 */
package com.mirera.module_base.sdk.rongyun

/**
 * 聊天消息类型，决定消息在聊天列表中的布局
 */
enum class MessageType {
    TEXT, IMAGE, LOCATION, TEAM, GAME, GAME_ONLINE, ASK_FOR_GIFT, GUILD_INVITE, GIFT, JSON
}
