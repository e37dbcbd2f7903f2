/*
 * A Parcelable goods row with name, icon, price, currency, descriptions and stock flag, every
 * field nullable. store_id stays writable after parsing.
 */
package com.mirera.module_home.props_mall.props

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * One goods row of /wx/shop/gameGoodsList, the same response SkinListBean reads.
 */
@Keep
@Parcelize
data class PropsMallBean(
    val goods_id: Long?,
    val goods_name: String?,
    val icon: String?,
    val currency_id: Int?,
    val description1: String?,
    val description2: String?,
    val tag_gift: String?,
    val price: Double?,
    val type: Int?,
    var store_id: Long?,
    val sold_out: Int?
) : Parcelable {

    /**
     * True only when sold_out is exactly 1; null or any other value counts as in stock.
     */
    val isSoldOut: Boolean
        get() = sold_out == 1
}
