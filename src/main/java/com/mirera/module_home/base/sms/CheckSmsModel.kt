/*
 * ViewModel whose checkResult receives the verification responses requested by
 * BaseSmsCommonFragment.submitSmsCheck.
 */
package com.mirera.module_home.base.sms

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class CheckSmsModel : BaseViewModel<Apis>() {

    /** 短信验证码校验结果 */
    val checkResult = MutableLiveData<CheckSmsBean>()
}
