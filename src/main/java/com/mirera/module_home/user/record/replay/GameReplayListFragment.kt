/*
 * Lists one round's replay actions with refresh and load-more both switched off. The round comes
 * from the "key_day" argument and is copied into the view model's curRound in onInitView, which
 * requestPage then filters on.
 */
package com.mirera.module_home.user.record.replay

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_frame.paging.PagedListAdapterKtx

class GameReplayListFragment : BaseListFragment<GameReplayModel, GameReplayBean.Action>() {

    companion object

    private val day: Int by lazy {
        // Without arguments the round is 0, which makes requestPage return null.
        arguments?.getInt("key_day") ?: 0
    }

    override fun createAdapter(): PagedListAdapterKtx<GameReplayBean.Action> {
        return adapter
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
    }

    private val adapter = GameReplayRvAdapter()

    override fun onInitView() {
        viewModel.curRound = day
    }
}
