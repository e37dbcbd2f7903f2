/*
 * Holds a user's worn items in four optional slots, with a check for whether an item id is worn
 * and the earliest slot expiry.
 */
package com.mirera.module_home.props_mall.skin

import androidx.annotation.Keep

@Keep
data class DressBean(
    val dress_info:DressInfo?,
    val user_id: Int?,

    var isDress: Boolean = false,
    var singlePreview: SkinListBean? = null
) {
    @Keep
    data class DressInfo(
        var clothes: SkinListBean?,
        var head_board: SkinListBean?,
        var mic: SkinListBean?,
        var num_card: SkinListBean?
    ) {
        /**
         * A null slot never matches, so the result is false when all four slots are null.
         */
        fun isDress(itemId: Long): Boolean {
            return clothes?.item_id == itemId
                    || head_board?.item_id == itemId
                    || mic?.item_id == itemId
                    || num_card?.item_id == itemId
        }

        /**
         * Slots with a missing or non-positive end_time are skipped, so end times 0, 200 and 150
         * give 150, returned as 150000.
         */
        val minExpiredMills: Long
            get() {
                // 获取所有物品的过期时间，并找出最小的过期时间
                val minValue = listOf(clothes, head_board, mic, num_card)
                    .filter { (it?.end_time ?: 0L) > 0L }
                    .minOfOrNull { it?.end_time ?: Long.MAX_VALUE }

                // 如果没有有效的过期时间，则返回一个合理的默认值（比如0），否则乘以1000
                return if (minValue == null || minValue == Long.MAX_VALUE) 0 else minValue * 1000L
            }
    }
}
