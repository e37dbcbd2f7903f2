/*
 * Wraps a nullable list with an optional total; either may be null.
 */
package com.mirera.module_base.bean

import androidx.annotation.Keep

@Keep
data class ListBean<T>(
    val list: List<T>?,
    val total: Int? = null
)
