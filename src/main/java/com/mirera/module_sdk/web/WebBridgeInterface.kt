/*
 * Turns web-page calls into native actions: a page passes a URL string to handle, and the URL's
 * host selects the branch. An "open-app" URL carries an encoded target that is opened with an
 * ACTION_VIEW intent. A "native" URL carries a type parameter that picks one of three things: a
 * routed page, a WeChat share through the lazily fetched share service, or a change to the owning
 * fragment. Share outcomes end in showToastAndDeleteFile, and every parameter used for sharing or
 * app opening passes through decodeUrl first.
 */
package com.mirera.module_sdk.web

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_base.sdk.share.WechatShareInterface
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.utils.UrlUtil
import com.mirera.module_sdk.R
import java.io.File
import java.net.URI
import java.net.URLDecoder
import java.util.TreeMap

class WebBridgeInterface(private val fragment: BaseFragment) {
    /**
     * Resolved on first use through gm.a and cast to a nullable type, so a null lookup result
     * stays null and the share branches stop with a toast instead of sharing.
     */
    private val wechatShare by lazy { gm.a("/sdk/share/wechat") as WechatShareInterface? }

    /**
     * The WebView calls this on its own background thread, not the main thread; hosts other than
     * "open-app" and "native", and unknown types, fall through with no effect.
     */
    @JavascriptInterface
    fun handle(url: String) {
        // A string that java.net.URI cannot parse makes this constructor throw URISyntaxException
        // before any branch runs.
        val uri = URI(url)
        val host = uri.host
        Log.e("WebBridgeInterface", "handle: url = $url")
        if (host == "open-app") {
            val result = UrlUtil.getParams(url)
            val scheme = result["url"]
            // A missing or empty url parameter ends the call silently, without a toast.
            if (scheme.isNullOrEmpty()) return
            val openUrl = decodeUrl(scheme)
            Log.e("openApp", "url: $openUrl")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(openUrl))
            // NEW_TASK lets startActivity work even when the context from ContextManager is not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Any failure to start, such as no installed app handling the scheme, shows the
            // not-installed message instead.
            try {
                ContextManager.getContext().startActivity(intent)
            } catch (exception: Exception) {
                exception.printStackTrace()
                showToast(R.string.sdk_app_not_installed)
            }
        } else if (host == "native") {
            val results = UrlUtil.getParams(url)
            // A missing type ends the call; the same early return applies to each required
            // parameter below.
            val type = results["type"] ?: return
            when (type) {
                "game-replay" -> {
                    val room_game_id = results["room_game_id"] ?: return
                    // toLongOrNull yields null for a non-numeric id such as "abc", and that null
                    // is still passed on under key_room_game_id.
                    gm.b(
                        "/home/fragment/record_game_detail",
                        "key_room_game_id" to room_game_id.toLongOrNull()
                    )
                }
                "open-player-page" -> {
                    // The user id is forwarded as the raw string, unlike the numeric room id
                    // above.
                    val id = results["user_id"] ?: return
                    gm.b(
                        "/friend/fragment/info",
                        "key_user_id" to id
                    )
                }
                "open-prop-store" -> {
                    gm.b("/home/fragment/props_mall")
                }
                "share-to-wechat" -> {
                    val title = results["title"] ?: ""
                    val description = results["description"] ?: ""
                    val userName = results["userName"] ?: ""
                    // path is the only required share field; the others default to empty strings,
                    // which decode to empty strings.
                    val path = results["path"] ?: return
                    val webpageUrl = results["webpageUrl"] ?: ""
                    val imageUrl = results["imageUrl"] ?: ""

                    val shareTitle = decodeUrl(title)
                    val shareDescription = decodeUrl(description)
                    val miniProgramId = decodeUrl(userName)
                    val miniProgramPath = decodeUrl(path)
                    val shareWebpageUrl = decodeUrl(webpageUrl)
                    val shareImageUrl = decodeUrl(imageUrl)

                    // Reading wechatShare here triggers its lazy lookup on the first share
                    // request.
                    if (wechatShare == null) {
                        showToast("第三方库未加载")
                        return
                    }

                    // Each outcome callback shows its own message and schedules the image path for
                    // deletion, so imageUrl is treated as a local file path.
                    wechatShare?.shareToMiniProgram(
                        shareTitle,
                        shareDescription,
                        miniProgramId,
                        miniProgramPath,
                        shareImageUrl,
                        shareWebpageUrl,
                        onSuccess = {
                            showToastAndDeleteFile(R.string.base_share_success, shareImageUrl)
                        },
                        onCancel = {
                            showToastAndDeleteFile(R.string.base_share_cancel, shareImageUrl)
                        },
                        onError = {
                            showToastAndDeleteFile(R.string.base_share_failed, shareImageUrl)
                        }
                    )
                }
                "share-to-wechat-time-line" -> {
                    val title = results["title"] ?: ""
                    val description = results["description"] ?: ""
                    val contentUrl = results["contentUrl"] ?: ""
                    val imageUrl = results["imageUrl"] ?: ""

                    val shareTitle = decodeUrl(title)
                    val shareDescription = decodeUrl(description)
                    val shareContentUrl = decodeUrl(contentUrl)
                    val shareImageUrl = decodeUrl(imageUrl)

                    if (wechatShare == null) {
                        showToast("第三方库未加载")
                        return
                    }
                    // Adds a t parameter holding the current time in milliseconds, so two shares
                    // of the same content URL carry different t values.
                    val finalUrl =
                        UrlUtil.addParam(shareContentUrl, "t", System.currentTimeMillis().toString())
                    wechatShare?.shareToMoment(
                        shareTitle,
                        shareDescription,
                        finalUrl,
                        shareImageUrl,
                        onSuccess = {
                            showToastAndDeleteFile(R.string.base_share_success, shareImageUrl)
                        },
                        onCancel = {
                            showToastAndDeleteFile(R.string.base_share_cancel, shareImageUrl)
                        },
                        onError = {
                            showToastAndDeleteFile(R.string.base_share_failed, shareImageUrl)
                        }
                    )
                }
                "hide-nav" -> {
                    // The action bar goes to gm.d only when the fragment has one; otherwise the
                    // block does nothing.
                    gm.b {
                        fragment.actionBar?.let { gm.d(it) }
                    }
                }
                "close" -> {
                    // As with hide-nav, the fragment call sits inside a gm.b block rather than
                    // running directly on the bridge thread.
                    gm.b {
                        fragment.closePage()
                    }
                }
            }
        }
    }

    /**
     * 通过“微信分享”反馈的接口分享后需删除图片文件
     */
    private fun showToastAndDeleteFile(msg: Int, imageUrl: String) {
        showToast(msg)
        // deleteOnExit only registers the file for removal at VM shutdown; nothing is deleted when
        // the callback runs, and a missing file raises no error.
        File(imageUrl).deleteOnExit()
    }


    /**
     * @param url 需要解码的url
     * @return 解码后的url
     */
    private fun decodeUrl(url: String): String {
        // The single-argument decode uses the platform default charset and turns '+' into a space,
        // so "a%20b+c" becomes "a b c"; a malformed escape such as "%G1" throws
        // IllegalArgumentException.
        return URLDecoder.decode(url)
    }
}
