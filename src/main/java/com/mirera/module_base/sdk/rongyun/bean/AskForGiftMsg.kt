/*
 * Mutable MsgContent payload with an id, three texts, a gift name, an image URL and a count. Every
 * field has a default, so a no-argument constructor exists.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
data class AskForGiftMsg(
    var id: Long = 0,
    var title: String? = null,
    var msg: String? = null,
    var tips: String? = null,
    var giftName: String? = null,
    var imageUrl: String? = null,
    var num: Int = 0
) : MsgContent
