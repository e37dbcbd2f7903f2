/*
 * Nullable data model for a store list: a page of stores with a total, and each store's activity
 * goods, which StoreCouponRvAdapter renders.
 */
package com.mirera.module_business.store.list

import androidx.annotation.Keep

@Keep
data class StoreListBean(
        val list: List<Store>?,
        val total: Int?
) {
    @Keep
    data class Store(
            val activity_goods_list: List<ActivityGoods>?,
            val activity_num: Int?,
            val area: String?,
            val avg_cost: Double?,
            val distance: Double?,
            val logo: String?,
            val store_id: Long?,
            val store_name: String?
    ) {
        /**
         * StoreCouponRvAdapter reads type for the icon and goods_price for the price text.
         */
        @Keep
        data class ActivityGoods(
                val goods_id: Int?,
                val goods_name: String?,
                val goods_price: String?,
                val type: Int?
        )
    }
}
