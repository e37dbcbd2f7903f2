/*
 * Models one skin item in the props mall as a Parcelable bean with nullable fields, plus helpers
 * that resolve fallback values. The bag id, currency and price prefer the chosen goods option
 * (select_goods) over the item's own fields. The gif URL is picked by gender. Equality and hashing
 * use only item_id, so sets and list diffing treat beans with the same item_id as one item.
 */
package com.mirera.module_home.props_mall.skin

import android.os.Parcelable
import androidx.annotation.Keep
import com.mirera.module_base.enumerate.GenderEnum
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class SkinListBean(
    val buy_count: Int?,
    val currency: String?,
    val currency_id: Int?,
    val description1: String?,
    val description2: String?,
    val discount: Int?,
    val end_time: Long?,
    val flag_type: Int?,
    val id: Long?,
    val bag_id: Long?,
    val goods_id: Long?,
    var store_id: Long?,
    val name: String?,
    val goods_name: String?,
    val goods_list: List<GoodsInfo>?,
    var select_goods: GoodsInfo?,
    val icon: String?,
    val mini_icon: String?,
    val big_icon: String?,
    val gif: List<String>?,
    val is_new: Int?,
    val item_id: Long?,
    val num: Int?,
    val original_price: String?,
    val price: Double?,
    val start_time: Int?,
    val status: Int?,
    val tag_id: Int?,
    val tag_gift: String?,
    val type: Int?,
    val sub_type: Int?,
    val sub_type_name: String?,
    val is_had: Int? = 0,
    val sold_out: Int?
) : Parcelable {

    /**
     * id is tried before bag_id, and the result is 0 when both are null.
     */
    fun getBagId(): Long = id ?: bag_id ?: 0

    fun getCurrencyId(): Int? = select_goods?.currency_id ?: currency_id
    /**
     * With select_goods null and price 12.5 this returns 12.5; with both null it returns 0.0.
     */
    fun getSelectedPrice(): Double = select_goods?.price ?: price ?: 0.0

    /**
     * Two beans that both have a null item_id compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? SkinListBean)?.item_id == item_id
    }

    override fun hashCode(): Int = item_id?.hashCode() ?: 0

    /**
     * A null sub_type matches no entry, so the result is null.
     */
    fun getSubTypeEnum(): SubTypeEnum? {
        return SubTypeEnum.values().firstOrNull {
            if (sub_type == null) false else it.type == sub_type
        }
    }

    fun hasAllGender(): Boolean {
        return gif?.size == 2
    }

    /**
     * Female uses the second gif and falls back to the first; male, null or any other gender takes
     * the first; missing entries give an empty string.
     */
    fun getGifByGender(gender: GenderEnum?): String {
        when (gender) {
            GenderEnum.Male -> {
                return gif?.getOrNull(0) ?: ""
            }
            GenderEnum.Female -> {
                return gif?.getOrNull(1) ?: gif?.getOrNull(0) ?: ""
            }
            else -> {}
        }
        return gif?.getOrNull(0) ?: ""
    }

    fun isAlreadyOwned(): Boolean = (is_had ?: 0) > 0

    /**
     * Only the value 1 counts as sold out; null or any other value does not.
     */
    fun isSoldOut(): Boolean = sold_out == 1

    @Keep
    @Parcelize
    data class GoodsInfo(
        val currency_id: Int?,
        val goods_id: Long?,
        val price: Double?,
        val term: Long?,
        val term_text: String?
    ) : Parcelable
}
