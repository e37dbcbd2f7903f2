/*
 * Fetches team notice pages for BaseListViewModel by passing the page key and size to
 * getTeamNotice.
 */
package com.mirera.module_home.team.notice

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_home.net.Apis
import com.mirera.module_base.bean.BaseBean
import kotlinx.coroutines.Deferred

class TeamNoticeViewModel : BaseListViewModel<Apis, TeamNoticeBean>() {
	override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>> =
			api.getTeamNotice(key, pageSize)
}
