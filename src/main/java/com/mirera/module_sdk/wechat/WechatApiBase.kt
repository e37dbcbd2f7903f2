/*
 * Holds one IWXAPI for all subclasses in a companion field. The first init call creates it and
 * registers it with the app id from resources. Later init calls only store their context.
 */
package com.mirera.module_sdk.wechat

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_sdk.R
import kotlin.properties.Delegates

open class WechatApiBase : IProvider {

    companion object {
        var api: IWXAPI? = null
    }
    protected var mContext: Context by Delegates.notNull()
    fun isWechatInstalled(): Boolean {
        // Returns false while init has not yet created the shared api, whether or not WeChat is
        // installed.
        return api != null && api!!.isWXAppInstalled
    }

    override fun init(context: Context) {
        mContext = context
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, ContextManager.context.getString(R.string.sdk_wechat_app_id), true).also {
                it?.registerApp(ContextManager.context.getString(R.string.sdk_wechat_app_id))
            }
        }
    }
}
