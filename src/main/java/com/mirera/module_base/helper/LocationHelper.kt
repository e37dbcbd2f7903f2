/*
 * Holds an enum of four map apps, each pairing an Android package name with a display name read
 * from string resources.
 */
package com.mirera.module_base.helper

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

object LocationHelper {

    enum class MapEnum(val pkg: String, val mapName: String) {
        GOOGLE("com.google.android.apps.maps",gm.i(R.string.base_map_google)),
        GAODE("com.autonavi.minimap", gm.i(R.string.base_map_gaode)),
        BAIDU("com.baidu.BaiduMap", gm.i(R.string.base_map_baidu)),
        TENXUN("com.tencent.map",gm.i(R.string.base_map_tencent));

        companion object {}

        /**
         * Returns the localized name, so converting a constant to a string yields its display text
         * rather than GOOGLE or GAODE.
         */
        override fun toString(): String {
            return mapName
        }
    }

}
