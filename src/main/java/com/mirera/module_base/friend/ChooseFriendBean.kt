/*
 * Parcelable record of a user's ids, nickname, sex and two icon strings; any field may be null.
 */
package com.mirera.module_base.friend

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ChooseFriendBean(
    val userId: String?,
    val rongCloudUserId: String?,
    val nickname: String?,
    val sex: Int?,
    val icon: String?,
    val bigIcon: String?,
) : Parcelable
