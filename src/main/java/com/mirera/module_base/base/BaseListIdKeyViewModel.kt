package com.mirera.module_base.base

import androidx.paging.PagingSource

abstract class BaseListIdKeyViewModel<Api, T : Any>: SuperListViewModel<Api, T, String>() {
    /**
     * params.key is ignored, so every load starts from the same key.
     */
    override fun getKeyFromParams(params: PagingSource.LoadParams<String>): String {
        return ""
    }
}
