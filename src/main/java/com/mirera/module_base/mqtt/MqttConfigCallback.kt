/*
 * Stores a fetched MQTT config on the view model, then starts the token request.
 */
package com.mirera.module_base.mqtt

class MqttConfigCallback(private val model: MqttViewModel): (MqttConfigBean?) -> Unit {

    override fun invoke(config: MqttConfigBean?) {
        model.mqttConfig = config
        MqttViewModel.fetchMqttToken(model)
    }
}
