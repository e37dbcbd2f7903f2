/*
 * No-op LocationListener base, so callers override only onLocationChanged. The status and provider
 * callbacks just pass a message to a.
 */
package com.mirera.module_base.sdk.location

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import cn.leo.library.support.a

open class SimpleLocationListener: LocationListener {
    /**
     * Does nothing unless overridden.
     */
    override fun onLocationChanged(location: Location) {
        
    }

    override fun onStatusChanged(s: String?, status: Int, extras: Bundle?) {
        a("定位状态改变 : $status")
    }

    override fun onProviderEnabled(provider: String) {
        a("定位提供开启")
    }

    override fun onProviderDisabled(provider: String) {
        a("定位提供关闭")
    }
}
