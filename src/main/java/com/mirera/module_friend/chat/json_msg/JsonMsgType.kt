/*
 * Enumerates JSON message kinds, each carrying its numeric type code.
 */
package com.mirera.module_friend.chat.json_msg

enum class JsonMsgType(val type: Int) {
    ADD_INTIMACY(0x01)// 私聊加亲密度
}
