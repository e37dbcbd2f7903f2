/*
 * Carries a nullable search id and type, kept by @Keep.
 */
package com.mirera.module_business.store.filter

import androidx.annotation.Keep

@Keep
data class StoreFilterBean(
    val search_id: Int?,
    val search_type: Int?,
)
