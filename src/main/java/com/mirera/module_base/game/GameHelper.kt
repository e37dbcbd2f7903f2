package com.mirera.module_base.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mirera.module_base.test.DevEnvironmentEnum
import com.mirera.module_base.test.EnvManager

object GameHelper {
    /**
     * 当前环境的游戏包名，如 TEST 为 com.sndpone.bailangsha.test，RELEASE 为不带后缀的包名
     */
    val gamePackageName: String
        get() {
            val suffix = when (EnvManager.getCurrentEnv()) {
                DevEnvironmentEnum.RELEASE -> ""
                DevEnvironmentEnum.TEST -> ".test"
                DevEnvironmentEnum.PRE -> ".pre"
                else -> ".dev"
            }
            return "com.sndpone.bailangsha$suffix"
        }

    /**
     * 打开游戏并带上参数；未安装游戏时返回 false
     */
    fun launchGame(context: Context, extras: Bundle): Boolean {
        val intent = context.packageManager.getLaunchIntentForPackage(gamePackageName) ?: return false
        intent.putExtras(extras)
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
