/*
 * Mutable MsgContent payload whose nickname, giftName, intimacy and num mirror parameters of
 * Sender.sendImageMessage2.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
data class GiftMsg(
    var nickname: String? = null,
    var giftName: String? = null,
    var imageUrl: String? = null,
    var intimacy: Int = 0,
    var num: Int = 0
) : MsgContent
