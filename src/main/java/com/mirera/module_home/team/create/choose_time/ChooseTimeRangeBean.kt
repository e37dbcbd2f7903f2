/*
 * Holds one selectable time range; is_full equal to 1 marks it full.
 */
package com.mirera.module_home.team.create.choose_time

import androidx.annotation.Keep

@Keep
data class ChooseTimeRangeBean(val is_full: Int, val interval_hour: Int, val time: String, val start_time: Long, val end_time: Long) {
    fun isFull() = is_full == 1
}
