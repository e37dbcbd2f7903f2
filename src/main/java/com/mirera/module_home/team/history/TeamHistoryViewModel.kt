package com.mirera.module_home.team.history

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred

class TeamHistoryViewModel: BaseListViewModel(){

    override fun requestPage(currentPageIndex: Any, loadSize: Int): Deferred<Any> {
        // This casts the key to Int. A key of any other type throws ClassCastException before the
        // request is made.
        currentPageIndex as Int
        return getApi<Apis>().getTeamHistoryList(currentPageIndex,loadSize)
    }

}
