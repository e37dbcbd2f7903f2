/*
 * Category data whose isSkin flag is true only when tag_id is 3.
 */
package com.mirera.module_home.props_mall.props

import androidx.annotation.Keep

@Keep
data class PropsCategoryBean(val tag_id: Long?, val tag_name: String?) {
    val isSkin: Boolean
        get() = tag_id != null && tag_id == 3L
}
