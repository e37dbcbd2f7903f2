package com.mirera.module_base.sdk.push

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 文件描述 JPush推送服务接口，用于跨模块调用推送SDK功能
 */
interface JPushInterface: IProvider {

    /**
     * 初始化推送配置
     */
    fun init2()


    /**
     * 设置推送别名
     * @param alias 要设置的别名
     */
    fun setAlias(alias: String)

    /**
     * 清除推送别名
     */
    fun clearAlias()
}
