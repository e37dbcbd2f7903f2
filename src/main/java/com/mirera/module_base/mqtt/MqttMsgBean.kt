/*
 * JSON message body decoded by Gson, with missing keys left null.
 */
package com.mirera.module_base.mqtt

import androidx.annotation.Keep

@Keep
data class MqttMsgBean(
    val type: Int?,
    val user_id: Int?,
    val value: Int?
)
