/*
 * Hands a caller one location fix through success or failed. A cached fix in AmapUtil is reused
 * while it is fresh. Otherwise the shared client is started and its repeated callbacks are
 * counted. The first acceptable fix is reported and cached with its time, and it stops the
 * updates.
 */
package com.mirera.module_sdk.location

import android.content.Context
import android.os.SystemClock

import com.amap.api.mapcore.util.b

import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.sdk.location.LocationInterface

@Route(path = "/sdk/location/amap_impl")
class AmapIml: LocationInterface {

    override fun init(context: Context?) {
    }

    override fun requestLocation(success: (GpsBean) -> Unit, failed: () -> Unit) {
        AmapUtil.lastLocation?.let {
            // Reuse needs a city and an age under 300000 ms of elapsed realtime. For example, a
            // fix taken 200 s ago is returned, but one taken 301 s ago starts a new request.
            if (it.city != null && (SystemClock.elapsedRealtime() - AmapUtil.lastLocationTime) < 300000) {
                AmapUtil.lastLocation?.let { location ->
                    success.invoke(GpsBean(location.longitude, location.latitude, location.city, location.country, "CN"))
                }
                return
            }
        }
        var getGpsOnce = true
        var times = 0
        AmapUtil.locationClient.setLocationListener {
            if (it.errorCode == 0) {
                if (getGpsOnce) {
                    // Error and success callbacks raise the same times counter, so a fix without a
                    // city is still accepted on the fifth callback.
                    if (++times >= 5 || it.city.isNotEmpty()) {
                        getGpsOnce = false
                        AmapUtil.locationClient.stopLocation()
                        success.invoke(GpsBean(it.longitude, it.latitude, it.city, it.country, "CN"))
                        AmapUtil.lastLocation = it
                        AmapUtil.lastLocationTime = SystemClock.elapsedRealtime()
                    }
                }
            } else {
                AmapUtil.b("高德地图定位失败！错误码：${it.errorCode},${it.errorInfo}")
                if (++times >= 5) {
                    AmapUtil.locationClient.stopLocation()
                    failed.invoke()
                }
            }
        }
        AmapUtil.locationClient.startLocation()
    }

}
