/*
 * Same shape as CityListBean: a title over nested string lists.
 */
package com.mirera.module_base.bean

import androidx.annotation.Keep

@Keep
data class CountryListBean(
    val title: String,
    val lists: List<List<String>>,
)
