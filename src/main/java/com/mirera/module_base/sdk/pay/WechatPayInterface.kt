package com.mirera.module_base.sdk.pay

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 微信支付服务接口
 * 用于调用微信支付SDK功能
 */
interface WechatPayInterface: IProvider{

    /**
     * 执行微信支付
     * @param partnerId 商户号
     * @param prepayId 预支付ID
     * @param nonceStr 随机字符串
     * @param extData 额外数据
     * @param timeStamp 时间戳
     * @param sign 签名
     * @param onSuccess 支付成功回调
     * @param onCancel 取消支付回调
     * @param onError 支付失败回调
     */
    fun pay(
        partnerId: String,
        prepayId: String,
        nonceStr: String,
        extData: String?,
        timeStamp: String,
        sign: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    )
}
