/*
 * Team message payload: title, image link and activity id, which defaults to 0 when not given.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
data class TeamMsg(
    var title: String? = null, var imageUrl: String? = null, var activityId: Long = 0
) : MsgContent
