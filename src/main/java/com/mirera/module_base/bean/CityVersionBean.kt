/*
 * Pairs a version string with the titled city groups, nested under list.
 */
package com.mirera.module_base.bean

import androidx.annotation.Keep

@Keep
data class CityVersionBean(
    val list: Version
){
    @Keep
    data class Version(
        val version:String,
        val data:List<CityListBean>
    )
}
