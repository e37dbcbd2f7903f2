/*
 * Starts the game app from this one and passes it a Bundle of extras. enterRoom packs a room id,
 * password and entry type into that Bundle and hands it to launchGame. launchGame reports whether
 * the launch happened.
 */
package com.mirera.module_base.game

import android.content.Context
import android.content.Intent
import android.os.Bundle

object GameHelper {
    // 游戏各环境的包名：正式版不带后缀，测试环境带 .test/.pre/.dev
    private val gamePackageNames = listOf("", ".test", ".pre", ".dev").map { "com.sndpone.bailangsha$it" }

    /**
     * 打开已安装的游戏并带上参数；未安装游戏时返回 false
     */
    fun launchGame(context: Context, extras: Bundle): Boolean {
        // Package names are tried in list order, so the release package wins over .test, .pre and
        // .dev when several are installed; when no package has a launch intent, the method returns
        // false.
        val intent = gamePackageNames.firstNotNullOfOrNull { context.packageManager.getLaunchIntentForPackage(it) } ?: return false
        intent.putExtras(extras)
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 进入游戏房间
     */
    fun enterRoom(context: Context, roomId: String, password: String, enterType: Int): Boolean =
        launchGame(context, Bundle().apply {
            putString("room_id", roomId)
            putString("pwd", password)
            putInt("enter_type", enterType)
        })
}
