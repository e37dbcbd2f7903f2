/*
 * Exposes rechargeData, a MutableLiveData of RechargeBean, on a BaseViewModel typed with Apis.
 */
package com.mirera.module_home.recharge

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class RechargeViewModel : BaseViewModel<Apis>() {
    val rechargeData = MutableLiveData<RechargeBean>()
}
