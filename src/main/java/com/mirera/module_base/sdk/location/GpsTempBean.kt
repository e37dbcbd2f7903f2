/*
 * A cached location record with a timestamp. @Keep protects it from shrinking, and the defaults
 * let it be built empty.
 */
package com.mirera.module_base.sdk.location

import androidx.annotation.Keep

@Keep
data class GpsTempBean(
    val lastGetTime: Long = 0L,
    val longitude: Double = 0.0,
    val latitude: Double = 0.0,
    val cityName: String = "",
    val country: String = "",
    val countryId: String = ""
)
