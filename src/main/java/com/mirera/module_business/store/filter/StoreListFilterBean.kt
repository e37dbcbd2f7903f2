/*
 * Holds one filter group and its tags, where isChecked is mutable state flipped as the user
 * selects.
 */
package com.mirera.module_business.store.filter

import androidx.annotation.Keep

@Keep
data class StoreListFilterBean(
    val list: List<Filter>?,
    val more: Int?,
    val name: String?,
    val search_type: Int?
) {
    @Keep
    data class Filter(val search_id: Int?, val search_label: String?, var isChecked: Boolean = false)
}
