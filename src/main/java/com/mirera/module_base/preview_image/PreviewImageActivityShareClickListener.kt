package com.mirera.module_base.preview_image

import com.mirera.module_base.R
import com.mirera.module_base.share.SharePlatformEnum
import com.mirera.module_frame.ext.showToast

/**
 * The preview's share sheet: saving asks for the storage permission, WeChat and Moments go through the WeChat share
 * service, Facebook through its share service, a friend through the friend chooser and the chat.
 */
internal class PreviewImageActivityShareClickListener(
    private val activity: PreviewImageActivity,
    private val imageUrl: String
) : (SharePlatformEnum) -> Unit {
    override fun invoke(platform: SharePlatformEnum) {
        when (platform) {
            SharePlatformEnum.SAVE_PIC -> activity.checkPermission()
            SharePlatformEnum.WECHAT, SharePlatformEnum.MOMENT -> activity.wechatShare.share(activity, imageUrl, platform)
            SharePlatformEnum.FACEBOOK -> activity.facebookShare?.shareToFacebook(activity, imageUrl,
                { showToast(R.string.base_share_success) }, { showToast(R.string.base_share_cancel) },
                { showToast(R.string.base_share_failed) }) ?: showToast("第三方库未加载")
            SharePlatformEnum.FRIEND -> activity.shareToFriend(imageUrl)
        }
    }
}
