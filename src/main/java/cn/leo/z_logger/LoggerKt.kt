/*
 * Logcat wrappers in which each level function forwards to log, which drops null messages and
 * those below loggerLevel, maps the level to an android.util.Log priority, and prints.
 */
package cn.leo.z_logger

import android.util.Log

/** Logs below this level are dropped; [LoggerLevel.CLOSE] drops all. */
var loggerLevel: LoggerLevel = LoggerLevel.VERBOSE

const val DEFAULT_TAG = "z_logger"

private fun log(level: LoggerLevel, msg: String?, tag: String) {
    // With loggerLevel INFO(3), DEBUG(2) is dropped; CLOSE(9) is above every level, so everything
    // is dropped.
    if (level.level < loggerLevel.level || msg == null) return
    val priority = when (level) {
        // PRINT shares VERBOSE's priority; the else branch covers ASSERT and CLOSE.
        LoggerLevel.PRINT, LoggerLevel.VERBOSE -> Log.VERBOSE
        LoggerLevel.DEBUG -> Log.DEBUG
        LoggerLevel.INFO -> Log.INFO
        LoggerLevel.WARN -> Log.WARN
        LoggerLevel.ERROR -> Log.ERROR
        else -> Log.ASSERT
    }
    // The tag is cut to 23 characters, the platform's long-standing tag length limit.
    Log.println(priority, tag.take(23), msg)
}

fun logv(msg: String?, tag: String = DEFAULT_TAG) = log(LoggerLevel.VERBOSE, msg, tag)

fun logd(msg: String?, tag: String = DEFAULT_TAG) = log(LoggerLevel.DEBUG, msg, tag)

fun logi(msg: String?, tag: String = DEFAULT_TAG) = log(LoggerLevel.INFO, msg, tag)

fun logw(msg: String?, tag: String = DEFAULT_TAG) = log(LoggerLevel.WARN, msg, tag)

fun loge(msg: String?, tag: String = DEFAULT_TAG) = log(LoggerLevel.ERROR, msg, tag)
