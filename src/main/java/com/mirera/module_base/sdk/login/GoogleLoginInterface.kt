package com.mirera.module_base.sdk.login

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Google登录服务接口
 * 用于调用Google登录SDK功能
 */
interface GoogleLoginInterface : IProvider, FragmentLoginInterface {

    /**
     * 执行Google登录
     * @param onSuccess 登录成功回调，参数：userId, email, displayName, idToken
     * @param onCancel 取消登录回调
     * @param onError 登录失败回调
     */
    fun login(
        onSuccess: (userId: String, email: String, displayName: String, idToken: String) -> Unit = { _, _, _, _ -> },
        onCancel: () -> Unit = {},
        onError: (String?) -> Unit = {}
    )
}
