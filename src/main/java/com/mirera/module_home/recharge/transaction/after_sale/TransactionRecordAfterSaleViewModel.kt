/*
 * Sends an after-sale request and publishes its response in submitResult, and owns the shared
 * picture list.
 */
package com.mirera.module_home.recharge.transaction.after_sale

import androidx.lifecycle.MutableLiveData

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class TransactionRecordAfterSaleViewModel : BaseViewModel<Apis>() {
    companion object {
        val picListLiveData = MutableLiveData<List<String>>(mutableListOf(""))
    }

    val submitResult = MutableLiveData<Any?>()

    override fun onCleared() {
        super.onCleared()
        // The list lives in the companion and outlives this instance, so it is reset to one empty
        // slot.
        picListLiveData.postValue(mutableListOf(""))
    }

    fun submitAfterSaleRequest(bean: PostAfterSaleBean) {
        getResult(api.confirmPurchase(gm.c(bean)), onSuccessCallBack = { submitResult.postValue(it) })
    }
}
