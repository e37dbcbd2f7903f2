/*
 * Marker type for message payloads; MessageBean.content can hold any implementer, such as TextMsg
 * or TeamMsg.
 */
package com.mirera.module_base.sdk.rongyun.bean

import androidx.annotation.Keep

@Keep
interface MsgContent
