/*
 * Pages notices by id key: requestPage asks the notice API for pageSize items starting from a key,
 * and the next and previous keys come from the ends of each loaded page.
 */
package com.mirera.module_circle.message

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListIdKeyViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_circle.net.Apis
import kotlinx.coroutines.Deferred

class MessageViewModel: BaseListIdKeyViewModel<Apis, NoticeBean>() {
    val noticeLiveList = MutableLiveData<Any>()
    override fun requestPage(key: String, pageSize: Int): Deferred<BaseBean<*>> {
        return api.getNotices(key, pageSize)
    }

    override fun getNextKey(key: String, list: List<NoticeBean>): String {
        // The next page starts after the last notice of this one.
        return list.lastOrNull()?.id ?: ""
    }

    /**
     * An empty page or a null id gives an empty key.
     */
    override fun getPrevKey(key: String, list: List<NoticeBean>): String {
        return list.firstOrNull()?.id ?: ""
    }

    override fun getPageSize(): Int {
        return 20
    }
}
