package com.mirera.module_base.pay

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.net.Apis

class SecurityModel : BaseViewModel<Apis>() {
    /**
     * Holds no value until loadSecurity is called, so observers start empty.
     */
    val securityLiveData = MutableLiveData<SecurityBean>()

    fun loadSecurity() {
        getResult(api.getSecurityDetails(), securityLiveData)
    }
}
