/*
 * Holds a store page's state in LiveData fields and issues its requests through the inherited api.
 * The follow actions send attention flag 1 or 0 and, on success, set followed to true or false.
 */
package com.mirera.module_business.store.details

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.ListBean
import com.mirera.module_business.net.Apis

class StoreDetailsViewModel : BaseViewModel<Apis>() {
    val details: MutableLiveData<StoreDetailsBean> = MutableLiveData()
    val teams: MutableLiveData<ListBean<StoreTeamBean>> = MutableLiveData()
    val followed: MutableLiveData<Boolean> = MutableLiveData()

    fun getStoreDetails(storeId: Long) {
        // Teams is requested only after this call succeeds, because the success callback chains
        // the activity-list request.
        api.getStoreDetail(storeId).getResult(details, onSuccessCallBack = GetStoreDetailsCallback(this, storeId))
    }

    fun followStore(storeId: Long) {
        api.setStoreAttention(storeId, 1).getResult(onSuccessCallBack = FollowStoreCallback(this))
    }

    fun unFollowStore(storeId: Long) {
        api.setStoreAttention(storeId, 0).getResult(onSuccessCallBack = UnfollowStoreCallback(this))
    }
}
