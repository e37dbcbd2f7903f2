/*
 * Handles a successful GPS fix. It builds a message with the coordinates, country and city, passes
 * the GpsBean to the helper, then publishes the fix and true to GpsModel.
 */
package com.mirera.module_base.helper

import cn.leo.library.support.b
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.model.GpsModel

/**
 * 获取到系统 GPS 信息
 */
class GpsLocationSuccess(private val helper: GpsPermissionHelper) : (GpsBean) -> Unit {
    override fun invoke(it: GpsBean) {
        // The message is built only for the call below; a null country or city appends the text
        // "null".
        val msg = StringBuilder("获取经纬度成功：经度：").append(it.longitude).append(",纬度：")
            .append(it.latitude)
            .append(" ,国家：").append(it.country)
            .append(" ,国家ID：").append(it.countryId).append(" , 城市：").append(it.city)
            .toString()
        b(helper, msg)
        // The helper receives the fix before the GpsModel values are posted.
        helper.updateGps(it)
        GpsModel.gpsData.postValue(it)
        GpsModel.gpsEnabled.postValue(true)
    }
}
