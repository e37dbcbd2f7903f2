/*
 * Models a purchase confirmation: the goods plus its quantity tiers, each pairing a count with a
 * total price; every field is nullable.
 */
package com.mirera.module_home.props_mall.props

import androidx.annotation.Keep

@Keep
data class PropsBuyConfirmBean(val buy_stair: List<BuyStair>?, val goods: Goods?) {
    @Keep
    data class BuyStair(val num: Int?, val total_price: Double?)

    @Keep
    data class Goods(
        val currency_id: Int?,
        val goods_id: Int?,
        val goods_name: String?,
        val icon: String?,
        val label: String?,
        val price: Double?
    )
}
