/*
 * Holds a payment status result, where only a pay_status of exactly 1 counts as success.
 */
package com.mirera.module_base.pay.shouqianba

import androidx.annotation.Keep

@Keep
data class ShouQianBaPayResult(
    val check_sn: String?,
    val pay_status: Int?
) {
    fun isPaySuccess(): Boolean {
        return pay_status != null && pay_status == 1
    }
}
