/*
 * Loads pages of a store's activity list for the team screen and publishes each response's total
 * as teamCount.
 */
package com.mirera.module_business.store.team

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.ListBean
import com.mirera.module_business.net.Apis
import com.mirera.module_business.store.details.StoreTeamBean
import kotlinx.coroutines.Deferred

class StoreTeamListViewModel : BaseListViewModel<Apis, StoreTeamBean>() {

    var storeId: Long? = null
    val teamCount = MutableLiveData<Int>()

    override fun requestPage(
        page: Int,
        pageSize: Int
    ): Deferred<BaseBean<*>>? {
        // When storeId is null, no request is made and null is returned.
        return storeId?.let { getApi().getStoreActivityList(it, page, pageSize) }
    }
    override fun extractList(bean: BaseBean<*>): List<StoreTeamBean> {
        // The total falls back to 0 when data is not a ListBean or when its total is null.
        teamCount.postValue((bean.data as? ListBean<*>)?.total ?: 0)
        val list = super.extractList(bean)
        return list
    }
}
