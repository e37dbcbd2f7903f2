/*
 * Keeps a share time and share text as companion LiveData, shared by all instances and callers.
 */
package com.mirera.module_base.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StoreShareModel : ViewModel() {
    companion object {
        @JvmField
        val shareTime: MutableLiveData<Long> = MutableLiveData()
        @JvmField
        val shareContent: MutableLiveData<String> = MutableLiveData()
    }
}
