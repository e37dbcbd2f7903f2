/*
 * Mutable MsgContent payload. Its snake_case enter_type and ext_value have no matching parameters
 * in Sender.sendGiftMessage.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
data class GameMsg(
    var id: Long = 0,
    var title: String? = null,
    var imageUrl: String? = null,
    var store: String? = null,
    var room: String? = null,
    var enter_type: Int? = null,
    var ext_value: String? = null
) : MsgContent
