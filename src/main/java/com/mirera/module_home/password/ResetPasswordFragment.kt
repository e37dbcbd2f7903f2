/*
 * Shows the reset-password screen under its ARouter path, with the same action bar setup as the
 * create screen. On success it always stores the session key as the token and opens the main
 * activity before closing itself.
 */
package com.mirera.module_home.password

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util.CommonUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.ViewUtil
import com.mirera.module_base.user.LoginManager
import com.mirera.module_home.R
import com.mirera.module_base.R as BaseR

@Route(path = "/home/fragment/password/reset")
class ResetPasswordFragment : BasePasswordFragment() {

    override fun onInitView() {
        val title = getString(R.string.home_password_reset)
        val icon = BaseR.drawable.base_ic_action_bar_back_arrow
        val actionBarRootView = view?.findViewById<View>(BaseR.id.actionBar)
        actionBarRootView?.run {
            val backIconView = actionBarRootView.findViewById<ImageView>(BaseR.id.base_actionbar_back)
            val titleView = actionBarRootView.findViewById<TextView>(BaseR.id.base_actionbar_title)
            val menuView = actionBarRootView.findViewById<TextView>(BaseR.id.base_actionbar_menu)

            val activity = activity
            activity?.let {
                ViewUtil.setTransparentStatusBar(activity)
            }
            // AppCompat activities hide their support action bar and other activities hide the
            // platform one; with no activity, neither is touched.
            if (activity is AppCompatActivity) {
                activity.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }
            // Falls back to 0 when the fragment has no activity, and this height is then passed on
            // to the layout call below.
            val statusBarHeight = if (activity == null) 0 else ViewUtil.getStatusBarHeight(activity)
            CommonUtils.layoutAndPadView(BaseR.dimen.base_actionBarSize, statusBarHeight, actionBarRootView, null, 1, 0, statusBarHeight, 0, 0)

            titleView?.text = title
            titleView?.setTextColor(ViewUtil.getColor(android.R.color.white))
            if ("".isNotEmpty()) {
                menuView?.text = ""
                menuView?.setTextColor(ViewUtil.getColor(android.R.color.white))
                menuView?.setOnClickListener { }
            }

            backIconView?.setImageResource(icon)
            // Back is routed through the host activity's onBackPressed, so it does nothing once
            // the fragment is detached.
            backIconView?.setOnClickListener { this@ResetPasswordFragment.activity?.onBackPressed() }
            backIconView?.let { ViewUtil.setBackVisible(it) { true } }
        }
    }

    override fun onPasswordSuccess() {
        // Unlike the create screen, there is no isLoggedIn check here, so the token is set from
        // the session key for every user.
        LoginManager.setToken(LoginManager.sessionKey)
        ViewUtil.navigate("/home/activity/main")
        finishPage()
    }

}
