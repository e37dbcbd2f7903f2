/*
 * Request parameters for one store list page, defaulting to page 1 of 20 items, zero coordinates
 * and city, and no filters.
 */
package com.mirera.module_business.store.list

import androidx.annotation.Keep
import com.mirera.module_business.store.filter.StoreFilterBean

@Keep
data class StoreListPostBean(
        var page: Int? = 1,
        var limit: Int? = 20,
        var lon: Double? = 0.0,
        var lat: Double? = 0.0,
        var city_id: Long? = 0L,
        var search_arr: List<StoreFilterBean>? = null
)
