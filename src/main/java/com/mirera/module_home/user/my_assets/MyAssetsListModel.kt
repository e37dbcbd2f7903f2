/*
 * Loads the asset categories as a single page: key 1 issues getMyAssets, and any other key returns
 * null.
 */
package com.mirera.module_home.user.my_assets

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis

import kotlinx.coroutines.Deferred

class MyAssetsListModel : BaseListViewModel<Apis, MyAssetsListBean>() {

    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        if (key == 1) return api.getMyAssets()
        return null
    }
}
