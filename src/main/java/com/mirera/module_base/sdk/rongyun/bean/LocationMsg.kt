/*
 * Location message content; coordinates and poi are required, address may be null, and thumb can
 * be set after creation.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
data class LocationMsg(
    val lon: Double,
    val lat: Double,
    val poi: String,
    val address: String? = null,
    var thumb: String? = null
    ) :
    MsgContent
