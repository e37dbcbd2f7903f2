/*
 * Carries an after-sale request: order id, refund amount, reason and uploaded image paths.
 */
package com.mirera.module_home.recharge.transaction.after_sale

import androidx.annotation.Keep

@Keep
data class PostAfterSaleBean(
    var id: Long? = null,// 订单编号
    var refund_price: String? = null,// 售后金额
    var message: String? = null,// 售后原因
    var imgs:List<String>? = null
)
