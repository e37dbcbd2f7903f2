/*
 * WeChat payment parameters kept from shrinking; package is backtick-escaped because it is a
 * Kotlin keyword.
 */
package com.mirera.module_base.pay

import androidx.annotation.Keep

@Keep
data class WechatPayBean(
    val appId: String,
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    val `package`: String,
    val sign: String,
    val signType: String? = "",
    val timestamp: String,
)
