package com.mirera.module_base.sdk.login

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 微信登录服务接口
 */
interface WechatLoginInterface : IProvider {

    /**
     * 执行微信登录
     * @param onSuccess 登录成功回调，参数：授权code
     */
    fun login(
        onSuccess: (code: String) -> Unit = {},
        onCancel: () -> Unit = {},
        onFailed: (String?) -> Unit = {}
    )
}
