/*
 * Holds a guild invitation as message content; every property has a default, so an instance can be
 * built empty and filled later.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

/**
 * Stops code shrinking from renaming or removing these properties.
 */
@Keep
data class GuildInviteMsg(
    var guildId: Long = 0,
    var queryId: Long = 0,
    var inviteId: Long = 0,
    var time: Long = 0,
    var guildToken: String? = null,
    var title: String? = null,
    var city: String? = null,
    var roleName: String? = null,
    var guildName: String? = null,
    var icon: String? = null,
    var board: String? = null,
    var enter_type: Int = 0,
    var level: Int = 0

) :
    MsgContent
