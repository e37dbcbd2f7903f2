/*
 * Shares an image into a WeChat chat or Moments through a lazily resolved WechatShareInterface and
 * shows a toast with the outcome.
 */
package com.mirera.module_base.preview_image

import android.content.Context
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_base.sdk.share.WechatShareInterface
import com.mirera.module_base.share.SharePlatformEnum
import com.mirera.module_frame.ext.showToast

/**
 * The preview's WeChat share: the image goes to a chat, or to Moments, through the WeChat share service.
 */
internal class PreviewImageActivityWechatShare {
    /**
     * Resolved once, on first use, and may stay null.
     */
    private val service: WechatShareInterface? by lazy {
        gm.a("/sdk/share/wechat", null as Context?, 1) as WechatShareInterface?
    }

    fun share(context: Context, imageUrl: String, platform: SharePlatformEnum) {
        // With no service, a toast is shown and nothing is shared.
        val share = service ?: return showToast("第三方库未加载")
        // Any platform other than MOMENT goes to a chat.
        val shareFunc = if (platform == SharePlatformEnum.MOMENT) share::shareToMoment else share::shareToWechat
        // The title is the app name and the description is empty.
        shareFunc(context.getString(R.string.base_app_name), "", imageUrl, imageUrl,
            { showToast(R.string.base_share_success) }, { showToast(R.string.base_share_cancel) },
            { showToast(R.string.base_share_failed) })
    }
}
