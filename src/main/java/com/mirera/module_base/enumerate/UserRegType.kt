package com.mirera.module_base.enumerate

/**
 * Persist type; it matches ordinal only by declaration order.
 */
enum class UserRegType(val type: Int) {
    BACKGROUND_ADD(0), // 后台手动添加
    APPLETS(1), // 小程序
    PHONE(2) //手机号码
}
