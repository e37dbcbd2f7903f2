/*
 * Forwards connect and disconnect to a lazily resolved, possibly null ConnectManager, and
 * republishes its status codes as ConnectStatus values in connectStatus.
 */
package com.mirera.module_base.sdk.rongyun

import androidx.lifecycle.MutableLiveData
import com.amap.api.mapcore.util.a
import com.amap.api.mapcore.util.b
import com.mirera.module_base.sdk.rongyun.api.ConnectManager

/**

 * 融云IM
 */
object ChatConnectManager {
    fun getInstance(): ChatConnectManager = this


    val connectStatus = MutableLiveData<ConnectStatus>()

    /**
     * If the cast yields null, all ConnectManager calls below do nothing; the branch only picks
     * which message goes to b.
     */
    val connectManager by lazy {
        ("/rongyun/connect_manager".a() as ConnectManager?).also {
            if (it == null){
                b("融云模块加载失败！")
            }else{
                b("融云模块加载成功！")
            }
        }
    }

    var token: String? = ""

    init {
        // Runs on first access to the object, which triggers the lazy lookup; a code with no
        // matching ConnectStatus posts null.
        connectManager?.observeConnectionStatus { code ->
            val status = ConnectStatus.values().find {
                it.code == code
            }

            connectStatus.postValue(status)
        }
    }

    /** 用登录用户的融云 token（rc_token）连接；token 为空时用上次连接用过的 token */
    fun connect(token: String?) {
        this.token = token
        // A null token passes through as is, but the success callback receives an empty string
        // instead.
        connectManager?.connect(token, ConnectSuccessCallback(token ?: ""), ConnectErrorCallback)
    }

    /** 退出登录时断开融云连接 */
    fun disconnect() {
        connectManager?.disconnect()
    }
}
