/*
 * Handles the SMS-verification step for resetting the login password. It reports the RESET_PWD
 * type to BaseSmsCommonFragment. When a CheckSmsBean arrives, it records the returned token in
 * LoginManager, calls gm.b with the reset route and closes the host activity. onInitView runs the
 * base setup first and then restyles the action bar found inside the fragment's own layout.
 */
package com.mirera.module_home.password

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import common.ui.view.helper.ViewLayoutHelper
import com.mirera.module_base.user.LoginManager
import com.mirera.module_home.R
import com.mirera.module_home.base.sms.BaseSmsCommonFragment
import com.mirera.module_home.base.sms.BaseSmsModel
import com.mirera.module_home.base.sms.CheckSmsBean

@Route(path = "/home/fragment/password/get_sms")
class ResetPasswordSmsFragment : BaseSmsCommonFragment() {
    /**
     * Tells the base fragment that this screen's SMS flow is RESET_PWD.
     */
    override fun getSmsType(): BaseSmsModel.SmsType = BaseSmsModel.SmsType.RESET_PWD

    override fun onCheckSmsResult(checkSmsBean: CheckSmsBean) {
        // The token replaces the stored login token only for a user who is already logged in.
        // sessionKey below is set in every case, so a logged-out user still carries the token
        // forward.
        if (LoginManager.instance.isLoggedIn()) {
            LoginManager.instance.setToken(checkSmsBean.token)
        }
        LoginManager.sessionKey = checkSmsBean.token
        // The session key is assigned before this call and before finishActivity, so it is already
        // in place when the route string is handed to gm.b.
        gm.b("/home/fragment/password/reset")
        finishActivity()
    }

    override fun onInitView() {
        super.onInitView()
        val title = getString(R.string.home_password_reset)
        val backArrow = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        // view is null before the layout exists or after it is destroyed, and then all restyling
        // is skipped. A layout without the actionBar view also ends the block early.
        view?.let {
            val actionBarRoot = it.findViewById<View>(com.mirera.module_base.R.id.actionBar) ?: return@let
            val backBtn = actionBarRoot.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
            val titleBtn = actionBarRoot.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
            val rightBtn = actionBarRoot.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)
            activity?.apply {
                // status bar setup
                gm.a(this)
                // Hides whichever built-in action bar the host has, support or framework, leaving
                // the in-layout bar as the one shown.
                if (this is AppCompatActivity) {
                    supportActionBar?.hide()
                } else {
                    actionBar?.hide()
                }
            }
            // Falls back to 0 when the fragment has no activity. The same value is passed twice to
            // layoutAndPadView below.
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
            // Back taps are delegated to the host activity, so leaving here behaves like the
            // system back key.
            backBtn?.setOnClickListener { activity?.onBackPressed() }
            // back button visibility
            backBtn?.let { button -> gm.a(button) { true } }
        }
    }
}
