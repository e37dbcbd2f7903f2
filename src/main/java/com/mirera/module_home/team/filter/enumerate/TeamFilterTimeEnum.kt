/*
 * Defines time-range filters, each holding a label and a startDay/endDay pair. startTime and
 * endTime pass the current clock and that pair through gm.a and then gm.g, and set the resulting
 * date to 00:00:00 or 23:59:59. Both getters recompute on every read, so two reads taken on either
 * side of midnight can return different bounds.
 */
package com.mirera.module_home.team.filter.enumerate

import com.amap.api.mapcore.util.gm
import java.util.Calendar
import java.util.Date

enum class TeamFilterTimeEnum(
    val text: String,
    private val startDay: Int,
    private val endDay: Int
) {

    /**
     * Labels are taken in reverse index order: this entry uses timeItems[2], while TODAY uses
     * timeItems[0].
     */
    WITHIN_A_WEEK(timeItems[2], 0, 7),
    NEARLY_THREE_DAYS(timeItems[1], 0, 3),
    TODAY(timeItems[0], 0, 0);

    val startTime: Long
        /**
         * 获取起始时间
         */
        get() {

            //计算起始时间
            val startTimeMillis = gm.g(
                gm.a(System.currentTimeMillis(), startDay)
            )

            // Calendar.getInstance() uses the default time zone, so the 00:00 boundary falls at
            // local midnight.
            val calendarStart = Calendar.getInstance()
            //设置起始日期
            calendarStart.time = Date(startTimeMillis)
            //调整时间，设置为凌晨00:00
            calendarStart.set(Calendar.HOUR_OF_DAY, 0)
            calendarStart.set(Calendar.MINUTE, 0)
            calendarStart.set(Calendar.SECOND, 0)

            return calendarStart.timeInMillis
        }

    val endTime: Long
        /**
         * 获取截止时间
         */
        get() {

            //计算结束时间
            val endTimeMillis = gm.g(
                gm.a(System.currentTimeMillis(), endDay)
            )

            val calendarEnd = Calendar.getInstance()
            //设置结束日期
            calendarEnd.time = Date(endTimeMillis)
            //调整时间，设置为23:59:59
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23)
            calendarEnd.set(Calendar.MINUTE, 59)
            calendarEnd.set(Calendar.SECOND, 59)

            return calendarEnd.timeInMillis
        }

}
