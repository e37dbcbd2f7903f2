/*
 * Generic message content carrying an integer type tag plus optional content and param strings.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
data class JsonMsg(
    var type: Int = 0,
    var content: String? = null,
    var param: String? = null
) : MsgContent
