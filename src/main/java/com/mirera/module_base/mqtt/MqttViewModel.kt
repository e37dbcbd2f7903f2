/*
 * Drives the MQTT setup: fetchMqttConfig loads the server config, and MqttConfigCallback stores it
 * and calls fetchMqttToken. The token response then either goes to the live connection or triggers
 * a full connect. Screens receive incoming messages through one shared LiveData per message type,
 * registered via observeByType. State is split between two places. The singleton MqttManager holds
 * callbacks that each new view model overwrites in init. The companion's static map outlives any
 * single view model.
 */
package com.mirera.module_base.mqtt

import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_base.net.Apis
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.ContextManager
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions

class MqttViewModel: BaseViewModel<Apis>() {
    companion object{
        /**
         * Static, so keyed LiveData survive view model recreation; a type gets an entry only once
         * something observes it.
         */
        val liveDataByType = mutableMapOf<Int, MutableLiveData<MqttMsgBean?>>()
        fun observeByType(type: Int, owner: LifecycleOwner, observer: Observer<MqttMsgBean?>) {
            var liveData = liveDataByType[type]
            if (liveData == null) {
                liveData = MutableLiveData<MqttMsgBean?>()
                liveDataByType[type] = liveData
            }
            liveData.observe(owner, observer)
        }

        /**
         * Does nothing until mqttConfig is set, so it must follow fetchMqttConfig's callback. The
         * token response then chooses between upload and full connect by the current connection
         * state.
         */
        fun fetchMqttToken(model: MqttViewModel) {
            val mqttConfigBean = model.mqttConfig ?: return
            model.getResult(model.api.applyMqttToken(), showLoading = false, onSuccessCallBack = {
                val token = it?.token ?: ""
                if (MqttManager.instance.isConnected) {
                    // A null result from gm.f skips the upload, leaving the existing connection on
                    // its old token.
                    val newToken = gm.f(token) ?: return@getResult
                    MqttManager.instance.uploadToken(newToken)
                } else {
                    connectMqtt(model, mqttConfigBean, token)
                }
            })

        }
        /**
         * The topic ends in /user<id>/attr, e.g. prefix "t" and user 7 give "t/user7/attr".
         */
        private fun connectMqtt(model: MqttViewModel, configBean: MqttConfigBean, token: String) {
            val serverUri = "tcp://${configBean.mqtt_public_gateway}:${configBean.mqtt_port}"
            val clientId = configBean.client_id ?: ""
            var username = configBean.username ?: ""
            val userId = LoginManager.instance.getUserId()
            val topic =  "${configBean.mqtt_topic ?: ""}/user${userId}/attr"
            val formattedToken = gm.f(token) ?: ""
            var pwd = "R|$formattedToken"

            gm.b(model, "connectMqtt $serverUri  username = $username pwd = ***", null, 2)
            val instance = MqttManager.instance
            instance.fTopic = topic
            // The client and its callback are built once and reused; an already connected client
            // just receives the new token.
            if (instance.client == null) {
                instance.client = MqttAndroidClient(ContextManager.getContext(), serverUri, clientId)
                instance.client?.setCallback(MqttConnectCallback())
            } else if (instance.isConnected) {
                instance.uploadToken(formattedToken)
                return
            }
            try {
                val options = MqttConnectOptions()
                options.isCleanSession = false
                options.isAutomaticReconnect = true
                // A blank username throws here and the catch below swallows it, so no connect is
                // attempted.
                if (username.trim() != "") {
                    options.userName = username
                } else {
                    throw IllegalArgumentException()
                }
                options.password =  pwd.toCharArray()
                instance.client?.connect(options, null, MqttConnectActionListener(serverUri, topic))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    var mqttConfig: MqttConfigBean? = null
    private var lastTokenTime = 0L
    init {
        // Throttles re-requests: a new token is fetched only if at least 60000 ms have passed
        // since the last fetch, otherwise the expiry is ignored. The server-offset clock is used
        // once ServiceTime has an offset.
        MqttManager.instance.onTokenExpireCallback = {
            val currentTimeMillis =
                if (ServiceTime.serverTimeOffset == null) System.currentTimeMillis() else SystemClock.elapsedRealtime() + ServiceTime.serverTimeOffset!!
            if (currentTimeMillis - lastTokenTime> 60 * 1000) {
                gm.b(this, "mqtt token 重新申请", null, 2)
                fetchMqttToken(this)
                lastTokenTime = currentTimeMillis
            }
        }
        // Messages whose type has no observer yet are dropped, since the map lookup yields null.
        MqttManager.instance.onMqttMsgCallback = {
            liveDataByType[it.type]?.postValue(it)
        }
    }

    /** 取后台的 MQTT 配置，取到后申请 token 并连接、订阅当前用户的主题 */
    fun fetchMqttConfig() {
        api.getMqttConfig().getResult(showLoading = false, onSuccessCallBack = MqttConfigCallback(this))
    }

    override fun onCleared() {
        super.onCleared()
        MqttManager.instance.disconnect()
    }
}
