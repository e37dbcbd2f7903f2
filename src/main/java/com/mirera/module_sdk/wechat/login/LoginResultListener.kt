/*
 * Callbacks through which WechatEntryActivity reports how a login request ended.
 */
package com.mirera.module_sdk.wechat.login

interface LoginResultListener{
    /**
     * 成功的回调
     */
    fun onSuccess(code: String)

    /**
     * 用户取消
     */
    fun onCancel()

    /**
     * 错误
     */
    fun onError(message: String?)
}
