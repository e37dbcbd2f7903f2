/*
 * Holds one user entry from the user list response; only isFollow can change.
 */
package com.mirera.module_circle.widget

import androidx.annotation.Keep

@Keep
data class InfiniteUserBean(
    val user_id: String?,
    val header: String?,
    val sex: Int?,
    val nickname: String?,
    val charm: Long?,
    var isFollow: Boolean = false,
)
