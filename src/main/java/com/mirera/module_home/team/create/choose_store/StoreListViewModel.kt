/*
 * Holds the current search keyword and builds each page request from it, the page key and size,
 * and the coordinates stored on TeamListViewModel.
 */
package com.mirera.module_home.team.create.choose_store

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_home.net.Apis
import com.mirera.module_home.team.list.TeamListViewModel

class StoreListViewModel : BaseListViewModel<Apis, StoreListBean>() {

    /**
     * Empty by default; the fragment sets it, then refreshes.
     */
    var searchKeyword: String = ""

    /**
     * Missing coordinates are sent as 0.0.
     */
    override fun requestPage(key: Int, pageSize: Int) =
        api.getStoreListTeam(
            searchKeyword,
            key,
            pageSize,
            TeamListViewModel.longitude ?: 0.0,
            TeamListViewModel.latitude ?: 0.0
        )
}
