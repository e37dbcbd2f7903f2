/*
 * Response model kept from shrinking: an is_normal flag and optional error_num/last_time details.
 */
package com.mirera.module_base.pay

import androidx.annotation.Keep

@Keep
data class SecurityBean(
    val details: Details?,
    val is_normal: Int?
) {
    @Keep
    data class Details(
        val error_num: Int?,
        val last_time: Int?
    )
}
