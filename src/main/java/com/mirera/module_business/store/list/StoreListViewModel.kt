/*
 * Builds paged store-list requests and extracts the stores from each response. City and
 * coordinates live in the companion object, so every instance shares them. The search filters
 * belong to each instance. No page can be requested until cityId is set to a nonzero value.
 */
package com.mirera.module_business.store.list

import androidx.lifecycle.MutableLiveData
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.ListBean
import com.mirera.module_business.net.Apis
import com.mirera.module_business.store.filter.StoreFilterBean
import com.mirera.module_business.store.filter.StoreListFilterBean
import kotlinx.coroutines.Deferred

class StoreListViewModel : BaseListViewModel<Apis, StoreListBean.Store>() {
    companion object {
        var cityId:Long = 0L
        var longitude:Double? = null
        var latitude:Double? = null
        var cityLiveData = MutableLiveData<String>()
    }
    /**
     * Read again on every page request, so new filters apply only to pages requested after they
     * are set.
     */
    var searchFilters : List<StoreFilterBean>? = null
    val filterLiveData = MutableLiveData<ListBean<StoreListFilterBean>>()
    override fun requestPage(page: Int, limit: Int): Deferred<BaseBean<*>>? {
        // A cityId of 0 means no city is chosen, so null is returned and no API call is made.
        return if (cityId == 0L) null else {
            val storePostBean = StoreListPostBean()
            storePostBean.city_id = cityId
            storePostBean.lat = latitude
            storePostBean.lon = longitude
            storePostBean.page = page
            storePostBean.limit = limit
            storePostBean.search_arr = searchFilters
            getApi().getStoreList(gm.c(storePostBean))
        }
    }

    override fun extractList(bean: BaseBean<*>): List<StoreListBean.Store> {
        // A response whose data is not a StoreListBean, or whose list is null, yields an empty
        // list.
        return (bean.data as? StoreListBean)?.list ?: emptyList()
    }

}
