/*
 * ViewModel that defines the SMS flow types and holds the send-code result that BaseSmsFragment
 * observes.
 */
package com.mirera.module_home.base.sms

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis

class BaseSmsModel : BaseViewModel<Apis>() {

    /**
     * 获取短信验证码的种类
     */
    enum class SmsType {
        REG,
        RESET_PWD,
        RESET_PAY_PWD,
        BIND_PHONE,
        ;
    }

    /** 短信发送结果 */
    val smsResult = MutableLiveData<BaseBean<Any>>()
}
