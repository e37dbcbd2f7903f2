/*
 * Holds one user's id and numeric follow state; both fields nullable.
 */
package com.mirera.module_friend.friend_list

import androidx.annotation.Keep

@Keep
data class FollowStateBean(
    val fans_state: Int?,
    val user_id: String?
)
