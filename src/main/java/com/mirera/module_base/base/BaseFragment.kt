package com.mirera.module_base.base

import androidx.annotation.LayoutRes

abstract class BaseFragment : SuperActionBarFragment {
    @LayoutRes
    val layoutId: Int

    constructor() : super() {
        // -1 marks that no layout resource was given.
        layoutId = -1
    }

    constructor(@LayoutRes layoutId: Int) : super() {
        this.layoutId = layoutId
    }

    override fun usesActionBarLayout() = true
}
