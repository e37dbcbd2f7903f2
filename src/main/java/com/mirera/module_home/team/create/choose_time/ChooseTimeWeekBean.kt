/*
 * Describes one day in the week picker, where status 0, 1 or 2 drives the three predicates.
 */
package com.mirera.module_home.team.create.choose_time

import androidx.annotation.Keep

@Keep
data class ChooseTimeWeekBean(val dayMills: Long, val dayOfMonth: String, val week: String, var status: Int /*0: 无可填项 1: 正常 2: 已满*/) {
    fun isNormal() = status == 1

    fun isFull() = status == 2

    fun isNone() = status == 0
}
