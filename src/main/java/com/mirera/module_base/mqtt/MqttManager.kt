/*
 * Holds the one shared MQTT client and its callbacks as singleton state. Connection listeners and
 * MqttConnectCallback read client, fTopic and both callbacks from here. subscribe registers each
 * topic with a listener that turns JSON payloads into MqttMsgBean for onMqttMsgCallback, and
 * uploadToken publishes on a system topic.
 */
package com.mirera.module_base.mqtt

import android.annotation.SuppressLint
import cn.leo.library.support.debug
import com.google.gson.Gson
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttMessageListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject

object MqttManager {
    /**
     * The renamed getter keeps this property's JVM getter from clashing with the explicit
     * getInstance().
     */
    @get:JvmName("instanceValue")
    val instance: MqttManager get() = this

    fun getInstance(): MqttManager = this


    @SuppressLint("StaticFieldLeak")
    var client: MqttAndroidClient? = null
    var onTokenExpireCallback: () -> Unit = {}
    var onMqttMsgCallback: (MqttMsgBean) -> Unit = {}
    val isConnected: Boolean
        get() = client?.isConnected ?: false

    var fTopic = ""

    /**
     * 断开连接
     */
    fun disconnect() {
        // When not connected, this returns early and client keeps its reference.
        if (!isConnected)return
        try {
            client?.disconnect()
        } finally {
            // client is cleared even if disconnect throws, but the exception still reaches the
            // caller.
            client = null
        }
    }

    /**
     * 推送token
     */
    fun uploadToken(token: String) {
        val fClient = client ?: return
        // Publishing needs both a client and a live connection, and otherwise the token is dropped
        // without notice.
        if (!isConnected) return

        val repeat = JSONObject().apply {
            put("token", token)
            put("type", "")
        }
        val encodeToByteArray = repeat.toString().encodeToByteArray()
        val message = MqttMessage(encodeToByteArray)
        // QoS 1 means the broker gets the token at least once, so it may see it more than once.
        message.qos = 1
        fClient.publish("\$SYS/uploadToken", message)
        debug("mqttToken upload")
    }

    fun subscribe(connectedTo: String) {
        val actionListener: IMqttActionListener = object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                debug("$connectedTo")
            }

            override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
                debug("$connectedTo")
                e?.printStackTrace()
            }
        }

        // This first call only reports whether the subscription worked.
        client?.subscribe(connectedTo, 0, null, actionListener)
        val messageListener: IMqttMessageListener = object : IMqttMessageListener {
            override fun messageArrived(topic: String?, message: MqttMessage?) {
                debug("$topic")
                message?.payload?.let {
                    val str = String(it)
                    debug("$str")
                    // If the payload is not valid JSON for MqttMsgBean, the error is printed, bean
                    // becomes null and no callback runs.
                    val bean = try {
                        Gson().fromJson(str, MqttMsgBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    bean?.let { msg -> onMqttMsgCallback.invoke(msg) }
                }
            }
        }
        // Subscribing again at QoS 0 attaches the listener that parses and forwards messages.
        client?.subscribe(arrayOf(connectedTo), intArrayOf(0), arrayOf(messageListener))
    }
}
