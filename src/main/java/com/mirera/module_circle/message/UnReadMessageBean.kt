/*
 * Holds an unread message count that may be null.
 */
package com.mirera.module_circle.message

import androidx.annotation.Keep

@Keep
data class UnReadMessageBean(
    val count: Int?,
)
