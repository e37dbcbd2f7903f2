/*
 * Types a color value apart from plain Ints; only this module constructs it.
 */
package com.mirera.module_frame.ext

@JvmInline
value class ColorInt internal constructor(
    val color: Int
)
