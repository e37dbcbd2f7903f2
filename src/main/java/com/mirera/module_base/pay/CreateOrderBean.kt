/*
 * Order data that sendGift posts to createOrderLiveData, with order_sn and a show_pay flag.
 */
package com.mirera.module_base.pay

import androidx.annotation.Keep

@Keep
data class CreateOrderBean(
    val goods_id: Long,
    val currency_id: Int?,
    val num: Int,
    val order_name: String?,
    val order_sn: String,
    val show_pay: Int,
    val total_price: Double,
){

    /**
     * True only when show_pay is 0; any other value, such as 1, gives false.
     */
    fun showPayPwdInput(): Boolean {
       return show_pay == 0
    }

}
