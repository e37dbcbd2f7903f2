/*
 * Sets up the client after a connection attempt succeeds: it turns on in-memory offline buffering
 * of up to 1024 messages, then subscribes to the topic given at construction through MqttManager;
 * a failed attempt is only logged.
 */
package com.mirera.module_base.mqtt

import cn.leo.library.support.debug
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class MqttConnectActionListener(
    private val message: String,
    private val topic: String
) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken?) {
        debug("$message")
        // Buffering is applied only after a successful connect, and only when MqttManager.client
        // is already set at that point.
        val disconnectedBufferOptions = DisconnectedBufferOptions().apply {
            isBufferEnabled = true                 // 开启离线消息缓存
            bufferSize = 1024                     // 设置缓存最大容量（条数）
            isPersistBuffer = false               // 是否存储在持久性存储中
        }
        MqttManager.client?.setBufferOpts(disconnectedBufferOptions)
        MqttManager.subscribe(topic)
    }

    override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
        debug("")
        // Nothing is retried here.
        e?.printStackTrace()
    }
}
