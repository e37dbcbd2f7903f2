/*
 * Dialog button actions for payment prompts: one opens the recharge route, one opens the pay
 * password reset route, and one retries while attempts remain.
 */
package com.mirera.module_base.pay

import android.content.DialogInterface
import com.amap.api.mapcore.util.gm
import kotlin.jvm.internal.Ref

/**
 * 充值提示
 */
object RechargeNoticeAction : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        gm.d("/home/fragment/recharge")
    }
}

/**
 * 忘记密码提示
 */
object PwdErrResetAction : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        gm.b("/home/fragment/reset_pay_pwd_get_sms")
    }
}

/**
 * A no-op, for places that need a callback but want nothing to happen.
 */
object PwdErrEmptyAction : () -> Unit {
    override fun invoke() { }
}

/**
 * remainingNum is a shared IntRef, so the caller can lower the count between attempts.
 */
class PwdErrRetryAction(private val remainingNum: Ref.IntRef, private val retry: () -> Unit) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        // At zero attempts, the click does nothing and the dialog stays open.
        if (remainingNum.element > 0) {
            retry.invoke()
            dialog.dismiss()
        }
    }
}
