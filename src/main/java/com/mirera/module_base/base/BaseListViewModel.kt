/*
 * Gives SuperListViewModel Int page keys: a load without a key asks for page 1, and the
 * neighbouring pages are one less and one more.
 */
package com.mirera.module_base.base

import androidx.paging.PagingSource

/**********************************************************************
 * @Description: 提供默认页数为Int类型的ViewModel
 *********************************************************************/
abstract class BaseListViewModel<Api, T : Any> : SuperListViewModel<Api, T, Int>() {

    override fun getKeyFromParams(params: PagingSource.LoadParams<Int>): Int {
        // For example, the first load has a null key and gets page 1, whose next key is 2.
        return params.key ?: 1
    }

    override fun getPrevKey(currentPage: Int, data: List<T>): Int {
        return currentPage - 1
    }

    override fun getNextKey(currentPage: Int, data: List<T>): Int {
        return currentPage + 1
    }
}
