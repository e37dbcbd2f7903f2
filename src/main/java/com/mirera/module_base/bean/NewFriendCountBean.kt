/*
 * Models a response with optional friend data: a count list and a new-count.
 */
package com.mirera.module_base.bean

import androidx.annotation.Keep

@Keep
data class NewFriendCountBean(
    val friend: Friend?
) {
    @Keep
    data class Friend(
        val all_count: List<Int>?,
        val new_count: Int?
    )
}
