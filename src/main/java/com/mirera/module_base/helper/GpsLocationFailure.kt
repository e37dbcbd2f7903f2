/*
 * Handles a failed GPS fix: it tells the helper that location is unavailable and publishes false
 * to GpsModel.gpsEnabled.
 */
package com.mirera.module_base.helper

import cn.leo.library.support.b
import com.mirera.module_base.model.GpsModel

class GpsLocationFailure(val helper: GpsPermissionHelper) : () -> Unit {
    override fun invoke() {
        b(helper, "获取经纬度信息失败")
        helper.onGpsDenied()
        GpsModel.gpsEnabled.postValue(false)
    }
}
