/*
 * Holds detailsLiveData, which the fragment's loadData fills through getResult and its observer
 * reads.
 */
package com.mirera.module_business.store.goods

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_business.net.Apis

class StoreGoodsDetailsViewModel : BaseViewModel<Apis>() {
    val detailsLiveData: MutableLiveData<StoreGoodsDetailsBean> = MutableLiveData()
}
