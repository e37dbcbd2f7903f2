/*
 * ARouter provider contract for WeChat sharing: a link to chat, a mini-program card, or a link to
 * Moment. Each method reports success, cancel or an error message through callbacks that do
 * nothing unless supplied.
 */
package com.mirera.module_base.sdk.share

import com.alibaba.android.arouter.facade.template.IProvider

interface WechatShareInterface : IProvider {

    fun shareToWechat(
        title: String, description: String, url: String, thumbUrl: String,
        onSuccess: () -> Unit = {},
        onCancel: () -> Unit = {},
        onError: (String?) -> Unit = {}
    )

    /**
     * Besides the link fields used by the other two methods, this one also takes userName and
     * path.
     */
    fun shareToMiniProgram(
        title: String, description: String, url: String, userName: String, path: String, thumbUrl: String,
        onSuccess: () -> Unit = {},
        onCancel: () -> Unit = {},
        onError: (String?) -> Unit = {}
    )

    fun shareToMoment(
        title: String, description: String, url: String, thumbUrl: String,
        onSuccess: () -> Unit = {},
        onCancel: () -> Unit = {},
        onError: (String?) -> Unit = {}
    )
}
