/*
 * Settings screen registered under a route path. It shows the loaded user's avatar, user code and
 * phone. Each menu row click becomes a route string passed to gm, guarded against repeat clicks.
 * The phone field, filled by onUserLoaded, decides at click time whether the bind or the change
 * route is used, and isChangingPhone keeps that choice until onActivityResult reads it. Logout
 * runs from the click to a confirm dialog to UserModel.logout, and navigateToLogin runs for each
 * value that logoutResult emits.
 */
package com.mirera.module_home.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.dialog.BaseSuccessDialog
import com.mirera.module_base.user.BaseUserFragment
import com.mirera.module_base.user.UserModel
import com.mirera.module_base.view.CustomMenu
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_home.R
import com.mirera.module_home.base.dialog.LogoutConfirmDialog
import generated.outline.view.layout.ActionBarOutline

@Route(path = "/home/fragment/setting")
class SettingFragment : BaseUserFragment(R.layout.home_fragment_setting) {

    /**
     * Set on every accepted bind-phone click: false for the bind route, true for the change route.
     * onActivityResult reads it later to decide whether the password-create route is also used.
     */
    private var isChangingPhone = false
    /**
     * Stays empty until onUserLoaded fills it, and a null phone also becomes empty. If the
     * bind-phone row is clicked before a user loads, the bind route is taken.
     */
    private var phone: String = ""

    override fun usesActionBarLayout(): Boolean {
        return true
    }

    /**
     * super runs first, then logoutResult is observed with this fragment as lifecycle owner, so
     * each emitted result calls navigateToLogin.
     */
    override fun observeData() {
        super.observeData()
        val userModel: UserModel = getViewModel()
        // 监听登出结果
        userModel.logoutResult.observe(this, ::navigateToLogin)
    }

    /**
     * Every handler below uses the same guard. With the last accepted click at 1000 ms, a click at
     * 1500 gives 500, which is not above 800, so it is ignored. A click at 1900 gives 900, so it
     * passes and 1900 becomes the new stored time. Checkable views skip the guard.
     */
    override fun onInitEvent() {
        // 用户信息（800 毫秒内的重复点击被忽略，可勾选的控件除外）
        requireView().findViewById<View>(R.id.cm_user_info).setOnClickListener { v ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - v.getClickTime() > 800L || v is Checkable) {
                v.setClickTime(currentTimeMillis)
                gm.b("/home/fragment/user_info_edit")
            }
        }

        // 个人订单查询
        requireView().findViewById<View>(R.id.cm_my_order).setOnClickListener { v ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - v.getClickTime() > 800L || v is Checkable) {
                v.setClickTime(currentTimeMillis)
                gm.b("/store/fragment/my_order")
            }
        }

        requireView().findViewById<View>(R.id.cm_other_setting).setOnClickListener { v ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - v.getClickTime() > 800L || v is Checkable) {
                v.setClickTime(currentTimeMillis)
                gm.b("/friend/fragment/privacy_setting")
            }
        }

        // 安全
        requireView().findViewById<View>(R.id.cm_security).setOnClickListener { v ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - v.getClickTime() > 800L || v is Checkable) {
                v.setClickTime(currentTimeMillis)
                gm.b("/home/fragment/security")
            }
        }

        // 交易记录
        requireView().findViewById<View>(R.id.cm_transaction_record).setOnClickListener { v ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - v.getClickTime() > 800L || v is Checkable) {
                v.setClickTime(currentTimeMillis)
                gm.b("/home/fragment/recharge_transaction_record")
            }
        }

        // 黑名单
        requireView().findViewById<View>(R.id.cm_blacklist).setOnClickListener { v ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - v.getClickTime() > 800L || v is Checkable) {
                v.setClickTime(currentTimeMillis)
                // 进入黑名单列表
                gm.b("/friend/fragment/black_list")
            }
        }

        // 手机绑定
        requireView().findViewById<View>(R.id.cm_bind_phone).setOnClickListener { v ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - v.getClickTime() > 800L || v is Checkable) {
                v.setClickTime(currentTimeMillis)
                // The branch is chosen from the phone value at click time, so a later onUserLoaded
                // can switch which route the next click uses.
                if (phone.isEmpty()) {
                    isChangingPhone = false
                    gm.a("/home/fragment/bind_phone", requireActivity(), 0, arrayOf(), 2)
                } else {
                    isChangingPhone = true
                    gm.a("/home/fragment/change_phone", requireActivity(), 0, arrayOf(), 2)
                }
            }
        }

        // 登出
        requireView().findViewById<View>(R.id.tv_logout).setOnClickListener { v ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - v.getClickTime() > 800L || v is Checkable) {
                v.setClickTime(currentTimeMillis)
                // The handler's this is the fragment, because the lambda has an explicit v
                // parameter, so the companion helper receives the fragment itself.
                showLogoutDialog(this)
            }
        }
    }

    override fun onInitView() {
        val title = getString(R.string.home_setting_title)
        val backIcon = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        // Without a view or the actionBar child, nothing below runs, so the host's own action bar
        // is also left visible.
        val actionBar = view?.findViewById<View>(com.mirera.module_base.R.id.actionBar) ?: return
        val backView: ImageView? = actionBar.findViewById(com.mirera.module_base.R.id.base_actionbar_back)
        val titleView: TextView? = actionBar.findViewById(com.mirera.module_base.R.id.base_actionbar_title)
        val menuView: TextView? = actionBar.findViewById(com.mirera.module_base.R.id.base_actionbar_menu)
        activity?.let { gm.a(it) }
        // 隐藏宿主 Activity 自带的 ActionBar
        if (activity is AppCompatActivity) {
            (activity as? AppCompatActivity)?.supportActionBar?.hide()
        } else {
            activity?.actionBar?.hide()
        }
        // Falls back to 0 when the fragment has no activity. That 0 then goes into fitActionBar in
        // both height positions.
        val statusBarHeight = activity?.let { gm.b(it as Context) } ?: 0
        ActionBarOutline.fitActionBar(
            com.mirera.module_base.R.dimen.base_actionBarSize, statusBarHeight, actionBar,
            null, 1, 0, statusBarHeight, 0, 0
        )
        titleView?.text = title
        titleView?.setTextColor(gm.c(android.R.color.white))
        // 菜单文字为空，不设置菜单
        if ("".isNotEmpty()) {
            menuView?.text = ""
            menuView?.setTextColor(gm.c(android.R.color.white))
            menuView?.setOnClickListener { }
        }
        backView?.setImageResource(backIcon)
        backView?.setOnClickListener { activity?.onBackPressed() }
        if (backView != null) {
            gm.a(backView) { true }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked and requestCode is ignored, so any RESULT_OK result reaching
        // this fragment refreshes the data and shows the bind-success dialog.
        if (resultCode == Activity.RESULT_OK) {
            refresh()
            BaseSuccessDialog(requireActivity()).apply {
                setTitle(gm.i(R.string.home_setting_bind_phone_success))
                positiveCallback = {
                    if (!isChangingPhone) {
                        gm.b("/home/fragment/password/create")
                    }
                    it.dismiss() // 手动关闭
                }
            }.show()
        }
    }

    /**
     * The avatar is set only when the user-info row exposes a valueIcon. The row values below are
     * replaced on each call.
     */
    override fun onUserLoaded(userBean: UserBean) {
        val userIcon = requireView().findViewById<CustomMenu>(R.id.cm_user_info).valueIcon
        if (userIcon != null) {
            gm.h(userIcon)
            gm.a(
                userIcon, userBean.icon, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0, 0, 0,
                null, null, null, 262078
            )
        }
        // A null user_code shows as an empty value instead of failing.
        requireView().findViewById<CustomMenu>(R.id.cm_user_id).setValue(userBean.user_code ?: "")
        // Stored before the label is chosen, so the bind-phone click handler sees the same value
        // the row displays.
        phone = userBean.phone.orEmpty()
        if (phone.isEmpty()) {
            requireView().findViewById<CustomMenu>(R.id.cm_bind_phone)
                .setValue(gm.i(R.string.home_setting_not_bind))
        } else {
            requireView().findViewById<CustomMenu>(R.id.cm_bind_phone).setValue(phone)
        }

    }

        companion object {

            /**
             * The emitted result is not inspected, so the login route is passed for every emission
             * of logoutResult.
             */
            private fun navigateToLogin(bean: BaseBean<Any>) {
                gm.c("/home/fragment/login")
            }

            /**
             * Confirming calls logout and then dismisses the dialog. Cancelling never reaches
             * UserModel.logout.
             */
            private fun showLogoutDialog(fragment: SettingFragment) {
                LogoutConfirmDialog(fragment.requireActivity()) { dialog ->
                    logout(fragment)
                    dialog.dismiss()
                }.show()
            }

            private fun logout(fragment: SettingFragment) {
                // The view model comes from the given fragment, so the call needs a fragment that
                // is still attached.
                val userModel: UserModel = fragment.getViewModel()
                userModel.logout()
            }
        }

    }
