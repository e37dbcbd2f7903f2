/*
 * Holds one coupon record with nested company, store and tip records, and every field is nullable.
 * @Keep stops code shrinking from renaming or removing these classes and their fields.
 */
package com.mirera.module_home.user.coupon

import androidx.annotation.Keep

@Keep
data class CouponListBean(
    val can_use: Int?,
    val company: Company?,
    val tip: Tip?,
    val expired_at: Int?,
    val id: Long?,
    val code: String?,
    val from_store_id: Long?,
    val item_name: String?,
    val item_id: Long?,
    val item_img: String?,
    val item_type: Int?,
    val item_sub_type: Int?,
    val status: Int?,
    val status_des: String?,
    val stores: List<Store>?
) {
    @Keep
    data class Company(
        val company_id: Int?,
        val company_name: String?
    )

    @Keep
    data class Store(
        val store_id: Int?,
        val store_name: String?
    )

    @Keep
    data class Tip(
        val title: String?,
        val value: String?
    )
}
