/*
 * Extends PermissionHelper with callbacks for receiving a GPS fix and for location being refused
 * or unavailable.
 */
package com.mirera.module_base.helper

import com.mirera.module_base.bean.GpsBean

interface GpsPermissionHelper : PermissionHelper {

    fun updateGps(gps : GpsBean)

    fun onGpsDenied()
}
