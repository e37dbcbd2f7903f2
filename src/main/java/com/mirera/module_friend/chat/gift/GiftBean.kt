/*
 * Models a gift listing as two nullable lists, Goods items and NumLevel name-value pairs; every
 * property is nullable, so readers must handle null for any field.
 */
package com.mirera.module_friend.chat.gift

import androidx.annotation.Keep

@Keep
data class GiftBean(
    val goods_list: List<Goods>?,
    val num_level: List<NumLevel>?
) {
    @Keep
    data class Goods(
        val bag_num: Int?,
        val currency: String?,
        val currency_id: Int?,
        val description1: String?,
        val description2: String?,
        val discount: Int?,
        val end_time: Long?,
        val goods_id: Long?,
        val goods_name: String?,
        val icon: String?,
        val is_new: Int?,
        val item_id: Long?,
        val num: Int?,
        val original_price: String?,
        val price: Double?,
        val start_time: Long?,
        val status: Int?,
        val intimacy: Int?,
        val charm: Int?,
        val popularity: Int?,
        val tag_id: Int?,
        val type: Int?
    )

    /**
     * Pairs an optional name with an optional integer value.
     */
    @Keep
    data class NumLevel(
        val name: String?,
        val value: Int?
    )
}
