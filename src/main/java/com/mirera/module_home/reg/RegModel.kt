/*
 * Forwards registration fields to the api's register call and publishes the outcome through
 * regResult for observers.
 */
package com.mirera.module_home.reg

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class RegModel : BaseViewModel<Apis>() {
    val regResult = MutableLiveData<RegBean>()

    /**
     * All six fields are forwarded unchanged, in the same order.
     */
    fun register(phone: String, areaCode: String, nickname: String, sex: Int, phoneCode: String, storeCode: String) {
        api.register(phone, areaCode, nickname, sex, phoneCode, storeCode).getResult(regResult)
    }
}
