/*
 * Seven connection states, each tagged with its numeric code.
 */
package com.mirera.module_base.sdk.rongyun

/**
 * IM连接状态，code与融云连接状态码一致
 */
enum class ConnectStatus(val code: Int) {
    NETWORK_UNAVAILABLE(-1),
    CONNECTED(0),
    CONNECTING(1),
    UNCONNECTED(2),
    KICKED_OFFLINE_BY_OTHER_CLIENT(3),
    TOKEN_INCORRECT(4),
    SIGN_OUT(12)
}
