/*
 * Converts between second and millisecond timestamps, formats them in the default locale, and
 * renders countdowns given in seconds. Values from 1 up to just below 1e12 count as seconds; zero,
 * negatives and larger values pass through as milliseconds.
 */
package com.mirera.module_frame.ext

import java.text.SimpleDateFormat
import java.util.Locale

private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

/**
 * 秒级时间戳转毫秒；已是毫秒（>= 1e12）的原样返回
 */
fun Long.toMillis(): Long = if (this in 1 until 1_000_000_000_000L) this * 1000 else this

/**
 * 毫秒转秒
 */
fun Long.toSeconds(): Long = this / 1000

/**
 * DAY_MILLIS is a Long, so days is widened before multiplying and large counts do not overflow
 * Int; negative days move back.
 */
fun Long.addDays(days: Int): Long = this + days * DAY_MILLIS

/**
 * 按 pattern 格式化时间（秒或毫秒）
 */
fun formatDate(time: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(time.toMillis())

fun Long.format(pattern: String): String = formatDate(this, pattern)

// HH:mm
fun Long.toHourMinute(): String = format("HH:mm")

// yyyy
fun Long.toYear(): String = format("yyyy")

// yyyy-MM-dd
fun Long.toDate(): String = format("yyyy-MM-dd")

// yyyy-MM-dd HH:mm
fun Long.toDateTime(): String = format("yyyy-MM-dd HH:mm")

/**
 * 剩余时间（秒）：x天 HH:mm:ss，不足一天为 HH:mm:ss
 */
fun Long.showTime(): String {
    val s = if (this < 0) 0 else this
    val days = s / 86400
    // Example: 90061 seconds gives 1 day with 3661 seconds left, shown as 01:01:01. A negative
    // input shows 00:00:00.
    val hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60)
    return if (days > 0) "${days}天 $hms" else hms
}
