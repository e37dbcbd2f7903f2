/*
 * Holds one bag item's detail as returned for the grid's detail dialogs. Its helpers classify the
 * item by type and sub_type and format its time fields as text.
 */
package com.mirera.module_home.user.game_bag

import androidx.annotation.Keep
import com.amap.api.mapcore.util.gm

/**
 * Every card check requires type 2; sub_type then selects the kind: 4 for countdown, 2 for limited
 * uses, 5 or 6 for range. isShowEndTime is also true for any type whose end_time is non-zero.
 */
@Keep
data class GameBagPropsBean(
    val id: Long?,
    val item_id: Long?,
    val name: String,
    val type: Int?,
    val sub_type: Int?,
    val describe: String,
    val icon: String,
    val mini_icon: String,
    val num: Int,
    val number: Int,
    val can_give: Int,
    val gift_end_use: Int,
    val end_time: Long,
    val valid_start: Long,
    val valid_end: Long,
    val expired_at: Long
) {

    /**是否是可显示结束时间的卡*/
    fun isShowEndTime() = (type == 2 || end_time != 0L)

    /**是否是座驾卡*/
    fun isVipCart() = type == 2

    /**是否是限定区间卡*/
    fun isRangeCard() = type == 2 && (sub_type == 5 || sub_type == 6)

    /**是否是限定到期卡*/
    fun isCountTimeCard() = type == 2 && sub_type == 4

    /**是否是限制次数卡*/
    fun isCountNumCard() = type == 2 && sub_type == 2

    /**到期时间*/
    fun getExpiredTime(): String {
        return gm.n(expired_at)
    }

    /**限制区间卡-开始时间*/
    private val rangeCardStart: String
        get() = gm.a(valid_start, false)
    /**限制区间卡-结束时间*/
    private val rangeCardEnd: String
        get() = gm.a(valid_end, false)
    /**限制区间卡-完整时间*/
    fun getRangeTimeText(): String {
        // Joins the start and end texts with a hyphen. Both parts are formatted by the same call
        // with false, taking their input from valid_start and valid_end.
        return "$rangeCardStart-$rangeCardEnd"
    }

}
