/*
 * Defines four coupon state filters, each pairing a numeric type from 0 to 3 with its label, taken
 * by index from filterTexts.
 */
package com.mirera.module_home.user.coupon

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

/**
 * Indexed 0 to 3 below, so it must hold at least four entries.
 */
private val filterTexts = gm.j(R.array.home_coupon_state_filter)

enum class CouponStateFilterEnum(val type: Int, val text: String) {
    ALl(0, filterTexts[0]),
    USING(1, filterTexts[1]),
    UNUSED(2, filterTexts[2]),
    INVALID(3, filterTexts[3]),
    ;

    override fun toString(): String {
        return text
    }

    companion object
}
