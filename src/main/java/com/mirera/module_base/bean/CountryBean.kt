/*
 * Country code and name, both empty strings when not supplied.
 */
package com.mirera.module_base.bean

import androidx.annotation.Keep

@Keep
data class CountryBean(
    val country_code: String = "",
    val name: String = ""
)
