package com.mirera.module_base.sdk.miniprogram

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 微信小程序接口
 * 用于跳转到微信小程序
 */
interface WechatMiniProgramInterface: IProvider {

    /**
     * 跳转到指定微信小程序
     * @param programId 小程序ID
     */
    fun launchMiniProgram(programId: String)
}
