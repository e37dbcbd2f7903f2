/*
 * Builds paged props-mall requests from tagId, userId and the shared keyword, and loads the
 * category list into categoryList; failures of that category load are posted to errorLiveData
 * instead.
 */
package com.mirera.module_home.props_mall.props

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_home.net.Apis
import com.mirera.module_base.bean.BaseBean
import kotlinx.coroutines.Deferred

class PropsMallViewModel : BaseListViewModel<Apis, PropsMallBean>() {
    companion object {
        /**
         * Kept in the companion object, so one keyword is shared by every instance and read again
         * at each page request.
         */
        var keyword = MutableLiveData<String>()
    }
    var userId: Long = 0L
    /**
     * Both ids are read on every requestPage call, so a change takes effect from the next page
     * loaded.
     */
    var tagId: Long = 0L

    val categoryList = MutableLiveData<List<PropsCategoryBean>>()

    val errorLiveData = MutableLiveData<Throwable>()

    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        // The VIP store tab (tag 5) requests nothing until a store is chosen.
        if (tagId == 5L && userId == 0L) return null
        // A null keyword is sent as an empty string.
        val page = key

        return api.getPropsMallList(
            tagId,
            0L,
            userId,
            keyword.value ?: "",
            page,
            pageSize
        )
    }

    override fun getPageSize(): Int {
        return 30
    }

    fun getBagCategoryList() {
        api.getPropsCategory().getResult(categoryList, onFailureCallBack = {
            errorLiveData.postValue(it)
            true
        })
    }
}
