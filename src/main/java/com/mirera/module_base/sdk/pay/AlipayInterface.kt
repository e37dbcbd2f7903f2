package com.mirera.module_base.sdk.pay

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 支付宝支付服务接口
 * 用于调用支付宝支付SDK功能
 */
interface AlipayInterface: IProvider{

    /**
     * 执行支付宝支付
     * @param activity 当前Activity
     * @param orderInfo 订单信息字符串
     * @param onSuccess 支付成功回调
     * @param onCancel 取消支付回调
     * @param onError 支付失败回调
     */
    fun pay(
        activity: Activity,
        orderInfo: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    )
}
