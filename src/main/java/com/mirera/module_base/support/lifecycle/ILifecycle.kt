package com.mirera.module_base.support.lifecycle

/** 生命周期统一接口 */
interface ILifecycle {
    // 销毁
    fun onDestroy()
    // 页面暂停
    fun onPause()
    // 页面恢复
    fun onResume()
    // 页面展示
    fun onStart()
    // 页面停止
    fun onStop()
}
