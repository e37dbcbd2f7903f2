/*
 * Shows team notices as a paged list registered under the route path below. BaseListFragment pairs
 * TeamNoticeViewModel, which fetches pages, with TeamNoticeRvAdapter, which binds rows; this class
 * supplies only the layout choice, title resource, empty-state text and adapter.
 */
package com.mirera.module_home.team.notice

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R

@Route(path = "/home/fragment/notice_list")
class TeamNoticeFragment : BaseListFragment<TeamNoticeViewModel, TeamNoticeBean>(
) {

    override fun usesActionBarLayout(): Boolean {
        return true
    }

	override fun onInitView() {
		super.onInitView()
        gm.a(this, gm.i(R.string.home_team_notice_activity))
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        // Sets the status view's title text from the empty-history string resource.
        viewHelper.setText(R.id.base_status_title, R.string.home_team_history_activity_empty)
    }

    /**
     * Built once as a field initializer, so every createAdapter call returns this same instance.
     */
    val adapter = TeamNoticeRvAdapter()
    override fun createAdapter(): PagedListAdapterKtx<TeamNoticeBean> = adapter
}
