/*
 * Parcelable pair of a title and a name that the success page displays.
 */
package com.mirera.module_home.recharge

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class RechargeInfo(
    val title: String,
    val name: String
) : Parcelable
