/*
 * Handles ShouQianBa WeChat payments for subclass fragments: it opens WeChat, tracks a payState
 * flag, and reacts to two LiveData streams from a lazily created ShouQianBaViewModel. When a pay
 * result arrives, it records the success flag in payInfo, passes it on to the pay result route and
 * finishes the activity. Subclasses set payState and payInfo, and their overrides of onInitObserve
 * and refreshIfStale must call super.
 */
package com.mirera.module_business.store.pay

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.pay.shouqianba.ShouQianBaPayResult
import com.mirera.module_base.pay.shouqianba.ShouQianBaViewModel
import com.mirera.module_business.R
import com.mirera.module_frame.ext.showToast

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *  @Description 收钱吧-微信支付，通用方法封装
 */
open class ShouQianBaPayBaseFragment<VM : BaseViewModel<*>>(@LayoutRes contentLayoutId: Int = -1, manageViewState: Boolean = false) :
    BaseVmFragment<VM>(contentLayoutId, manageViewState) {

    /**
     * Only 0 is assigned in this class. refreshIfStale treats any value above 0 as pending, while
     * the delayed dialog and its cancellation act only on 1.
     */
    protected var payState = 0// 0 未支付，1 待支付查询，2 已支付
    /**
     * The result observer writes paySuccess into this and parcels it, so it should be set before
     * payResultLiveData emits; otherwise null is parcelled.
     */
    protected var payInfo: PayInfoBean? = null
    /**
     * Holds the delayed job started by the resultLiveData observer, so that onInvisible can cancel
     * it.
     */
    protected var payJob: Job? = null

    protected val mPayViewModel: ShouQianBaViewModel by lazy {
        createViewModel(ShouQianBaViewModel::class.java)
    }

    /**
     * Targets WeChat's launcher activity by package and class. NEW_TASK starts it in its own task,
     * and any launch failure, such as WeChat not being installed, ends in the install toast.
     */
    protected fun openWechat() {
        val intent = Intent()
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("请先安装微信")
        }
    }

    /**
     * The confirm listener dismisses first, then reopens WeChat.
     */
    protected fun showWechatFailedDialog() = gm.a(
        this@ShouQianBaPayBaseFragment,
        gm.i(R.string.business_pay_wechat_failed_tips),
        confirmTxt = R.string.business_pay_wechat_failed_positive,
        confirmListener = { dialog -> dialog.dismiss(); openWechat() },
        cancelTxt = R.string.base_cancel,
    )

    override fun onInvisible() {
        super.onInvisible()
        when (payState) {
            // Cancels the pending one-second call so showWechatFailedDialog does not fire while
            // the fragment is hidden.
            1 -> payJob?.cancel()
        }
    }

    @CallSuper
    override fun refreshIfStale() {
        super.refreshIfStale()
        if (payState > 0) {
            // Reset before prompting, so a later refresh does not prompt again for the same
            // payment; the two listeners call checkPayResult with different arguments.
            payState = 0
            gm.a(
                this,
                gm.i(R.string.business_pay_complete_tips),
                confirmTxt = R.string.business_pay_success,
                confirmListener = {
                    mPayViewModel.checkPayResult(5)
                },
                cancelTxt = R.string.business_pay_question,
                cancelListener = {
                    mPayViewModel.checkPayResult(1)
                }
            )
        }
    }

    @CallSuper
    override fun onInitObserve() {
        mPayViewModel.resultLiveData.observe(this@ShouQianBaPayBaseFragment) {
            // Any emission while payState is 1 schedules the failure dialog; every other state
            // ignores it.
            when (payState) {
                1 -> {
                    //延迟1秒弹出微信支付失败弹框
                    payJob = lifecycleScope.launch {
                        delay(1000L)
                        showWechatFailedDialog()
                    }
                }
            }
        }
        mPayViewModel.payResultLiveData.observe(this@ShouQianBaPayBaseFragment) { payResultBean: ShouQianBaPayResult ->
            val paySuccess = payResultBean.isPaySuccess()
            payInfo?.paySuccess = paySuccess
            val resultBundle = Bundle()
            resultBundle.putParcelable("key_pay_info", payInfo)
            gm.b(
                "/business/fragment/pay_result",
                Pair("key_pay_info_bundle", resultBundle)
            )
            // Runs only after the route call, so the activity closes once the result page has been
            // requested.
            finishActivity()
        }
    }
}
