/*
 * Payload of a plain text message; the text itself may be null.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
data class TextMsg(val text: String?) : MsgContent
