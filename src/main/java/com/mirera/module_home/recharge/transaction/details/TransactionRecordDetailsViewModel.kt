/*
 * Holds the LiveData the details fragment observes. detail carries the loaded record, and
 * submitState carries the result of submitPlatformIn, which sends a record id through getResult.
 */
package com.mirera.module_home.recharge.transaction.details

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class TransactionRecordDetailsViewModel : BaseViewModel<Apis>() {
    val submitState = MutableLiveData<Any>()
    val detail = MutableLiveData<TransactionRecordDetailsBean>()

    fun submitPlatformIn(id: Long) {
        getResult(api.getOffline(id), submitState)
    }
}
