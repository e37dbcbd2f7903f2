/*
 * Describes one store record; @Parcelize generates the Parcelable code so instances can pass
 * through Intents or Bundles.
 */
package com.mirera.module_base.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class StoreBean(
    val address: String,
    val close_at: Int,
    val describe: String,
    val distance: Double,
    val open_at: Int,
    val store_id: Long,
    val store_name: String,
    val trade: Int
) : Parcelable
