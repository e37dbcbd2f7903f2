/*
 * Types a color resource id apart from plain Ints; only this module constructs it.
 */
package com.mirera.module_frame.ext

@JvmInline
value class ColorResId internal constructor(
    val colorResId: Int
)
