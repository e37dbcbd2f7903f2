package com.mirera.module_base.ext

import android.os.SystemClock

/**
 * When serverTimeOffset is set, changing the device clock no longer shifts the result, because
 * elapsedRealtime keeps running.
 */
object ServiceTime {
    /**
     * 初始服务器时间与 elapsedRealtime() 的差值。
     * null 表示尚未同步，退回本地时间。
     */
    @JvmField
    var serverTimeOffset: Long? = null

    /**
     * 当前毫秒时间戳。
     * 已同步：serverTimeOffset + SystemClock.elapsedRealtime()，不受本地时间修改影响。
     * 未同步：退回本地 System.currentTimeMillis()。
     */
    fun nowMillis(): Long =
        serverTimeOffset?.let { it + SystemClock.elapsedRealtime() }
            ?: System.currentTimeMillis()

    /**
     * 当前秒时间戳（Unix 秒）。
     */
    fun nowSeconds(): Long = nowMillis() / 1000
}
