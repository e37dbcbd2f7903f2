/*
 * Opens the game with a target id, target type and extra string, and adds guild invite fields when
 * a GuildInviteMsg is given. The result is the success flag from GameHelper.launchGame.
 */
package com.mirera.module_base.helper

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.mirera.module_base.game.GameHelper
import com.mirera.module_base.sdk.rongyun.bean.GuildInviteMsg

object JumpHelper {
    /**
     * 打开游戏中的目标（id 为 "0" 时只打开游戏）；公会邀请带上公会信息。没有可跳转对象时返回 false
     */
    fun jump(activity: FragmentActivity, id: String, type: Int = 2, ext: String = "", msg: GuildInviteMsg? = null): Boolean =
        GameHelper.launchGame(activity, Bundle().apply {
            putString("target_id", id)
            putInt("target_type", type)
            putString("ext", ext)
            // Guild keys are written only for invites; with msg null, the game receives just
            // target_id, target_type and ext.
            msg?.let {
                putLong("guild_id", it.guildId)
                putLong("invite_id", it.inviteId)
                putString("guild_token", it.guildToken)
                putInt("enter_type", it.enter_type)
            }
        })
}
