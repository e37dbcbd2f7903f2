/*
 * Formats the failure code and the token-expiry flag into one message passed to b.
 */
package com.mirera.module_base.sdk.rongyun

import com.amap.api.mapcore.util.b

object ConnectErrorCallback : (Int, Boolean) -> Unit {
    override fun invoke(code: Int, isTokenExpired: Boolean) {
        ChatConnectManager.b("融云聊天服务器连接失败：错误码：$code , token 是否失效：$isTokenExpired")
    }
}
