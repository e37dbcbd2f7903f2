/*
 * An ARouter IProvider contract that exposes a single Bugly initialization call.
 */
package com.mirera.module_base.sdk.bugly

import com.alibaba.android.arouter.facade.template.IProvider

interface BuglyInterface: IProvider {
    fun initBugly()
}
