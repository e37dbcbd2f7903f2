/*
 * Models a skin order: an integer type, a mutable list of goods id and quantity pairs, and an
 * optional give entry with user id and remark.
 */
package com.mirera.module_home.props_mall.skin.cart

import androidx.annotation.Keep

@Keep
data class SkinOrder(
    val type: Int,
    val buys: MutableList<SkinOrderBuys>,
    val give: SkinOrderGive?
) {

    @Keep
    data class SkinOrderBuys(
        val goods_id: Long,
        val num: Int
    )

    @Keep
    data class SkinOrderGive(
        val user_id: String,
        val remark: String
    )
}
