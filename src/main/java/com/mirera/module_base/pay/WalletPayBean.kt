/*
 * Wallet payment fields kept from shrinking; gift_user_id defaults to an empty string.
 */
package com.mirera.module_base.pay

import androidx.annotation.Keep

@Keep
data class WalletPayBean(
    val goodId: Long,
    val type: Int,
    val num: Int,
    val storeId :Long,
    val gift_user_id: String = ""
)
