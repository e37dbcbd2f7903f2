/*
 * Sends the reset request with the new password passed through gm.k plus the certificate, and
 * delivers the response into submitResult for the fragment to observe.
 */
package com.mirera.module_home.pay_security

import androidx.lifecycle.MutableLiveData

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis

class SetPayPasswordViewModel : BaseViewModel<Apis>() {
    /**
     * 重设支付密码
     */
    val submitResult = MutableLiveData<BaseBean<Any>>()

    fun resetSecurityPassword(newPassword: String, certificate: String) {
        getResult(api.resetSecurityCode(gm.k(newPassword), certificate), null, submitResult)
    }
}
