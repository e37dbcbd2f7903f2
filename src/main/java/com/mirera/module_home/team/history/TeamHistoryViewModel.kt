/*
 * Supplies pages of team history to the base list view model by forwarding the page index and page
 * size to getTeamHistoryList and returning its Deferred.
 */
package com.mirera.module_home.team.history

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.team.list.TeamListBean

class TeamHistoryViewModel: BaseListViewModel<Apis, TeamListBean>(){

    override fun requestPage(currentPageIndex: Int, loadSize: Int): Deferred<BaseBean<*>> {
        currentPageIndex as Int
        return getApi().getTeamHistoryList(currentPageIndex,loadSize)
    }

}
