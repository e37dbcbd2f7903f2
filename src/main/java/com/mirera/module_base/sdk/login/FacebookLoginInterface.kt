package com.mirera.module_base.sdk.login

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Facebook登录服务接口
 * 用于调用Facebook登录SDK功能
 */
interface FacebookLoginInterface : IProvider, FragmentLoginInterface {

    /**
     * 执行Facebook登录
     * @param onSuccess 登录成功回调，参数：id, accessToken
     * @param onCancel 取消登录回调
     * @param onError 登录失败回调
     */
    fun login(
        onSuccess: (id: String, accessToken: String) -> Unit = { _, _ -> },
        onCancel: () -> Unit = {},
        onError: (String?) -> Unit = {}
    )
}
