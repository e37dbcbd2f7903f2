/*
 * Parcelable city entry keyed by a numeric area code; province_name may be null.
 */
package com.mirera.module_base.bean

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class CityBean(
    val area_code: Long,
    val area_name: String,
    val province_name: String? = null,
) : Parcelable
