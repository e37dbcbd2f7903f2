/*
 * Immutable record of one team notice, annotated @Keep so shrinking tools leave it intact.
 */
package com.mirera.module_home.team.notice

import androidx.annotation.Keep

@Keep
data class TeamNoticeBean(
    val created_at: Long,
    val icon: String,
    val id: Long,
    val message: String,
    val message_type: Int,
    val is_store:Int,
    val title: String
) {
    /**
     * Any is_store value other than 1, including 0, gives a circular icon.
     */
    fun isCircleLogo() = is_store != 1
}
