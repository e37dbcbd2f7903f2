/*
 * Decides whether a payment failure has been handled here: the callback returns true when it has,
 * and false to leave the error to the caller. Only BusinessException codes -28 and -42 count as
 * handled. For -28 the current activity, the message and the recharge texts go to gm.a, with
 * RechargeNoticeAction as the confirm listener. For -42 the error goes to the LiveData passed in,
 * if any.
 */
package com.mirera.module_base.pay

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_base.exceptions.BusinessException
import com.mirera.module_frame.ext.ActivityExt

/**
 * 支付失败处理器
 */
class PayFailedExecutor(data: MutableLiveData<Throwable>? = null) {

    val onPayFailedCallback: (Throwable) -> Boolean = {
        if (it is BusinessException) {
            when (it.code) {
                -28 -> {
                    //余额不足，弹窗提示去充值
                    ActivityExt.currentActivity.let { currentActivity ->
                        if (currentActivity is LifecycleOwner) {
                            gm.a(
                                currentActivity,
                                it.msg,
                                confirmTxt = R.string.base_to_recharge,
                                confirmListener = RechargeNoticeAction,
                                cancelTxt = R.string.base_let_me_think
                            )
                        }
                    }
                    // Returns true even when the activity is not a LifecycleOwner and gm.a is
                    // skipped, so -28 always counts as handled.
                    true
                }
                -42 -> {
                    //密码校验失败，交给 LiveData 处理
                    if (data != null) {
                        // postValue allows this callback to run off the main thread.
                        data.postValue(it)
                        true
                    } else {
                        // With no LiveData given, -42 stays unhandled and falls back to the
                        // caller.
                        false
                    }
                }
                else -> {
                    false
                }
            }
        } else {
            false
        }
    }

}
