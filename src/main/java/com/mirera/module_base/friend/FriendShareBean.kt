/*
 * Parcelable share payload: a required FriendShareType plus optional user ids, content fields and
 * a leave message, each null by default. rongCloudUserIdList and leaveMessage are vars, so they
 * can be changed after construction.
 */
package com.mirera.module_base.friend

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class FriendShareBean(
    val type: FriendShareType,
    val userId: String? = null,
    val rongCloudUserId: String? = null,
    var rongCloudUserIdList: List<String?>? = null,
    val title: String? = null,
    val description: String? = null,
    val url: String? = null,
    val image: String? = null,
    var leaveMessage: String? = null,
    val extra: String? = null,
) : Parcelable
