/*
 * Edits the user's nickname, gated by a cooldown and a cost paid either with held items or through
 * an order. showConsumeInfo fills props, cdInfo, payByCount and priceExceeded, and the save click
 * reads them, so the click's choice of path depends on that call having run first. Any value
 * posted to updateResult opens a success dialog that finishes the activity when confirmed.
 * onPayStatusChanged repeats the empty-name check and then submits the update.
 */
package com.mirera.module_home.setting.userinfo

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.a
import com.amap.api.mapcore.util.b
import com.amap.api.mapcore.util.c
import com.amap.api.mapcore.util.d
import com.amap.api.mapcore.util.h
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.dialog.BaseSuccessDialog
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.ext.dismissLoadingDialog
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.SafetyMainHandler
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.ext.toast
import com.mirera.module_frame.ext.showToast
import com.mirera.module_home.R
import com.mirera.module_base.R as coreR
import kotlinx.android.synthetic.main.home_fragment_user_edit_nickname.*

@Route(path = "/home/fragment/edit_nickname")
class EditNicknameFragment : UserConsumeFragment(R.layout.home_fragment_user_edit_nickname) {

    // Reads the field again rather than a stored name, so the submitted nickname is whatever the
    // field holds when this runs; an empty or blank field shows the error and sends nothing.
    override fun onPayStatusChanged(isSuccess: Boolean) {
        val nickname = cet_nickname.realText?.trim()
        if (nickname.isNullOrEmpty()) {
            til_nickname.error = getString(R.string.home_user_edit_nickname_error)
            return
        }

        getEditModel().updateNickname(nickname)
    }

    override fun onInitEvent() {
        cet_nickname.b {
            til_nickname.isErrorEnabled = false
            var text = it.toString()
            // The lambda yields 12 when the counted length is under 12; otherwise it shortens a
            // local copy until h() reports at most 12 and yields that copy's character count.
            if (text.h() < 12) {
                12
            } else {
                // drop trailing characters until the counted length is at most 12
                while (text.h() > 12) {
                    text = text.substring(0, text.length - 1)
                }
                text.length
            }
        }

        btn_save.singleClick {
            val nickname = cet_nickname.realText?.trim()
            if (nickname.isNullOrEmpty()) {
                til_nickname.error = getString(R.string.home_user_edit_nickname_error)
                return@singleClick
            }

            // Checked before every payment path, so an unchanged name never reaches updateNickname
            // or createOrder.
            if (LoginManager.currentUser?.nickname == nickname) {
                showToast(R.string.home_user_edit_nickname_same_tips)
            } else if (payByCount) {
                getEditModel().updateNickname(nickname)
            } else if (priceExceeded) {
                val emsg = getString(R.string.home_user_edit_nickname_failed)
                showRechargeDialog(emsg)
            } else {
                // A null props does nothing; a missing goods_id falls back to 0 and a missing
                // goods_type to 3.
                props?.let { createOrder(it.goods_id ?: 0L, type = it.goods_type ?: 3) }
            }
        }
    }

    override fun observeData() {
        super.observeData()
        // Every emission shows the dialog, whatever the BaseBean contains.
        getEditModel().updateResult.observe(this, Observer<BaseBean<Any>> {
            showSuccessDialog(this@EditNicknameFragment)
        })
    }

    // These stay null or false until showConsumeInfo runs, so a click before then (with a changed
    // name) falls to the last branch and does nothing.
    var props: EditUserConsumeBean.Props? = null
    var cdInfo: EditUserConsumeBean.Cd.Info? = null
    var payByCount = false
    var priceExceeded = false
    override fun onInitView() {
        val title = getString(R.string.home_user_edit_nickname)
        val drawableRes = coreR.drawable.base_ic_action_bar_back_arrow
        gm.a(this, title)
    }

    override fun showConsumeInfo(data: EditUserConsumeBean) {
        props = data.nickname
        cdInfo = data.cd?.nickname
        // Each tick reposts itself, and the first fires after one second, so btn_save keeps its
        // earlier enabled state until then.
        val handler = SafetyMainHandler(this)
        // refresh the cooldown status every second
        handler.postDelayed(object : Runnable {
            override fun run() {
                // A missing cdInfo counts as not editable and disables the button.
                val canEdit = cdInfo?.canEdit() == true
                btn_save.isEnabled = canEdit
                if (canEdit) {
                    iv_icon.h()
                    tv_status.setText(R.string.home_user_edit_nickname_grant)
                } else {
                    iv_icon.d()
                    val time = cdInfo?.time() ?: 0
                    tv_status.text = getString(R.string.home_user_edit_cd_time, time.c())
                }

                handler.postDelayed(this, 1000)
            }
        }, 1000)

        // A null num counts as 0, so only a positive item count selects this path, and its price
        // text is always "1".
        payByCount = (data.nickname?.num ?: 0) > 0
        if (payByCount) {
            tv_price.text = getString(R.string.home_user_edit_need_num, "1")
            iv_price_icon.a(data.nickname?.item_icon)
        } else {
            val price = data.nickname?.need_price?.b()
            tv_price.text = getString(R.string.home_user_edit_need_num, price)
            val currencyType = data.nickname?.currency_id
            val c = CurrencyEnum.fromType(currencyType)
            // An unknown currency_id passes -1 as the icon resource.
            iv_price_icon.a(null, null, c?.iconDrawableRes ?: -1)
        }

        // Missing prices default to 0.0, so with both absent priceExceeded is false.
        val needPrice = data.nickname?.need_price ?: 0.0
        val holdPrice = data.nickname?.price ?: 0.0
        priceExceeded = needPrice > holdPrice
    }

    override fun usesActionBarLayout(): Boolean {
        return true
    }

    companion object {
        /**
         * The loading dialog is dismissed before the success dialog opens; confirming it dismisses
         * the dialog and finishes the host activity.
         */
        fun showSuccessDialog(frag: EditNicknameFragment) {
            frag.dismissLoadingDialog()
            val dialog = BaseSuccessDialog(frag.requireActivity())
            dialog.setTitle(frag.getString(R.string.home_user_edit_nickname_success))
            dialog.positiveCallback = {
                it.dismiss()
                frag.finishActivity()
            }
            dialog.show()
        }
    }

}
