/*
 * Holds the parsed version config: OS version check data, city area version and config version
 * strings.
 */
package com.mirera.module_base.update

import androidx.annotation.Keep

@Keep
data class VersionConfigBean (
    val os_version: CheckVersionBean,
    val area_version: AreaVersion,
    val config_version: String,
){
    @Keep
    data class AreaVersion(
        val city_version: String
    )
}
