package com.mirera.module_friend.blacklist

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Deferred

/**
 * 黑名单列表ViewModel
 */
class BlacklistViewModel : BaseListViewModel() {
    val addResult = MutableLiveData<ResultBean>()
    val removeResult = MutableLiveData<ResultBean>()

    override fun requestPage(pageKey: Any?, pageSize: Int): Deferred<*> {
        // pageKey must be an Int page number, or this cast throws.
        val page = pageKey as Int
        return (api as Apis).getBlacklist(page, pageSize)
    }

    /**
     * 移除用户
     */
    fun removeBlacklist(userId: String) {
        // The requested userId is stamped onto the result so the observer can remove just the
        // matching rows.
        getResult(nextReturn = {
            it?.id = userId
            removeResult.postValue(it)
        }, request = (api as Apis).removeFromBlacklist(userId))
    }

    fun addBlacklist(userId: String) {
        (api as Apis).addToBlacklist(userId).getResult(onSuccessCallBack = {
            it?.id = userId
            addResult.postValue(it)
        })
    }
}
