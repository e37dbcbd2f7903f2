/*
 * Holds a version-check reply; isForceUpdate is true only when is_force_update equals 1, so null
 * or any other value means optional.
 */
package com.mirera.module_base.update

import androidx.annotation.Keep

@Keep
data class CheckVersionBean(
    val apk_md5: String?,
    val apk_url: String?,
    val is_force_update: Int?,
    val change_log: String?,
    val update_version: String?,
    val is_review: Boolean = false
) {
    val isForceUpdate
        get() = is_force_update == 1
}
