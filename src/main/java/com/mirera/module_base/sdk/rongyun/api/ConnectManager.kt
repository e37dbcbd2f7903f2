/*
 * ARouter provider contract for opening a connection with a token, closing it, and observing
 * status changes as integer codes.
 */
package com.mirera.module_base.sdk.rongyun.api

import com.alibaba.android.arouter.facade.template.IProvider

interface ConnectManager : IProvider {

    fun connect(
        token: String?,
        onSuccess: (userId: String) -> Unit,
        onError: (erroCode: Int, tokenIncorrect: Boolean) -> Unit
    )

    fun disconnect()

    fun observeConnectionStatus(listener: (Int) -> Unit)

}
