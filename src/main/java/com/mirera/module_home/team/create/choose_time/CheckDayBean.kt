/*
 * Keep-annotated data holder pairing a Long day with an Int type.
 */
package com.mirera.module_home.team.create.choose_time

import androidx.annotation.Keep

@Keep
data class CheckDayBean(val day: Long, val type: Int)
