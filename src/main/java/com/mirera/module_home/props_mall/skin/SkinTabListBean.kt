/*
 * Holds one skin tab's display name and id, both nullable.
 */
package com.mirera.module_home.props_mall.skin

import androidx.annotation.Keep

@Keep
data class SkinTabListBean(
    val name: String? = "",
    val id: Long? = 0
)
