/*
 * Holds an order response whose lite_pos carries the cashier token and URL, plus a paid check.
 */
package com.mirera.module_base.pay.shouqianba

import androidx.annotation.Keep

@Keep
data class ShouQianBaResultBean(
    val lite_pos: LitePos?,
    val check_sn: String?,
    val pay_status: Int?
) {
    fun isPay(): Boolean {
        // A null pay_status, or any value other than 1, reports unpaid.
        return pay_status != null && pay_status == 1
    }

    @Keep
    data class LitePos(
        val order_token: String?,
        val cashier_url: String?,
        val check_sn: String?
    )
}
