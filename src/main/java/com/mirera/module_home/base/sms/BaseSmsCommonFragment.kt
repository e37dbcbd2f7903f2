/*
 * Base screen for flows where the user enters a phone number and a received SMS code, then
 * confirms. Tapping confirm runs submitSmsCheck, which checks both inputs and sends one
 * verification request, chosen by getSmsType, through the lazily created checkSmsModel. That
 * request's result is posted to checkResult, and the observer set up in observeSmsSend passes it
 * to the subclass's onCheckSmsResult. onInitEvent and observeSmsSend call super first, so the
 * parent's code-sending handling stays active.
 */
package com.mirera.module_home.base.sms

import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import androidx.annotation.CallSuper
import com.amap.api.mapcore.util.gm
import com.google.android.material.textfield.TextInputLayout
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.view.CustomMenu
import com.mirera.module_base.view.InputSmsCodeView
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.view.ClearEditText
import com.mirera.module_home.R
import com.mirera.module_home.base.sms.BaseSmsModel.SmsType
import com.mirera.module_home.setting.bindphone.BindPhoneSmsFragment

/** 处理：各个接收短信验证码输入框交互的基础类 */
abstract class BaseSmsCommonFragment : BaseSmsFragment(R.layout.home_fragment_sms_common) {

    /**
     * Lazy, so the model is only created the first time it is used, either by the observer or by a
     * submit.
     */
    private val checkSmsModel by lazy { createViewModel(CheckSmsModel::class.java) }

    override fun getAreaItem(): CustomMenu {
        return requireView().findViewById(R.id.cm_phone_area)
    }

    /**
     * 处理 check 结果
     */
    abstract fun onCheckSmsResult(bean: CheckSmsBean)

    override fun getAreaLabel(): String {
        // A null text falls back to an empty string, so submitSmsCheck treats it as too short
        // rather than failing.
        return requireView().findViewById<ClearEditText>(R.id.cet_input_phone).getRealText() ?: ""
    }

    override fun getSmsCodeView(): InputSmsCodeView {
        return requireView().findViewById(R.id.et_input_sms_code)
    }

    @CallSuper
    override fun onInitEvent() {
        super.onInitEvent()
        val btnConfirm = requireView().findViewById<View>(R.id.btn_confirm)
        btnConfirm.setOnClickListener { btn ->
            val currentTimeStamp = System.currentTimeMillis()
            // Clicks within 800 ms of the last accepted one are ignored: with the last click at
            // 1000 and a new one at 1500, the gap is 500 and nothing happens. Checkable views skip
            // this check.
            if (currentTimeStamp - btn.getClickTime() > 800 || btn is Checkable) {
                btn.setClickTime(currentTimeStamp)
                (btn as Button).requestFocus()
                submitSmsCheck()
            }
        }
        // 设置按钮可用性监听
        gm.a(btnConfirm, arrayOf(requireView().findViewById<EditText>(R.id.cet_input_phone), getSmsCodeView().getEditText()))
        // 验证输入合法性
        gm.a(requireView().findViewById<TextInputLayout>(R.id.til_input_phone), null, R.string.home_login_phone_err, { text: Editable? -> !text.isNullOrEmpty() }, 1)
        // Applies the same non-empty rule to the SMS code field that the line above applies to the
        // phone field.
        gm.a(getSmsCodeView().getTextInputLayout(), null, R.string.home_reg_sms_code_err, { text: Editable? -> !text.isNullOrEmpty() }, 1)
    }

    @CallSuper
    override fun observeSmsSend() {
        super.observeSmsSend()
        // Uses this fragment as the lifecycle owner. Results from all three check calls arrive
        // here through the one checkResult.
        checkSmsModel.checkResult.observe(this) { bean -> onCheckSmsResult(bean) }
    }

    // 校验输入后提交短信验证码
    private fun submitSmsCheck() {
        // A number shorter than 6 characters is rejected before any request. For example, "12345"
        // has length 5, so a toast is shown and the method returns.
        if (getAreaLabel().length < 6) {
            showToast(getString(R.string.home_login_phone_err))
            return
        }
        getSmsCodeView().getInputCode().also { code ->
            if (code.isEmpty()) {
                showToast(getString(R.string.home_reg_sms_code_err))
                return
            } else {
                val kt = checkSmsModel
                // REG has no check call here, so the else branch returns without sending anything.
                when (getSmsType()) {
                    SmsType.RESET_PWD -> with(kt) {
                        // Each branch sends the phone, area code and entered code, and delivers
                        // the response into checkResult.
                        kt.api.forgetPWCheck(getAreaLabel(), getAreaCode(), code).getResult(kt.checkResult)
                    }
                    SmsType.BIND_PHONE -> with(kt) { kt.api.buildPhone(getAreaLabel(), getAreaCode(), code).getResult(kt.checkResult) }
                    SmsType.RESET_PAY_PWD -> with(kt) { kt.api.checkSecurityCode(getAreaLabel(), getAreaCode(), code).getResult(kt.checkResult) }
                    else -> return
                }
            }
        }
    }

    override fun refreshAreaText() {
        super.refreshAreaText()
        val phone = LoginManager.currentUser?.phone
        // If no user is logged in, the phone field stays editable for manual entry.
        if (phone.isNullOrEmpty()) {
            // 已登录但未绑定手机号时跳转到绑定手机页面
            if (LoginManager.isLoggedIn() && this !is BindPhoneSmsFragment) {
                gm.b("/home/fragment/bind_phone", emptyArray())
                finishActivity()
            }
        } else {
            // A bound phone fills the field and locks it, so the number that gets checked is the
            // account's own.
            requireView().findViewById<ClearEditText>(R.id.cet_input_phone).apply {
                setText(phone)
                isEnabled = false
            }
        }
    }
}
