/*
 * Holds the promotion fields for one goods item, all nullable, with goods_list reusing the
 * StoreDetailsBean.Group.Goods entries.
 */
package com.mirera.module_business.store.promotion

import androidx.annotation.Keep
import com.mirera.module_business.store.details.StoreDetailsBean

@Keep
data class StorePromotionDetailsBean(
    val buy_limit: Int?,
    val desc: String?,
    val goods_id: Long?,
    val goods_list: List<StoreDetailsBean.Group.Goods>?,
    val goods_name: String?,
    val goods_price: Double?,
    val image: String?,
    val limitation: Int?,
    val sales: Int?,
    val sell_limit: Int?,
    val stock: Int?
)
