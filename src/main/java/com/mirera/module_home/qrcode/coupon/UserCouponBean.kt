/*
 * One coupon entry in the list. Every field is nullable, so the adapter falls back to defaults
 * when binding.
 */
package com.mirera.module_home.qrcode.coupon

import androidx.annotation.Keep

@Keep
data class UserCouponBean(
    val id: Long?,
    /** 数量 */
    val count: Int?,
    /** 卡券 ID */
    val goods_id: Long?,
    /** 卡券名称 */
    val goods_name: String?,
    /** 卡牌子类型 */
    val item_sub_type: Int?,
    /** 到期日时间戳 */
    val expired_at: Long?,
)
