/*
 * Shows a store's teams in a paged list. The title starts as a fixed string and is replaced with
 * the team count once the view model reports it. onInitView copies the injected storeId into the
 * view model, and until that copy is made requestPage returns null. Tapping an item passes the
 * team's id on under key_activity_id.
 */
package com.mirera.module_business.store.team

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_business.R
import com.mirera.module_business.store.details.StoreTeamBean
import com.mirera.module_business.store.details.adapter.StoreTeamRvAdapter
import com.mirera.module_frame.paging.PagedListAdapterKtx
import kotlin.jvm.JvmField

@Route(path = "/business/fragment/team")
class StoreTeamListFragment : BaseListFragment<StoreTeamListViewModel, StoreTeamBean>() {
    @JvmField
    @Autowired(name = "key_store_id")
    var storeId: Long = 0L

    private val teamAdapter = StoreTeamRvAdapter()

    override fun usesActionBarLayout(): Boolean {
        return true
    }

    override fun createAdapter(): PagedListAdapterKtx<StoreTeamBean> = teamAdapter

    fun bindStoreId() {
        viewModel.storeId = storeId
    }

    override fun onInitEvent() {
        super.onInitEvent()
        teamAdapter.setOnItemClick { _, _, position ->
            val item = teamAdapter.getItemOrNull(position) ?: return@setOnItemClick
            gm.a("/home/fragment/team_detail",
                Pair("key_activity_id", item.id))
        }
    }

    override fun onInitView() {
        super.onInitView()
        bindStoreId()
        gm.a(this, R.string.business_store_team_title)
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // Each page that is extracted posts a new total, so the title follows the latest response.
        viewModel.teamCount.observe(this) {
            // The action bar title shows the number of teams
            val businessDetailsTeamCount = gm.a(R.string.business_details_team_count, it)
            gm.a(this, businessDetailsTeamCount)
        }
    }
}
