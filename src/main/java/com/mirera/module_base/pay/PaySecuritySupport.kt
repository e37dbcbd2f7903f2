/*
 * Decides what happens before a wallet payment. The checks run in a fixed order: lockout, then
 * password not set, then input wanted. If none applies, a wrong-password prompt appears whose
 * retry reopens input through showInput and whose cancel goes to reset.
 */
package com.mirera.module_base.pay

import androidx.fragment.app.Fragment
import com.mirera.module_base.R
import com.mirera.module_base.ext.showCommonDialog
import com.mirera.module_frame.ext.startFragment
import kotlin.jvm.internal.Ref
import kotlin.math.max

// 支付密码连续输错次数达到该值即被锁定
private const val PAY_PASSWORD_MAX_ERRORS = 3

/**
 * 钱包支付前检查支付密码：输错被锁定时引导去重置，未设置时引导去设置，正常且需要输入时显示输入框；
 * 刚输错（不需要输入）时提示剩余次数：重新输入再显示输入框，忘记密码去重置
 */
fun Fragment.checkPayPassword(needInput: Boolean, security: SecurityBean, showInput: () -> Unit = PwdErrEmptyAction) {
    // A missing error count counts as 0. For example, error_num 1 gives 2 remaining and 5 gives 0.
    // The value is held in an IntRef shared with PwdErrRetryAction.
    val remainingNum = Ref.IntRef().apply { element = max(PAY_PASSWORD_MAX_ERRORS - (security.details?.error_num ?: 0), 0) }
    when {
        (security.details?.error_num ?: 0) >= PAY_PASSWORD_MAX_ERRORS -> showCommonDialog(
            getString(R.string.home_pay_reset_pay_pwd_sms_title),
            confirmTxt = R.string.home_password_reset,
            confirmListener = {
                it.dismiss()
                startFragment("/home/fragment/reset_pay_pwd_get_sms")
            },
            cancelTxt = R.string.base_cancel
        )
        // Reached only when not locked out; any is_normal other than 1 means no password is set.
        security.is_normal != 1 -> showCommonDialog(
            getString(R.string.home_pay_set_password),
            confirmTxt = R.string.home_pay_set_password,
            confirmListener = {
                it.dismiss()
                startFragment("/home/fragment/set_pay_password")
            },
            cancelTxt = R.string.base_cancel
        )
        // If the caller passes no showInput, PwdErrEmptyAction runs.
        needInput -> showInput()
        else -> showCommonDialog(
            getString(R.string.base_pay_pwd_error, remainingNum.element),
            confirmTxt = R.string.base_pay_pwd_retry,
            confirmListener = PwdErrRetryAction(remainingNum, showInput),
            cancelTxt = R.string.base_pay_pwd_forget,
            cancelListener = PwdErrResetAction
        )
    }
}
