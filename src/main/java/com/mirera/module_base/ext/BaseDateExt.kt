/*
 * Formats timestamps for display, measured against ServiceTime.nowMillis() rather than the device
 * clock. Each day and year check passes the receiver through toMillis() and builds Calendars in
 * the default time zone. As a result, "today" and "yesterday" mean calendar days, not 24-hour
 * spans. toChatTime and toRelativeTime take the first branch that matches, so the order of those
 * branches decides the output.
 */
package com.mirera.module_base.ext

import com.mirera.module_frame.ext.format
import com.mirera.module_frame.ext.showTime
import com.mirera.module_frame.ext.toMillis
import java.util.Calendar

/**
 * Calendar set to the receiver's instant after it has been passed through toMillis().
 */
private fun calendarOf(time: Long): Calendar = Calendar.getInstance().apply { timeInMillis = time.toMillis() }

/**
 * Both YEAR and DAY_OF_YEAR must match. Comparing DAY_OF_YEAR alone would also match the same date
 * in other years.
 */
private fun Calendar.sameDay(other: Calendar): Boolean =
    get(Calendar.YEAR) == other.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)

/**
 * 是否今天（秒或毫秒）
 */
fun Long?.isToday(): Boolean = this != null && calendarOf(this).sameDay(calendarOf(ServiceTime.nowMillis()))

/**
 * Calendar.add rolls across year boundaries, so on 1 January, "yesterday" is 31 December of the
 * previous year.
 */
fun Long.isYesterday(): Boolean =
    calendarOf(this).sameDay(calendarOf(ServiceTime.nowMillis()).apply { add(Calendar.DAY_OF_YEAR, -1) })

/**
 * 是否今年
 */
fun Long.isThisYear(): Boolean = calendarOf(this).get(Calendar.YEAR) == calendarOf(ServiceTime.nowMillis()).get(Calendar.YEAR)

/**
 * 剩余时间（秒）
 */
fun Long.toRemainTime(): String = showTime()

/**
 * 日期（withTime 时带时分）
 */
fun Long.toDateString(withTime: Boolean): String = format(if (withTime) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd")

/**
 * 组队活动时间：MM-dd 星期 HH:mm
 */
fun Long.toTeamTime(): String = format("MM-dd E HH:mm")

/**
 * 聊天时间：今天 HH:mm，昨天 昨天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
 */
fun Long.toChatTime(): String = when {
    isToday() -> format("HH:mm")
    isYesterday() -> "昨天 " + format("HH:mm")
    isThisYear() -> format("MM-dd HH:mm")
    else -> format("yyyy-MM-dd HH:mm")
}

/**
 * 相对时间：刚刚、x分钟前、x小时前、昨天，更早显示日期
 */
fun Long.toRelativeTime(): String {
    // diff is in seconds. A future timestamp gives a negative diff and falls into 刚刚. Example:
    // 5400 s ago on the same day skips the first two branches and gives 5400 / 3600 = 1, shown as
    // 1小时前.
    val diff = (ServiceTime.nowMillis() - toMillis()) / 1000
    return when {
        diff < 60 -> "刚刚"
        diff < 3600 -> "${diff / 60}分钟前"
        isToday() -> "${diff / 3600}小时前"
        isYesterday() -> "昨天"
        isThisYear() -> format("MM-dd")
        else -> format("yyyy-MM-dd")
    }
}

/**
 * 经过时长（秒）：x天x小时 / x小时x分钟 / x分钟
 */
fun Long.toDurationText(): String {
    // Negative input is clamped to 0 and shows 0分钟. Example: 90061 s gives 1 day, (3661 / 3600) =
    // 1 hour and 1 minute, shown as 1天1小时. Minutes are dropped once days > 0.
    val s = if (this < 0) 0 else this
    val days = s / 86400
    val hours = s % 86400 / 3600
    val minutes = s % 3600 / 60
    return when {
        days > 0 -> "${days}天${hours}小时"
        hours > 0 -> "${hours}小时${minutes}分钟"
        else -> "${minutes}分钟"
    }
}
