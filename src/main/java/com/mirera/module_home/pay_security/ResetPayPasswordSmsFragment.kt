/*
 * Handles the SMS-verification step for resetting the payment password. It reports RESET_PAY_PWD
 * to BaseSmsCommonFragment. Once a CheckSmsBean arrives, it calls gm.b with the set-pay-password
 * route and the bean's certificate under key_certificate, then closes the host activity.
 * onInitView keeps the base setup and then hides the host's built-in action bar and styles the bar
 * found in the fragment's layout.
 */
package com.mirera.module_home.pay_security

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import common.ui.view.helper.ViewLayoutHelper
import com.mirera.module_home.R
import com.mirera.module_home.base.sms.BaseSmsCommonFragment
import com.mirera.module_home.base.sms.BaseSmsModel
import com.mirera.module_home.base.sms.CheckSmsBean

@Route(path = "/home/fragment/reset_pay_pwd_get_sms")
class ResetPayPasswordSmsFragment : BaseSmsCommonFragment() {
    /**
     * Tells the base fragment that this screen's SMS flow is RESET_PAY_PWD.
     */
    override fun getSmsType(): BaseSmsModel.SmsType = BaseSmsModel.SmsType.RESET_PAY_PWD

    /**
     * Only the certificate is passed on, keyed as key_certificate. The bean's token is neither
     * read nor stored here.
     */
    override fun onCheckSmsResult(checkSmsBean: CheckSmsBean) {
        gm.b(
            "/home/fragment/set_pay_password",
            Pair("key_certificate", checkSmsBean.certificate)
        )
        // finishActivity runs after gm.b returns, so this SMS screen closes only once the
        // certificate has been handed over.
        finishActivity()
    }

    override fun onInitView() {
        super.onInitView()
        val title = getString(R.string.home_pay_reset_pay_pwd_sms_title)
        val backArrow = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        // Skipped entirely while view is null, and ended early by return@let when the layout lacks
        // the actionBar view.
        view?.let {
            val actionBarRoot = it.findViewById<View>(com.mirera.module_base.R.id.actionBar) ?: return@let
            val backBtn = actionBarRoot.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
            val titleBtn = actionBarRoot.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
            val rightBtn = actionBarRoot.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)
            activity?.apply {
                // status bar setup
                gm.a(this)
                // Picks the support action bar for AppCompat hosts and the framework one
                // otherwise. Either may be null, in which case nothing is hidden.
                if (this is AppCompatActivity) {
                    supportActionBar?.hide()
                } else {
                    actionBar?.hide()
                }
            }
            // Falls back to 0 when the fragment is detached. This value is used both as the second
            // and the seventh argument below.
            val statusBarHeight = activity?.let { currentActivity -> gm.b(currentActivity) } ?: 0
            ViewLayoutHelper.layoutAndPadView(
                com.mirera.module_base.R.dimen.base_actionBarSize,
                statusBarHeight,
                actionBarRoot,
                null,
                1,
                0,
                statusBarHeight,
                0,
                0
            )
            titleBtn?.text = title
            titleBtn?.setTextColor(gm.c(android.R.color.white))
            if ("".isNotEmpty()) {
                rightBtn?.text = ""
                rightBtn?.setTextColor(gm.c(android.R.color.white))
                rightBtn?.setOnClickListener { }
            }
            backBtn?.setImageResource(backArrow)
            // Back taps go to the host activity's onBackPressed, so the host decides what leaving
            // this screen does.
            backBtn?.setOnClickListener { activity?.onBackPressed() }
            // back button visibility
            backBtn?.let { button -> gm.a(button) { true } }
        }
    }
}
