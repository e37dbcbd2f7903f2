/*
 * Double-back-to-exit settings held in a companion object: a fixed 2000 ms interval, an editable
 * exit text, and the last back-press time.
 */
package com.mirera.module_base.support

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

/**
 * 双击退出配置。
 */
class DoubleClickExitConfig {
    /**
     * The JVM annotations make these statics, so all callers share one state.
     */
    companion object {
        /** 两次返回间隔阈值（ms） */
        @JvmStatic
        val intervalMs: Long
            get() = 2000

        /** 退出提醒文案 */
        @JvmField
        var exitToast: String = gm.i(R.string.base_double_click_exit)

        /** 上一次按返回的时间戳 */
        @JvmField
        var lastBackPressTime: Long = 0
    }
}
