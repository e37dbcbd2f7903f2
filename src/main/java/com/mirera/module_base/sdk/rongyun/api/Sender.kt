/*
 * ARouter provider contract for sending text, file, location and card messages to a target id.
 * Each send takes onAttached, onSuccess and onError callbacks that receive the MessageBean, and
 * file sends also take an integer progress callback.
 */
package com.mirera.module_base.sdk.rongyun.api

import com.alibaba.android.arouter.facade.template.IProvider
import com.mirera.module_base.sdk.rongyun.bean.MessageBean

interface Sender : IProvider {

    fun sendTextMessage(content: String, targetId: String, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit)

    /**
     * Besides the file path, a separate thumbnail path is passed.
     */
    fun sendFileMessage(imagePath: String, thumbPath: String, targetId: String, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onProgress: (MessageBean, Int) -> Unit, onError: (MessageBean) -> Unit)

    /**
     * Takes both coordinates plus a place name, an address and a thumbnail path.
     */
    fun sendLocationMessage2(targetId: String, latitude: Double, longitude: Double, poiName: String, address: String, thumbPath: String, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit)

    /** Sends a gift card. */
    fun sendImageMessage2(targetId: String, nickname: String, giftName: String, giftImage: String, intimacy: Int, num: Int, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit)

    /** Sends a team card. */
    fun sendVoiceMessage(targetId: String, title: String, image: String, activityId: Long, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit)

    /** Sends a game card. */
    fun sendGiftMessage(targetId: String, id: Long, title: String, image: String, store: String, room: String, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit)

}
