/*
 * Carries the order info string that payByAlipay receives and posts to alipayLiveData.
 */
package com.mirera.module_base.pay

import androidx.annotation.Keep

@Keep
data class AlipayBean(
    val order_info: String?,
)
