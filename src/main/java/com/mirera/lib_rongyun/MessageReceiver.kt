/*
 * Adapts the Rong IM client's receive callback to the Receiver interface. Each incoming SDK
 * Message is converted to a MessageBean and handed to the caller's lambda, and the route path lets
 * it be looked up by path.
 */
package com.mirera.lib_rongyun

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.api.Receiver
import com.mirera.module_base.sdk.rongyun.bean.MessageBean

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 融云消息接收，把收到的消息转换后交给回调处理
 */
@Route(path = "/rongyun/message_receiver")
class MessageReceiver : Receiver{

    override fun init(context: Context?) {}

    override fun setMessageReceiveListener(onReceive: (
        message: MessageBean,
        left: Int,
        hasPackage: Boolean,
        offline: Boolean
    ) -> Boolean) {
        // Registers a listener on the SDK client. The lambda's Boolean result is passed back to
        // the SDK unchanged, along with left, hasPackage and offline.
        RongIMClient.setOnReceiveMessageListener(object :
            RongIMClient.OnReceiveMessageWrapperListener() {
            override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
                val bean = message.toMessageBean()
                gm.b(this,"融云，收到${message.senderUserId}发来的消息：`$message`")
                return onReceive(bean, left, hasPackage, offline)
            }
        })
    }
}
