/*
 * Loads security details into securityLiveData, which observers can watch for SecurityBean
 * results.
 */
package com.mirera.module_base.pay

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.net.Apis
import com.mirera.module_base.bean.BaseBean
import kotlinx.coroutines.Deferred

class SecurityModel : BaseViewModel<Apis>() {
    val securityLiveData = MutableLiveData<SecurityBean>()

    fun loadSecurity() {
        // Casts the API call to Deferred<BaseBean<SecurityBean>> and passes it, with the LiveData,
        // to the inherited getResult.
        getResult(api.getSecurityDetails() as Deferred<BaseBean<SecurityBean>>, securityLiveData)
    }
}
