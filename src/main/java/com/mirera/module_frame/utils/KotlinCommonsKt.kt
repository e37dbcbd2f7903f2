package com.mirera.module_frame.utils

/**
 * current 占 total 的百分比（0..100）
 */
fun percent(current: Long, total: Long): Int =
    if (total <= 0) 0 else (current * 100 / total).coerceIn(0, 100).toInt()
