package com.mirera.module_home.setting.userinfo

import androidx.annotation.Keep
import com.mirera.module_base.ext.ServiceTime
import kotlin.math.max

/**
 * 修改用户个人额外属性（昵称、性别）时需要消耗的资源
 *
 * @property cd Cd? 冷却时间信息
 * @property nickname Props? 修改昵称需要消耗的虚拟物品
 * @property sex Props? 修改性别需要消耗的虚拟物品
 */
@Keep
data class EditUserConsumeBean(
    val cd: Cd?,
    val nickname: Props?,
    val sex: Props?
) {
    /**
     * 修改属性时需要消耗的虚拟物品的详细信息
     */
    @Keep
    data class Props(
        val currency_id: Int?,     // 货币标识ID
        val goods_id: Long?,       // 商品唯一ID
        val goods_type: Int?,      // 商品类型
        val item_id: Int?,         // 消耗的道具 id
        val item_icon: String?,    // 道具封面
        val item_name: String?,    // 道具名称
        val num: Int?,             // 消耗的道具的数量
        val need_num: Int?,        // 修改本属性需要的数量
        val price: Double?,        // 消耗的虚拟货币的金额
        val need_price: Double?,   // 修改需要的金额
    )

    /**
     * 属性冷却时间信息
     */
    @Keep
    data class Cd(
        val nickname: Info?,
        val sex: Info?
    ) {
        @Keep
        data class Info(
            val end_time: Long?,               // 冷却截止时间戳
        ) {
            /**
             * Seconds of cooldown left, never negative. A null end_time counts as 0, so there is
             * no cooldown. For example, end_time 1000 with now 940 gives 60, and now 1100 gives 0.
             */
            fun time(): Long {
                return max(0L, (end_time ?: 0L) - ServiceTime.nowSeconds())
            }

            /**
             * True once the cooldown has run out or when no end time was sent.
             */
            fun canEdit(): Boolean {
                return time() <= 0
            }
        }
    }
}
