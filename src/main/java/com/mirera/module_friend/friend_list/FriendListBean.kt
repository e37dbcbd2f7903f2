/*
 * Generic list payload for a page of items, with optional total and online counts.
 */
package com.mirera.module_friend.friend_list

import androidx.annotation.Keep

@Keep
data class FriendListBean<T>(
    val list:List<T>,
    val all_count:Int?,
    val online_count:Int?
)
