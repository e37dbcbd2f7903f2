/*
 * Response payload of team creation, carrying the new activity's id.
 */
package com.mirera.module_home.team.create

import androidx.annotation.Keep

@Keep
data class TeamCreateBean(
    val activity_id: Long
)
