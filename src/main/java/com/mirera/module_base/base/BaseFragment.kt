/*
 * Abstract action-bar fragment base that stores an optional content layout id, -1 when none is
 * given, and always uses the action-bar layout.
 */
package com.mirera.module_base.base

import androidx.annotation.LayoutRes

abstract class BaseFragment : SuperActionBarFragment {
    @LayoutRes
    val contentLayoutId: Int

    constructor() : super() {
        contentLayoutId = -1
    }

    constructor(@LayoutRes layoutId: Int) : super() {
        this.contentLayoutId = layoutId
    }

    override fun usesActionBarLayout() = true
}
