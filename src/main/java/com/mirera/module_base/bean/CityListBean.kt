/*
 * A titled group whose lists field nests lists of plain strings.
 */
package com.mirera.module_base.bean

import androidx.annotation.Keep

@Keep
data class CityListBean(
    val title: String,
    val lists: List<List<String>>,
)
