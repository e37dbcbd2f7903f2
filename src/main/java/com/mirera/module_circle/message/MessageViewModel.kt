package com.mirera.module_circle.message

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListIdKeyViewModel
import com.mirera.module_circle.net.Apis
import kotlinx.coroutines.Deferred

class MessageViewModel: BaseListIdKeyViewModel() {
    val noticeLiveList = MutableLiveData<Any>()
    override fun loadPage(key: String, page: Int): Deferred<*> {
        return (apis as Apis).getNotices(key, page)
    }

    override fun getNextKey(key: String, list: List<*>): Any {
        // The next key is always empty, whatever the list holds.
        return ""
    }

    override fun getFirstKey(key: String, list: List<*>): Any {
        // The key is the first notice's id; an empty list or a null id gives "".
        return (list.firstOrNull() as NoticeBean?)?.id ?: ""
    }

    override fun getPageSize(): Int {
        return 20
    }
}
