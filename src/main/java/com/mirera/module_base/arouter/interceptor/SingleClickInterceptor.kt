/*
 * Stops a repeated ARouter navigation to the same path and key_fragment_path extra within 800 ms.
 * The previous accepted navigation is kept in instance fields.
 */
package com.mirera.module_base.arouter.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

@Interceptor(priority = 9, name = "点击多次拦截器")
class SingleClickInterceptor : IInterceptor {

    private var lastClickTime: Long = 0
    private var lastPath: String = ""
    private var lastFragmentPath: String? = ""

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        val path = postcard.path
        val fragmentPath = postcard.extras.getString("key_fragment_path")
        val currentTime = System.currentTimeMillis()

        // An interrupted call does not update lastClickTime. For example, accepted calls at 1000
        // and blocked calls at 1700 leave the window measured from 1000.
        if (lastPath == path && lastFragmentPath == fragmentPath && currentTime - lastClickTime <= 800) {
            callback.onInterrupt(null)
            return
        }
        lastClickTime = currentTime
        lastPath = path
        lastFragmentPath = fragmentPath

        callback.onContinue(postcard.greenChannel())
    }

    override fun init(context: Context) {
    }
}
