/*
 * Lists the in-app currencies, each with a numeric type code, an icon and a display text, and maps
 * a code back to its currency.
 */
package com.mirera.module_base.enumerate

import androidx.annotation.DrawableRes
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

/**
 * text is set once, when the enum class is first initialized.
 */
enum class CurrencyEnum(val type: Int, @DrawableRes val iconDrawableRes: Int, val text: String) {
    DIAMOND(
        type = 1,
        iconDrawableRes = R.drawable.base_ic_user_diamond,
        text = gm.i(R.string.base_diamond)
    ), //钻石

    COUPON(
        type = 2,
        iconDrawableRes = R.drawable.base_ic_user_point_coupon,
        text = gm.i(R.string.base_point_coupon)
    ),  //点券

    GOLD(
        type = 3,
        iconDrawableRes = R.drawable.base_ic_user_gold,
        text = gm.i(R.string.base_gold)
    ); //金币

    companion object {
        /**
         * A null or unknown code gives null; for example, fromType(2) gives COUPON and fromType(4)
         * gives null.
         */
        fun fromType(type: Int?) = values().firstOrNull { it.type == type }
    }
}
