package com.mirera.module_home.team.notice

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred

class TeamNoticeViewModel : BaseListViewModel() {
	/**
	 * key must be a Number; null or another type throws here.
	 */
	override fun loadPage(key: Any?, pageSize: Int): Deferred<Any?> =
			api<Apis>().getTeamNotice((key as Number).toInt(), pageSize)
}
