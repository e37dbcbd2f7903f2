/*
 * Checks that a live MQTT message refreshes the user shown on screen: after logging in, the test
 * taps the fifth item in the first row of the tab bar, waits until MqttManager reports a
 * connection, changes the user's nickname on the backend, publishes a type-1 message as a second
 * client, then polls the screen texts.
 */
package com.mirera.module_base.mqtt

import android.view.ViewGroup
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertTrue
import org.junit.Test

class MqttTest : AppTest() {
    /** The main screen connects to the broker; the server's type-1 message on the user's topic refreshes the Me tab. */
    @Test fun aLiveUpdateRefreshesTheUser() {
        val u = user(); logIn(u)
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        AppHost.settle()
        var waits = 0
        // Waits at most 40 rounds of 250 ms of app time, about 10 seconds, before the assert below
        // reports the failure.
        while (!MqttManager.isConnected && waits++ < 40) AppHost.settle(250)
        assertTrue("not connected to the broker", MqttManager.isConnected)
        // The backend holds the new name before the message goes out, so the refresh that the
        // message starts can find it.
        u.nickname = "Bea"
        MqttClient("tcp://127.0.0.1:${server.brokerPort}", "server", MemoryPersistence()).apply {
            // Publishes with QoS 1 on topic game/user<id>/attr, then disconnects the sending
            // client.
            connect(); publish("game/user${u.id}/attr", """{"type":1,"user_id":${u.id},"value":0}""".toByteArray(), 1, false); disconnect()
        }
        waits = 0
        while ("Bea" !in AppHost.texts() && waits++ < 40) AppHost.settle(250)
        assertTrue(AppHost.describe(), "Bea" in AppHost.texts())
    }
}
