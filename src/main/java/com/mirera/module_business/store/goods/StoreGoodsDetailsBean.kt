/*
 * Holds the details of one goods item, with nested card, store and time records. Every field is
 * nullable, so absent values stay null. The type field can be resolved with GoodsType.findByType,
 * which returns null for unknown codes.
 */
package com.mirera.module_business.store.goods

import androidx.annotation.Keep

@Keep
// 商品的详细信息
data class StoreGoodsDetailsBean(
    val card_info: CardInfo?,
    val desc: String?,
    val expired: Int?,
    val goods_id: Int?,
    val goods_name: String?,
    val goods_price: Double?,
    val image: String?,
    val sales: Int?,
    val store_list: List<Store>?,
    val sub_type: Int?,
    val time_info: TimeInfo?,
    val type: Int?
) {
    @Keep
    data class CardInfo(
        val activation_type: Int?,
        val limit_num: Int?,
        val time_type: Int?,
        val day_limit: Int?
    )

    @Keep
    data class Store(
        val store_id: Int?,
        val store_name: String?
    )

    @Keep
    data class TimeInfo(
        val end_time: Long?,
        val start_time: Long?,
        val vacation: List<String>?,
        val work: List<String>?
    )
}
