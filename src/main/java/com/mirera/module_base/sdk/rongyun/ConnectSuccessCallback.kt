/*
 * After a successful connection, stores the returned user id in LoginManager.pushToken and passes
 * it, with the connecting token, to b.
 */
package com.mirera.module_base.sdk.rongyun

import com.amap.api.mapcore.util.b
import com.mirera.module_base.user.LoginManager

class ConnectSuccessCallback(private val token: String) : (String) -> Unit {
    override fun invoke(userId: String) {
        LoginManager.pushToken = userId
        ChatConnectManager.b("融云聊天服务器连接成功！rong_cloud_userId = $userId , token = $token")
    }
}
