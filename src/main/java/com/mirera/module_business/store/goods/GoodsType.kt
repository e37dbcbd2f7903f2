/*
 * Maps the goods type codes 1, 2 and 3 to enum constants with a display title, and resolves a code
 * back to its constant. Each title is computed once, when the enum class is initialised.
 */
package com.mirera.module_business.store.goods

import com.amap.api.mapcore.util.gm
import com.mirera.module_business.R

/**
 * 商品类型：1商品2推广3优惠券
 */
enum class GoodsType(val type: Int, val Title: String) {
    GOODS(1, gm.i(R.string.business_store_group_goods)),
    PROMOTION(2, gm.i(R.string.business_store_group_promotion)),
    COUPON(3, gm.i(R.string.business_store_group_coupon));


    companion object {
        /**
         * Scans the constants in declaration order. A null code, or any code outside 1 to 3,
         * returns null; for example, 2 returns PROMOTION.
         */
        fun findByType(integer: Int?): GoodsType? {
            GoodsType.values().forEach {
                if (integer != null) {
                    if (it.type == integer) {
                        return it
                    }
                }
            }
            return null
        }
    }

}
