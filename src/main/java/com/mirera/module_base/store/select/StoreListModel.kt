/*
 * Holds the coordinates and search key that StoreListFragment writes, and builds each page request
 * from them.
 */
package com.mirera.module_base.store.select

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.StoreBean
import com.mirera.module_base.net.Apis
import kotlinx.coroutines.Deferred

class StoreListModel : BaseListViewModel<Apis, StoreBean>() {

    var longitude: Double? = null// 经度
    var latitude: Double? = null// 纬度

    // 搜索关键字
    var searchKey: String = ""

    override fun requestPage(pageId: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        // Without both coordinates it returns null instead of a request; the !! only run after
        // that check.
        return if (longitude != null && latitude != null) {
            getApi().getStoreList(
                searchKey,
                pageId,
                pageSize,
                longitude!!,
                latitude!!
            )
        } else null
    }
}
