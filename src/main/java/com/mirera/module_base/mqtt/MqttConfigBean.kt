package com.mirera.module_base.mqtt

import androidx.annotation.Keep

/**
 * MQTT接入配置
 */
@Keep
data class MqttConfigBean(
    val mqtt_port: Int? = 0,
    val mqtt_ssl_port: Int? = 0,
    val mqtt_topic: String? = "",
    val mqtt_public_gateway: String? = "",
    val mqtt_group_id: String? = "",
    val mqtt_instance_id: String? = "",
    val client_id: String? = "",
    val username: String? = ""
)
