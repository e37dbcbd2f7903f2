package com.mirera.module_base.sdk.login

import androidx.fragment.app.Fragment

/**
 * 需要使用Fragment进行登录的接口基类
 */
interface FragmentLoginInterface {
    /**
     * 附加Fragment到登录插件
     * @param fragment 用于登录的Fragment
     */
    fun attachFragment(fragment: Fragment)
}
