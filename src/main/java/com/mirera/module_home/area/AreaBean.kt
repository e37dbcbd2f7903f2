/*
 * One row of the area list: either a letter heading or an area with its numeric code.
 */
package com.mirera.module_home.area

import androidx.annotation.Keep

@Keep
data class AreaBean(var type: Int, val name: String, val letter: String, val area_code: Int){
    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_AREA = 0
    }
}
