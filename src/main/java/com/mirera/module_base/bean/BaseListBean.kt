package com.mirera.module_base.bean

import androidx.annotation.Keep

/**
 * A response whose data is one page of a list.
 */
@Keep
open class BaseListBean<T> : BaseBean<ListBean<T>>()
