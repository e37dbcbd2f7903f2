/*
 * Holds one process-wide location client, plus the last fix and its elapsed-realtime timestamp.
 * AmapIml reads and writes these to reuse recent fixes.
 */
package com.mirera.module_sdk.location

import android.annotation.SuppressLint

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.mirera.module_frame.ext.ContextManager

object AmapUtil {

    @SuppressLint("StaticFieldLeak")
    val locationClient = AMapLocationClient(ContextManager.getContext())

    var lastLocation: AMapLocation? = null

    var lastLocationTime = 0L

    init {
        locationClient.setLocationOption(
            AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                isOnceLocation = false //获取一次定位结果，该方法默认为false。
                isOnceLocationLatest = true // 是否等待wifi刷新，默认为false

                httpTimeOut = 30000 // 设置联网超时时间

                // Because isOnceLocation is false, the client keeps reporting about every second
                // until stopLocation. That is what lets AmapIml count callbacks.
                interval = 1000 // 设置定位间隔,单位毫秒,默认为2000ms，最低1000ms。

                isNeedAddress = true // 设置是否返回地址信息（默认返回地址信息）
            }
        )
    }


}
