/*
 * Runs the shared SMS verification screen for binding a phone. It gives the base class the
 * BIND_PHONE SMS type and finishes with RESULT_OK once a check result arrives. onInitView first
 * lets the base class set up its views. It then finds the layout's actionBar view and its back,
 * title and menu children, hides the host activity's action bar, and pads the bar by a computed
 * top offset. Last, it wires the back arrow to the activity's back handling.
 */
package com.mirera.module_home.setting.bindphone

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R
import com.mirera.module_home.base.sms.BaseSmsCommonFragment
import com.mirera.module_home.base.sms.BaseSmsModel
import com.mirera.module_home.base.sms.CheckSmsBean

import app.util.CommonUtils

@Route(path = "/home/fragment/bind_phone")
class BindPhoneSmsFragment : BaseSmsCommonFragment() {

    /**
     * Tells the base class which SMS type to request and check.
     */
    override fun getSmsType() = BaseSmsModel.SmsType.BIND_PHONE
    /**
     * The phone is bound: the caller gets RESULT_OK; checkSmsBean is not read.
     */
    override fun onCheckSmsResult(checkSmsBean: CheckSmsBean) {
        finishWithResultOk()
    }

    override fun onInitView() {
        super.onInitView()
        val title = getString(R.string.home_bind_phone)
        val leftIcon = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        val menuText = ""
        val menuOnClickListener: ((View) -> (Unit))? = null

        // If the fragment has no view yet, or the layout has no actionBar view, setup stops here
        // and none of the steps below run.
        val actionBar = view?.findViewById<View>(com.mirera.module_base.R.id.actionBar) ?: return
        val ivLeft = actionBar.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
        val tvTitle = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
        val tvMenu = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)
        activity?.let { gm.a(it) }
        if (activity is AppCompatActivity) {
            (activity as? AppCompatActivity)?.supportActionBar?.hide()
        } else {
            activity?.actionBar?.hide()
        }
        // This is 0 when the fragment is not attached to an activity. The same value goes to
        // layoutAndPadView both as its second argument and as the top padding.
        val statusBarHeight = activity?.let { gm.b(it) } ?: 0
        val actionBarHeight = com.mirera.module_base.R.dimen.base_actionBarSize
        CommonUtils.layoutAndPadView(actionBarHeight, statusBarHeight, actionBar, null, 1, 0, statusBarHeight, 0, 0)
        tvTitle?.text = title
        tvTitle?.setTextColor(gm.c(android.R.color.white))
        if (menuText.isNotEmpty()) {
            tvMenu?.text = menuText
            tvMenu?.setTextColor(gm.c(android.R.color.white))
            tvMenu?.setOnClickListener {
                menuOnClickListener?.invoke(it)
            }
        }
        ivLeft?.setImageResource(leftIcon)
        ivLeft?.setOnClickListener {
            activity?.onBackPressed()
        }
        ivLeft?.let { gm.a(it) { _: ImageView -> true } }
    }
}
