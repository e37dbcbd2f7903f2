/*
 * Parcelable description of one purchase (item, quantity, image, price, limit and whether payment
 * succeeded), passed between screens inside a bundle.
 */
package com.mirera.module_business.store.pay

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class PayInfoBean(
    val type: Int = 1,
    var num: Int = 1,
    var goodsName: String? = null,
    var image: String? = null,
    var desc: String? = null,
    var limit: Int? = null,
    var price: Double? = null,
    var paySuccess: Boolean = false
) : Parcelable
