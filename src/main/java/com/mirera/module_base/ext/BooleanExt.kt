package com.mirera.module_base.ext

/**
 * 接口中的 1 表示 true
 */
fun Int.toBoolean(): Boolean = this == 1
