package com.mirera.module_base.sdk.pay

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Google支付服务接口
 * 用于调用Google支付SDK功能
 */
interface GooglePayInterface: IProvider{

    /**
     * 执行Google支付
     * @param productId Google Play商品ID
     * @param onSuccess 支付成功回调
     * @param onCancel 取消支付回调
     * @param onError 支付失败回调
     */
    fun pay(
        productId: String,
        onSuccess: (subscriptionJson: String) -> Unit,
        onCancel: () -> Unit,
        onError: (String) -> Unit
    )
}
