package com.mirera.module_friend.chat.json_msg

/**
 * 亲密度增加消息
 */
data class AddIntimacyBean(//增加的亲密度
                           var intimacy: Int = 0)
