/*
 * Reply to add or remove requests; id is mutable so the view model can attach the user id.
 */
package com.mirera.module_friend.blacklist

import androidx.annotation.Keep

@Keep
data class ResultBean(
    var id: String?,
    val status: Boolean?,
    val tip: String?
)
