/*
 * ARouter provider contract for registering a callback that gets each incoming message with extra
 * flags and returns a Boolean.
 */
package com.mirera.module_base.sdk.rongyun.api

import com.alibaba.android.arouter.facade.template.IProvider
import com.mirera.module_base.sdk.rongyun.bean.MessageBean

interface Receiver : IProvider {
    fun setMessageReceiveListener(listener: (MessageBean, left: Int, hasPackage: Boolean, offline: Boolean) -> Boolean)
}
