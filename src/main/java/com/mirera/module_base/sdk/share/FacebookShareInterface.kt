/*
 * ARouter provider contract for sharing an article URL to Facebook from an Activity, reporting the
 * outcome through three callbacks.
 */
package com.mirera.module_base.sdk.share

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface FacebookShareInterface : IProvider {

    fun shareToFacebook(
        context: Activity,
        articleUrl: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    )
}
