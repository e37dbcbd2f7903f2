/*
 * Starts a WeChat authorization request. It keeps the caller's callbacks and a random state string
 * in static fields, and WechatEntryActivity later compares that string with the response. Each
 * call replaces the previous listener and state, so every result goes to the latest request's
 * callbacks.
 */
package com.mirera.module_sdk.wechat.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.mirera.module_base.sdk.login.WechatLoginInterface
import com.mirera.module_frame.ext.showToast
import com.mirera.module_sdk.R
import com.mirera.module_sdk.wechat.WechatApiBase
import java.util.UUID

@Route(path = "/sdk/login/wechat")
class WechatLogin : WechatApiBase(), WechatLoginInterface {
    companion object {
        var listener: LoginResultListener? = null
        internal var state: String? = null
    }
    /**
     * 登陆目前只支持登录微信，不可拉取微信好友列表和注销，有需求可自行扩展
     */
    override fun login(onSuccess: (code: String) -> Unit, onCancel: () -> Unit, onError: (String?) -> Unit){
        // Relies on init having created the shared api; without it, this always shows the
        // not-installed toast and returns.
        if (isWechatInstalled().not()) {
            showToast(R.string.sdk_share_wechat_not_installed)
            return
        }
        listener = object : LoginResultListener{
            override fun onSuccess(code: String) {
                onSuccess.invoke(code)
            }

            override fun onCancel() {
                onCancel.invoke()
            }

            override fun onError(message: String?) {
                onError.invoke(message)
            }

        }
        // Gives wx_login_ followed by 32 hex digits, which is the UUID with its four dashes
        // removed.
        val requestState = "wx_login_" + UUID.randomUUID().toString().replace("-", "")
        WechatLogin.state = requestState
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo" // 用于应用授权作用域，此处为获取用户信息
            state = requestState // 用于保持请求调用着与请求结果之间的状态
        }
        api?.sendReq(req)
    }
}
