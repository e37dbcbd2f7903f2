/*
 * Keeps the login session in one object. The token and user id live in memory and are written
 * through to the config preferences on every assignment, while the current user bean stays in
 * memory only. Logout clears token and user, posts a null ban state and disconnects MQTT, chat and
 * the push alias.
 */
package com.mirera.module_base.user

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.ban.BanViewModel
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.mqtt.MqttManager
import com.mirera.module_base.sdk.push.JPushInterface
import com.mirera.module_base.sdk.rongyun.ChatConnectManager
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.SP
import kotlin.properties.Delegates

object LoginManager {
    @get:JvmName("instanceValue")
    val instance: LoginManager get() = this

    fun getInstance(): LoginManager = this

    private var tokenSp: String by SP("TOKEN_KEY", "", "config")
    private var spUserId: String by SP("SP_USER_ID", "", "config")

    // In-memory values, written through to the preferences on change
    private var tokenString: String by Delegates.observable(tokenSp) { _, _, newValue -> tokenSp = newValue }
    private var userIdString: String by Delegates.observable(spUserId) { _, _, newValue -> spUserId = newValue }

    var pushToken : String? = null
    var sessionKey : String = ""
    @JvmField
    var currentUser: UserBean? = null

    fun getToken(): String = tokenString

    /**
     * Falls back to the stored id when no user bean is loaded, for example after a restart.
     */
    fun getUserId() : String = currentUser?.user_id ?: userIdString

    /**
     * Depends on the token alone; logout sets it empty, so this then returns false.
     */
    fun isLoggedIn() : Boolean = tokenString.isNotEmpty()

    fun logout() {
        setToken("")
        setCurrentUser(null)
        BanViewModel.banLiveData.postValue(null)

        MqttManager.getInstance().disconnect()
        ChatConnectManager.connectManager?.disconnect()

        gm.a("/sdk/jpush", ContextManager.getContext()).let { service ->
            (service as JPushInterface?)?.clearAlias()
        }
    }

    fun setToken(tokenStr: String) {
        this.tokenString = tokenStr
    }

    fun setCurrentUser(user: UserBean?) {
        this.currentUser = user
        userIdString = user?.user_id ?: ""
    }
}
