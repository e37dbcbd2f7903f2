package com.mirera.module_base.sdk.rongyun.api

import com.alibaba.android.arouter.facade.template.IProvider
import com.mirera.module_base.sdk.rongyun.bean.MessageBean

interface Sender : IProvider {

    /**
     * Every callback receives the message itself, so each outcome maps to one sent message.
     */
    fun sendTextMessage(
        targetId: String,
        content: String,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit,
        onProgress: (MessageBean) -> Unit
    )

    /**
     * File sends alone report a numeric progress value and can be cancelled.
     */
    fun sendFileMessage(
        targetId: String,
        fileUri: String,
        localPath: String,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit,
        onProgress: (MessageBean, progress: Int) -> Unit,
        onCancel: (MessageBean) -> Unit
    )

    /**
     * The caller supplies the image width and height.
     */
    fun sendImageMessage2(
        targetId: String,
        imgUrl: String,
        thumbnailUri: String,
        localPath: String,
        width: Int,
        height: Int,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit,
        onProgress: (MessageBean) -> Unit
    )


    fun sendVoiceMessage(
        targetId: String,
        voiceUrl: String,
        localPath: String,
        duration: Long,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit,
        onProgress: (MessageBean) -> Unit
    )

    /**
     * num is a String here, while GiftMsg holds num as an Int.
     */
    fun sendGiftMessage(
        targetId: String,
        giftId: Long,
        nickname: String,
        giftName: String,
        imageUrl: String,
        num: String,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit,
        onProgress: (MessageBean) -> Unit
    )

    /**
     * Location sends carry an image URL and local path with the coordinates.
     */
    fun sendLocationMessage2(
        targetId: String,
        latitude: Double,
        longitude: Double,
        locationName: String,
        imageUrl: String,
        localPath: String,
        onSuccess: (MessageBean) -> Unit,
        onError: (MessageBean) -> Unit,
        onProgress: (MessageBean) -> Unit
    )

}
