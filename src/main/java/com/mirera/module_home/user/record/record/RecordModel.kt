/*
 * Requests a user's record summary through Apis.getPlayerRecord and publishes the result into
 * recordLiveData for observers.
 */
package com.mirera.module_home.user.record.record

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class RecordModel : BaseViewModel<Apis>() {

    val recordLiveData = MutableLiveData<RecordBean>()
    fun loadRecords(userId: String) {
        api.getPlayerRecord(userId = userId).getResult(recordLiveData)
    }
}
