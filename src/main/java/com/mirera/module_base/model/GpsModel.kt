/*
 * Holds GPS data and a GPS-enabled flag as companion LiveData, so every caller shares one copy.
 */
package com.mirera.module_base.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mirera.module_base.bean.GpsBean

class GpsModel : ViewModel() {
    companion object {
        @JvmField
        val gpsData: MutableLiveData<GpsBean> = MutableLiveData()
        @JvmField
        val gpsEnabled: MutableLiveData<Boolean> = MutableLiveData()
    }
}
