/*
 * Image message content; path and thumb are required, while width and height default to zero.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
data class ImageMsg(
    val path: String,
    val thumb: String,
    val width: Int = 0,
    val height: Int = 0
) : MsgContent
