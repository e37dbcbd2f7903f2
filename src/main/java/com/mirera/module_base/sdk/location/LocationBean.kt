/*
 * Parcelable place record holding coordinates, a name and an optional address and thumbnail.
 */
package com.mirera.module_base.sdk.location

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class LocationBean(
    val lon: Double,
    val lat: Double,
    val name: String,
    val address: String? = null,
    var thumb: String? = null
) : Parcelable {

    /**
     * Equality and hashCode use only lon, lat and name, so two beans that differ only in address
     * or thumb are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? LocationBean)?.let {
            it.lon == lon && it.lat == lat && it.name == name
        } ?: false
    }

    override fun hashCode(): Int {
        var result = lon.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

}
