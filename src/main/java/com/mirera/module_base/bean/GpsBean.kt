/*
 * Holds longitude and latitude with city, country and country id labels.
 */
package com.mirera.module_base.bean

import androidx.annotation.Keep

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

/**
 * Default city and country come from gm.i on the unknown-place resource ids at each construction.
 */
@Keep
data class GpsBean(
    val longitude: Double,
    val latitude: Double,
    val city: String = gm.i(R.string.base_location_unknown_city),
    val country: String = gm.i(R.string.base_location_unknown_country),
    val countryId: String = "",
)
