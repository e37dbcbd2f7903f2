/*
 * Sends private one-to-one chat messages through the RongIM client on behalf of the logged-in
 * user, registered as a Sender under an ARouter path. Each send method builds a RongIM content
 * object and stamps it with the current user's id, nickname and avatar via attachUserInfo. It then
 * hands the content to a RongIMClient send call and relays the SDK's attached, success, error and,
 * for images, progress callbacks to the caller, converting each Message with toMessageBean. The
 * custom contents in the last three send methods share sendContent. No state is kept between
 * calls, but a logged-in user must exist before any send.
 */
package com.mirera.lib_rongyun

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.sdk.rongyun.api.Sender
import com.mirera.module_base.sdk.rongyun.bean.ImageMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_base.user.LoginManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.LocationMessage
import io.rong.message.TextMessage

/**
 * Instances are looked up through ARouter by this path, so the string must match what callers
 * request.
 */
@Route(path = "/rongyun/message_sender")
class MessageSender : Sender {

    /**
     * Nothing is prepared here, because each send fetches RongIMClient.getInstance() at the moment
     * it runs.
     */
    override fun init(context: Context?) {

    }

    override fun sendTextMessage(content: String, targetId: String, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit) {
        val conversationType = Conversation.ConversationType.PRIVATE
        val textMessage = TextMessage.obtain(content)
        // User info goes onto the content before Message.obtain wraps it, so it travels with the
        // sent message; this step throws if nobody is logged in.
        attachUserInfo(textMessage)
        val message = Message.obtain(targetId, conversationType, textMessage)

        rLog("$targetId$content`")

        RongIMClient.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            // The SDK reports onAttached before the outcome, so a caller normally gets two
            // callbacks per send: this one, then success or error.
            override fun onAttached(message: Message) {
                onAttached(message.toMessageBean())

            }

            override fun onSuccess(message: Message) {
                onSuccess(message.toMessageBean())

                rLog("$targetId${content}")
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                onError(message.toMessageBean())

                rLog("$targetId${content}${errorCode.message}` : ${errorCode.value}")
            }
        })
    }

    //发送图片消息
    override fun sendFileMessage(imagePath: String, thumbPath: String, targetId: String, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onProgress: (MessageBean, Int) -> Unit, onError: (MessageBean) -> Unit) {
        val fmImagePath = if (imagePath.startsWith("file://")) imagePath else "file://$imagePath"
        val fmThumbPath = if (thumbPath.startsWith("file://")) thumbPath else "file://$thumbPath"
        val imageUri = Uri.parse(fmImagePath)
        val thumbUri = Uri.parse(fmThumbPath)
        val type = Conversation.ConversationType.PRIVATE

        // The thumbnail URI is passed first and the full image second.
        val content = ImageMessage.obtain(thumbUri, imageUri)

        val opts = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating the bitmap's
        // pixels.
        opts.inJustDecodeBounds = true
        // decodeFile takes a filesystem path, so the raw imagePath is used here rather than the
        // URI built above.
        BitmapFactory.decodeFile(imagePath, opts)
        val width = opts.outWidth
        val height = opts.outHeight
        // The measured width and height ride along in extra, so receivers can read the image's
        // size.
        content.extra = "$width" + "" + "$height"

        attachUserInfo(content)

        // Unlike the other sends, this call takes the conversation type and target directly
        // instead of a Message, and its callback adds upload progress.
        RongIMClient.getInstance().sendImageMessage(type, targetId, content, null, null, object : RongIMClient.SendImageMessageCallback() {

            override fun onAttached(message: Message) {
                onAttached(message.toMessageBean())
            }

            override fun onSuccess(message: Message) {
                val bean = message.toMessageBean()
                onSuccess(bean)

                rLog("$targetId" + ((bean.content as? ImageMsg)?.path))
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                val bean = message.toMessageBean()
                onError(bean)

                rLog("$targetId" + ((bean.content as? ImageMsg)?.path) + errorCode.message + "` : " + errorCode.value)
            }

            override fun onProgress(message: Message, i: Int) {
                // The progress value from the SDK is forwarded unchanged.
                onProgress(message.toMessageBean(), i)
            }
        })
    }

    override fun sendLocationMessage2(targetId: String, latitude: Double, longitude: Double, poiName: String, address: String, thumbPath: String, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit) {
        val fmThumbPath = if (thumbPath.startsWith("file://")) thumbPath else "file://$thumbPath"
        val thumbUri = Uri.parse(fmThumbPath)
        val message = LocationMessage.obtain(latitude, longitude, poiName, thumbUri)
        // The address is stored in extra because LocationMessage.obtain accepts only coordinates,
        // POI name and thumbnail.
        message.extra = address

        val type = Conversation.ConversationType.PRIVATE
        attachUserInfo(message)
        val rongYunMessage = Message.obtain(targetId, type, message)

        rLog("$targetId$poiName`")

        RongIMClient.getInstance().sendLocationMessage(rongYunMessage, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                onAttached(message.toMessageBean())

            }

            override fun onSuccess(message: Message) {
                onSuccess(message.toMessageBean())
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                onError(message.toMessageBean())

            }
        })
    }

    /**
     * Builds a GiftMessage from the nickname, gift name, image URL, intimacy and count, then sends
     * it through the shared path.
     */
    override fun sendImageMessage2(targetId: String, nickname: String, giftName: String, giftImage: String, intimacy: Int, num: Int, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit) {
        val messageContent = GiftMessage()
        messageContent.nickname = nickname
        messageContent.giftName = giftName
        messageContent.imageUrl = giftImage
        messageContent.intimacy = intimacy
        messageContent.num = num

        sendContent(targetId, messageContent, onAttached, onSuccess, onError)

    }

    /**
     * Builds a TeamMessage from the title, image URL and activity id, then sends it through the
     * shared path.
     */
    override fun sendVoiceMessage(targetId: String, title: String, image: String, activityId: Long, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit) {
        val messageContent = TeamMessage()
        messageContent.title = title
        messageContent.imageUrl = image
        messageContent.activityId = activityId

        sendContent(targetId, messageContent, onAttached, onSuccess, onError)

    }

    /**
     * Builds a GameMessage from the id, title, image, store and room, then sends it through the
     * shared path.
     */
    override fun sendGiftMessage(targetId: String, id: Long, title: String, image: String, store: String, room: String, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit) {
        val messageContent = GameMessage()
        messageContent.id = id
        messageContent.title = title
        messageContent.imageUrl = image
        messageContent.store = store
        messageContent.room = room
        // enter_type and ext_value are fixed values, so every message sent from this method
        // carries the same ones.
        messageContent.enter_type = 2
        messageContent.ext_value = ""

        sendContent(targetId, messageContent, onAttached, onSuccess, onError)
    }

    /**
     * Shared sender for custom contents: it attaches user info, wraps the content for a private
     * conversation and relays the three callbacks without logging.
     */
    fun sendContent(targetId: String, messageContent: MessageContent, onAttached: (MessageBean) -> Unit, onSuccess: (MessageBean) -> Unit, onError: (MessageBean) -> Unit) {
        val type = Conversation.ConversationType.PRIVATE
        attachUserInfo(messageContent)
        val message = Message.obtain(targetId, type, messageContent)
        RongIMClient.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                onAttached(message.toMessageBean())

            }

            override fun onSuccess(message: Message) {
                onSuccess(message.toMessageBean())
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                onError(message.toMessageBean())

            }
        })
    }

    fun attachUserInfo(content: MessageContent) {
        // The non-null assertion throws a NullPointerException when no user is logged in, which
        // aborts the send before anything reaches RongIM.
        val user = LoginManager.currentUser!!
        val userInfo = UserInfo(user.user_id, user.nickname, Uri.parse(user.icon))
        content.userInfo = userInfo
    }

}
