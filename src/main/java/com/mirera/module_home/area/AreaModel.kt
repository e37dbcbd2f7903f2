/*
 * Loads the area list for the current search word in one request and flattens the grouped response
 * into heading rows and area rows.
 */
package com.mirera.module_home.area

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred
import java.util.TreeMap

class AreaModel : BaseListViewModel<Apis, AreaBean>() {

    var searchWord: String = ""

    /**
     * Only page key 1 sends a request; any other key returns null.
     */
    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        return when (key) {
            1 -> {
                api.getAreaCodes(searchWord)
            }
            else -> null
        }
    }

    override fun extractList(bean: BaseBean<*>): List<AreaBean> {
        val data = bean.data as? HashMap<String?, List<AreaBean>> ?: return emptyList()
        // Copying the map into a TreeMap orders the groups by key, for example A before B. Keys
        // and values then share that order, so index matches each heading to its group.
        val areas= TreeMap(data)
        val keys = areas.keys.toList()

        val list = arrayListOf<AreaBean>()

        for ((index, value) in areas.values.withIndex()){
            val title = keys[index] ?: ""
            list.add(AreaBean(AreaBean.TYPE_TITLE, title, title, 0))
            list.addAll(value)
        }
        return list
    }



}
