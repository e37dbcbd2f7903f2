/*
 * Builds WeChat share requests for a chat, the timeline or a mini program card, and sends them
 * through the inherited api. Each public entry point first checks that WeChat is installed, then
 * puts its three callbacks into the single companion listener, so each new share replaces the
 * callbacks of any earlier one. The message is then built inside a block passed to gm.a, with
 * thumbnails taken from a local file or downloaded over HTTP. Every built message goes out through
 * sendMessage, which tags it with the chosen scene.
 */
package com.mirera.module_sdk.wechat.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.mirera.module_base.sdk.share.WechatShareInterface
import com.mirera.module_frame.ext.showToast
import com.mirera.module_sdk.R
import com.mirera.module_sdk.wechat.WechatApiBase
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Registers the class with ARouter under this path, so callers can obtain it by route rather than
 * by type.
 */
@Route(path = "/sdk/share/wechat")
class WechatShare : WechatApiBase(), WechatShareInterface {

    companion object {
        /**
         * Exposed as a plain static field for Java callers; it holds only the callbacks of the
         * most recent share that passed its checks.
         */
        @JvmField
        var shareResultListener: ShareResultListener? = null
    }

    override fun shareToWechat(
        title: String,
        description: String,
        contentUrl: String,
        imageUrl: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    ) {
        // Returning here happens before the listener is replaced, so a failed check keeps the
        // earlier callbacks and calls none of the new ones.
        if (!isWechatInstalled()) {
            showToast(R.string.sdk_share_wechat_not_installed)
            return
        }

        shareResultListener = object : ShareResultListener {
            override fun onSuccess() = onSuccess.invoke()
            override fun onCancel() = onCancel.invoke()
            override fun onError(errorMessage: String?) = onError.invoke(errorMessage)
        }

        // WXSceneSession targets a single chat.
        shareMessage(title, description, contentUrl, imageUrl, SendMessageToWX.Req.WXSceneSession)
    }

    override fun shareToMoment(
        title: String,
        description: String,
        contentUrl: String,
        imageUrl: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    ) {
        if (!isWechatInstalled()) {
            showToast(R.string.sdk_share_wechat_not_installed)
            return
        }

        // A null api counts as 0, so it fails this check and shows the same unsupported toast as
        // an old client.
        if ((api?.wxAppSupportAPI ?: 0) < 0x21020001) {
            showToast(R.string.sdk_share_wechat_moment_not_support)
            return
        }

        shareResultListener = object : ShareResultListener {
            override fun onSuccess() = onSuccess.invoke()
            override fun onCancel() = onCancel.invoke()
            override fun onError(errorMessage: String?) = onError.invoke(errorMessage)
        }

        // WXSceneTimeline posts to the moments feed rather than a chat.
        shareMessage(title, description, contentUrl, imageUrl, SendMessageToWX.Req.WXSceneTimeline)
    }

    fun shareMessage(
        title: String,
        description: String,
        contentUrl: String,
        imageUrl: String,
        scene: Int
    ) {
        gm.a {
            val msg = WXMediaMessage().apply {
                this.title = title
                this.description = description
            }
            //分享本地图片
            if (imageUrl.startsWith("http").not() && (imageUrl.endsWith(".png") || imageUrl.endsWith(
                    ".jpg"
                ))) {
                // This branch runs only for a path that does not start with "http" and ends in
                // ".png" or ".jpg". Any exception here falls through to sendMessage with whatever
                // was set before it.
                try {
                    val file = File(imageUrl)
                    FileInputStream(file).use { stream ->
                        val bmp = BitmapFactory.decodeStream(stream)
                        // WeChat receives the string form of the value returned for this file and
                        // its package name, not the raw file path.
                        val uri = gm.a(file, "com.tencent.mm")
                        val imageObject = WXImageObject()
                        imageObject.setImagePath(uri.toString())
                        msg.mediaObject = imageObject
                        setThumb(msg, bmp)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                //网页
                val webEntity = WXWebpageObject().apply {
                    // contentUrl becomes the link even when imageUrl is a local file with another
                    // extension.
                    webpageUrl = contentUrl
                }
                msg.mediaObject = webEntity

                //缩略图
                if (imageUrl.startsWith("http").not()) {
                    // An empty imageUrl leaves the message without a thumbnail. Otherwise the
                    // file's bytes are used as they are, without scaling or recompressing.
                    if(imageUrl.isNotEmpty()){
                        try{
                            msg.thumbData = File(imageUrl).readBytes()
                        }catch (e: Exception) {
                            e.printStackTrace()
                            // Leaves the block, so this share sends nothing.
                            return@a
                        }
                    }
                } else {
                    // 网络图片需要下载; a failed download sends the web page without a thumbnail.
                    setRemoteThumb(msg, imageUrl)
                }
            }

            sendMessage(msg, scene)
        }
    }

    /**
     * Encodes as JPEG at quality 95 unless told otherwise.
     */
    private fun compressBitmap(bitmap: Bitmap, quality: Int = 95): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
        return output.toByteArray()
    }

    override fun shareToMiniProgram(
        title: String,
        description: String,
        userName: String,
        path: String,
        imageUrl: String,
        contentUrl: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    ) {
        if (!isWechatInstalled()) {
            showToast(R.string.sdk_share_wechat_not_installed)
            return
        }

        shareResultListener = object : ShareResultListener {
            override fun onSuccess() = onSuccess.invoke()
            override fun onCancel() = onCancel.invoke()
            override fun onError(errorMessage: String?) = onError.invoke(errorMessage)
        }

        gm.a {
            val miniProgram = WXMiniProgramObject().apply {
                // An empty userName falls back to the value gm.i returns for this resource.
                this.userName = userName.ifEmpty { gm.i(R.string.sdk_wechat_mini_program_username) }
                this.path = path
                this.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                // The card also carries contentUrl as its webpageUrl.
                this.webpageUrl = contentUrl
            }

            val msg = WXMediaMessage(miniProgram).apply {
                this.title = title
                this.description = description
            }

            // 添加缩略图
            // The thumbnail is optional; a failed download or decode still sends the message.
            setRemoteThumb(msg, imageUrl)

            // Mini program cards always go to a chat, never to the timeline.
            sendMessage(msg, SendMessageToWX.Req.WXSceneSession)
        }
    }

    /** Downloads the image at [url] as the message's 100×100 thumbnail; a failed download or decode leaves none. */
    private suspend fun setRemoteThumb(msg: WXMediaMessage, url: String) {
        try {
            downloadImage(url)?.use { stream -> setThumb(msg, BitmapFactory.decodeStream(stream)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Sets [bmp], scaled to 100×100, as the message's thumbnail, and recycles both bitmaps. */
    private fun setThumb(msg: WXMediaMessage, bmp: Bitmap) {
        // Scales to a fixed 100×100 whatever the source aspect ratio, so a 400×200 image is
        // squeezed to half its width relative to its height.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
        msg.thumbData = compressBitmap(thumbBmp)
        // Both bitmaps are recycled once the JPEG bytes exist, so the caller's bitmap is unusable
        // afterwards.
        bmp.recycle()
        thumbBmp.recycle()
    }

    /**
     * Returns the open body stream only on HTTP 200, and the caller closes it with use. Other
     * statuses disconnect and return null, as do exceptions. Only the connect timeout is set, at
     * 10 seconds.
     */
    private suspend fun downloadImage(url: String): InputStream? {
        return try {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10000
                requestMethod = "GET"
            }
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream
            } else {
                connection.disconnect()
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun sendMessage(msg: WXMediaMessage, scene: Int) {
        api?.sendReq(
            SendMessageToWX.Req().apply {
                // Every request is tagged "webpage" plus the current milliseconds, whatever the
                // message kind.
                transaction = "webpage" + System.currentTimeMillis()
                message = msg
                this.scene = scene
            })
    }
}
