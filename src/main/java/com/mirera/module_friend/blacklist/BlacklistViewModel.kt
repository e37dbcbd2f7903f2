/*
 * Loads blacklist pages with the paging key and page size, and sends add and remove requests. Each
 * successful reply is tagged with the requested user id and then posted to addResult or
 * removeResult.
 */
package com.mirera.module_friend.blacklist

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Deferred

/**
 * 黑名单列表ViewModel
 */
class BlacklistViewModel : BaseListViewModel<Apis, BlacklistBean>() {
    val addResult = MutableLiveData<ResultBean>()
    val removeResult = MutableLiveData<ResultBean>()

    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>> {
        return api.getBlacklist(key, pageSize)
    }

    /**
     * 移除用户
     */
    fun removeBlacklist(userId: String) {
        // Tagging the reply with userId lets the fragment remove just that user's rows instead of
        // reloading.
        getResult(onSuccessCallBack = {
            it?.id = userId
            removeResult.postValue(it)
        }, deferred = api.removeFromBlacklist(userId))
    }

    fun addBlacklist(userId: String) {
        api.addToBlacklist(userId).getResult(onSuccessCallBack = {
            it?.id = userId
            addResult.postValue(it)
        })
    }
}
