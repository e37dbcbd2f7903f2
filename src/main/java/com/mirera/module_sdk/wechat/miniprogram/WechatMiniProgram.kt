/*
 * Launches a WeChat mini program page to pay an order. When WeChat is not installed it only shows
 * a toast; otherwise it sends a launch request through the inherited api for the release build.
 */
package com.mirera.module_sdk.wechat.miniprogram

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.mirera.module_base.sdk.miniprogram.WechatMiniProgramInterface
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.showToast
import com.mirera.module_sdk.R
import com.mirera.module_sdk.wechat.WechatApiBase

/**
 * 微信小程序SDK具体实现
 */
@Route(path = "/sdk/mini_program/wechat")
class WechatMiniProgram : WechatApiBase(), WechatMiniProgramInterface {

    /**
     * 拉起微信小程序支付
     * @param orderToken 订单token
     */
    override fun launchMiniProgram(orderToken: String) {
        if (!isWechatInstalled()) {
            showToast(R.string.sdk_share_wechat_not_installed)
            return
        }
        val token = LoginManager.instance.getToken()
        val req = WXLaunchMiniProgram.Req()
        req.userName = gm.i(R.string.sdk_wechat_mini_program_username)
        // The order token and the logged-in user's token both travel as query parameters,
        // order_token and token, on the opened page path.
        req.path = "module-app-pay/pages/index?order_token=${orderToken}&token=${token}"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//正式版
        api?.sendReq(req)
    }
}
