/*
 * Holds one blacklisted user's row as parsed data; every field may be null.
 */
package com.mirera.module_friend.blacklist

import androidx.annotation.Keep

@Keep
data class BlacklistBean(
    val create_time: Long?,
    val icon: String?,

    val nickname: String?,

    val sex: Int?,

    val user_id: String?

)
