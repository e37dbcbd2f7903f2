/*
 * Wraps an optional payload of type T with a code, message and time.
 */
package com.mirera.module_base.bean

import androidx.annotation.Keep

@Keep
open class BaseBean<T>(
    var code: Int = 0,
    var message: String = "",
    open var data: T? = null,
    var time: Long = 0L
)
