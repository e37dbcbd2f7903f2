/*
 * Reacts to connection-level events from the client: it logs lost connections, turns the two token
 * notice topics into one shared MqttManager callback, and re-subscribes MqttManager.fTopic after
 * an automatic reconnect.
 */
package com.mirera.module_base.mqtt

import cn.leo.library.support.debug
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttConnectCallback : MqttCallbackExtended {
    override fun connectionLost(cause: Throwable?) {
        debug("")
        cause?.printStackTrace()
    }

    override fun messageArrived(topic: String?, message: MqttMessage?) {
        message?.payload?.let { debug("${String(it)}") }
        // Expiry and invalid notices run the same callback, and any other topic only has its
        // payload logged here.
        when (topic) {
            "\$SYS/tokenExpireNotice" -> {
                debug("")
                MqttManager.onTokenExpireCallback.invoke()
            }

            "\$SYS/tokenInvalidNotice" -> {
                debug("")
                MqttManager.onTokenExpireCallback.invoke()
            }
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {

    }

    override fun connectComplete(reconnect: Boolean, serverURI: String?) {
        debug("mqtt 连接完成 reconnect = $reconnect")
        // A first connect does nothing here, so fTopic is subscribed again only when the client
        // reconnects.
        if (reconnect) {
            //订阅
           MqttManager.subscribe(MqttManager.fTopic)
        }
    }
}
