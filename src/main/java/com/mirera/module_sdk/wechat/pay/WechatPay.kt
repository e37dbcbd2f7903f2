/*
 * Starts a WeChat payment from the order fields passed in and routes the outcome back to the
 * caller. pay wraps the caller's three lambdas in a listener stored in the companion, so it
 * outlives the call. It then fills a PayReq and sends it through the inherited api.
 */
package com.mirera.module_sdk.wechat.pay

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.tencent.mm.opensdk.modelpay.PayReq
import com.mirera.module_base.sdk.pay.WechatPayInterface
import com.mirera.module_frame.ext.showToast
import com.mirera.module_sdk.R
import com.mirera.module_sdk.wechat.WechatApiBase

/**
 * 微信支付SDK具体实现
 */
@Route(path = "/sdk/pay/wechat")
class WechatPay : WechatApiBase(), WechatPayInterface {

    /**
     * Only one listener is held, so a later pay call replaces an earlier call's callbacks, and
     * nothing here clears it.
     */
    companion object {
        var payResultListener: PayResultListener? = null
    }

    /**
     * 调用微信支付
     * @param partnerId 商户id
     * @param prepayId 订单id
     * @param nonceStr 随机字符串id
     * @param extData 额外数据
     * @param timeStamp 时间戳
     * @param sign 签名
     * @param onSuccess 成功回调
     * @param onCancel 取消回调
     * @param onError 错误回调
     */
    override fun pay(
        partnerId: String,
        prepayId: String,
        nonceStr: String,
        extData: String?,
        timeStamp: String,
        sign: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    ) {
        // If WeChat is missing, the early return leaves the previous listener in place and none of
        // this call's callbacks ever fire.
        if (!isWechatInstalled()) {
            showToast(R.string.sdk_share_wechat_not_installed)
            return
        }
        // This is assigned before sendReq, so the callbacks are already in place when the request
        // goes out.
        payResultListener = object : PayResultListener {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onError(message: String?) {
                onError.invoke(message)
            }

            override fun onCancel() {
                onCancel.invoke()
            }
        }
        val req = PayReq()
        req.appId = gm.i(R.string.sdk_wechat_app_id)
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.packageValue = "Sign=WXPay"//统一传入"Sign=WXPay"
        req.nonceStr = nonceStr
        req.sign = sign
        req.timeStamp = timeStamp
        api?.sendReq(req)
    }
}
