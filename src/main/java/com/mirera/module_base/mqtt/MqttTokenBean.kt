/*
 * Token response fields, all optional and null by default.
 */
package com.mirera.module_base.mqtt

import androidx.annotation.Keep

@Keep
data class MqttTokenBean(
    val token: String? = null,
    val request_id: String? = null,
    val expire_time: Long? = null
)
