/*
 * Holds one store as offered in the choose-store list, with its tags as nested records. @Parcelize
 * generates the Parcelable code, and @Keep stops shrinking from removing or renaming the classes.
 */
package com.mirera.module_home.team.create.choose_store

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class StoreListBean(
    val address: String,
    val close_at_word: String,
    val describe: String,
    val distance: Double,
    val min_limit: Int,
    val max_limit: Int,
    val cost: Double?,
    val logo: String,
    var image: String?,
    val open_at_word: String,
    val phone: String,
    val store_id: Long,
    val store_name: String,
    val tags: List<Tag>
) : Parcelable {
    @Keep
    @Parcelize
    data class Tag(
        val id: Int,
        val store_id: Int,
        val tag_id: Int,
        val tag_name: String
    ) : Parcelable
}
