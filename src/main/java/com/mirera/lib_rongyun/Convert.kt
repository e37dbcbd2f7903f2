package com.mirera.lib_rongyun

import cn.leo.z_logger.logd

// 融云相关日志的 tag
private const val RONG_TAG = "RongCloud"

/**
 * 融云收发消息日志
 */
fun rLog(msg: String) = logd(msg, RONG_TAG)
