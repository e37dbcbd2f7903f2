/*
 * Base screen that wires the "get code" action to one of four send-code requests, chosen by
 * getSmsType and built from the area label and area code. Each response goes into
 * BaseSmsModel.smsResult. The observer in observeSmsSend then shows its message, starts a
 * 60-second countdown and focuses the code input. Subclasses supply the code view and the SMS
 * type.
 */
package com.mirera.module_home.base.sms

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.mirera.module_base.view.InputSmsCodeView
import com.mirera.module_frame.ext.showToast
import com.mirera.module_home.area.BaseAreaFragment
import com.mirera.module_home.base.sms.BaseSmsModel.SmsType

/**
 * 发送短信父类，封装了地区选择功能！
 * 1.注册发送短信回调处理
 * 2.获取忘记密码的验证码发送短信回调处理
 * 3.手机绑定的验证码发送短信回调处理
 * 4.重置支付密码的验证码发送短信回调处理
 */
abstract class BaseSmsFragment @JvmOverloads constructor(@LayoutRes layoutId: Int = -1) : BaseAreaFragment<BaseSmsModel>(layoutId) {

    /** 获取验证码输入视图 */
    abstract fun getSmsCodeView(): InputSmsCodeView

    /** 获取短信类型 */
    abstract fun getSmsType(): SmsType

    @CallSuper
    override fun onInitEvent() {
        super.onInitEvent()

        // The when covers every SmsType value, so adding a new type needs a branch here.
        getSmsCodeView().setOnGetCodeClickListener {
            val kt = getViewModel()
            when (getSmsType()) {
                SmsType.REG -> with(kt) { kt.api.regSendCode(getAreaLabel(), getAreaCode()).getResult(resultLiveData = kt.smsResult) }
                SmsType.RESET_PWD -> with(kt) { kt.api.forgetPWSendCode(getAreaLabel(), getAreaCode()).getResult(resultLiveData = kt.smsResult) }
                SmsType.BIND_PHONE -> with(kt) { kt.api.buildPhoneCheckSendCode(getAreaLabel(), getAreaCode()).getResult(resultLiveData = kt.smsResult) }
                SmsType.RESET_PAY_PWD -> with(kt) { kt.api.sendSecurityCode(getAreaLabel(), getAreaCode()).getResult(resultLiveData = kt.smsResult) }
            }
        }
    }

    @CallSuper
    override fun observeSmsSend() {
        getViewModel().smsResult.observe(this) { bean ->
            showToast(bean.message)
            // The countdown starts on every delivered result, right after its message is shown.
            getSmsCodeView().startCountDown(60L)
            getSmsCodeView().getEditText().requestFocus()
        }
    }
}
