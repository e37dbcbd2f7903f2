package com.mirera.module_circle

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The device's geocoder names the city [city] for any point (Robolectric's own answers only the instance it was told on). */
@Implements(Geocoder::class)
class ShadowCityGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { this.latitude = latitude; this.longitude = longitude; locality = city; countryName = "China"; countryCode = "CN" })

    companion object {
        var city = ""

        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}
