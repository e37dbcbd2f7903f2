/*
 * Sets up the RongIMClient library, opens and closes its connection, and reports connection status
 * to one observer. init picks an app key based on Platform.instance.isGoogleLoginAvailable(),
 * registers six custom message classes and routes status changes into connectState. Each
 * assignment to connectState calls the current listener, so status reaches observers only after
 * init has set the client's status listener.
 */
package com.mirera.lib_rongyun

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.sdk.rongyun.api.ConnectManager
import io.rong.imlib.RongIMClient
import kotlin.properties.Delegates

@Route(
    path = "/rongyun/connect_manager"
)
class ConnectManagerImpl : ConnectManager {

    /**
     * Only one observer is kept: observeConnectionStatus replaces it, and statuses arriving before
     * that go to this no-op.
     */
    private var listener: (Int) -> Unit = { }


    /**
     * -1 is neither connected (0) nor connecting (1), so the first connect call goes ahead; the
     * delegate calls listener on every assignment, even when the value repeats.
     */
    private var connectState: Int by Delegates.observable(-1) { _, _, newValue ->
        listener(newValue)
    }

    override fun init(context: Context?) {
        val appKey = if (Platform.instance.isGoogleLoginAvailable()) {
            gm.i(R.string.sdk_rongyun_app_key_overseas)
        } else {
            gm.i(R.string.sdk_rongyun_app_key)
        }
        RongIMClient.init(context, appKey)
        RongIMClient.registerMessageType(
            listOf(
                CustomMessage::class.java,
                GiftMessage::class.java,
                AskForGiftMessage::class.java,
                TeamMessage::class.java,
                JsonMessage::class.java,
                GameMessage::class.java
            )
        )
        RongIMClient.setConnectionStatusListener {
            onConnectionStatusChanged(it)
        }
    }

    override fun connect(
        token: String?,
        onSuccess: (String) -> Unit,
        onError: (code: Int, tokenError: Boolean) -> Unit
    ) {
        // 已连接(0)或连接中(1)时不重复连接
        val state = connectState == 1
        val success = connectState == 0
        if (success || state) return

        // A non-null token replaces the stored one; if the stored token is still empty, for
        // example after connect(null, ...) on a fresh start, TokenManager.getCache() supplies it.
        token?.run {
            TokenManager.token = this
        }
        if (TokenManager.token.isEmpty()) {
            TokenManager.token = TokenManager.getCache()
        }

        RongIMClient.connect(TokenManager.token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {
                onSuccess(userId)
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {
                // tokenError is true only for RC_CONN_TOKEN_INCORRECT, letting callers tell a bad
                // token from other failures.
                onError(
                    errorCode.value, errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT
                )
            }

            override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {

            }
        })
    }

    override fun disconnect() {
        RongIMClient.getInstance().logout()
    }

    /**
     * 监听连接状态
     */
    override fun observeConnectionStatus(listener: (status: Int) -> Unit) {
        this.listener = listener
    }

    private fun onConnectionStatusChanged(status: RongIMClient.ConnectionStatusListener.ConnectionStatus) {
        // This assignment is what notifies the listener, through the observable delegate.
        connectState = status.value
        gm.b(this, "融云连接状态：${status.message} ;状态码：${status.value}", null, 2)
    }
}
