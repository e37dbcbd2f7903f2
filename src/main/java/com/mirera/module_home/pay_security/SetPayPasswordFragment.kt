/*
 * Collects a new payment password twice through one input view, checks that the two entries match,
 * and submits it with the reset certificate. The first completed entry is stored and sets
 * firstEntryDone, so the next completion is handled as the confirmation. The confirm button sends
 * firstPassword through the view model. When submitResult emits, user info is refreshed and a
 * success dialog is shown; dismissing it sets RESULT_OK and finishes. A back press asks first, and
 * leaving that way finishes with RESULT_CANCELED.
 */
package com.mirera.module_home.pay_security

import android.app.Activity

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.dialog.BasePaySuccessDialog
import com.mirera.module_base.user.UserModel
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.net.view_model.ViewModelCreator
import com.mirera.module_home.R

import kotlinx.android.synthetic.main.home_fragment_set_pay_password.*

@Route(path = "/home/fragment/set_pay_password")
class SetPayPasswordFragment :
    BaseVmFragment<SetPayPasswordViewModel>(R.layout.home_fragment_set_pay_password) {
    /**
     * 用户信息服务
     */
    private val userModel by ViewModelCreator(UserModel::class.java)

    override fun usesActionBarLayout() = true

    /**
     * 重设支付密码的凭证
     */
    @Autowired(name = "key_certificate")
    @JvmField
    var certificate: String? = ""

    override fun onInitView() {
        gm.a(this, gm.i(R.string.home_pay_set_password))

        gm.d(btn_confirm)
        pil_pay_pwd.requestFocus()
    }

    // Back press does not leave at once: only the confirm listener sets RESULT_CANCELED and
    // finishes, while the cancel listener just dismisses the dialog.
    override fun onBackPressed() {
        gm.a(
            this,
            message = gm.i(R.string.home_pay_set_pay_password_give_up),
            cancelTxt = R.string.base_cancel,
            cancelListener = { dialog ->
                dialog.dismiss()
            },
            confirmTxt = R.string.base_confirm,
            confirmListener = { dialog ->
                dialog.dismiss()
                setResultCode(Activity.RESULT_CANCELED)
                finishActivity()
            }
        )
    }

    /**
     * 输入密码
     */
    private var firstPassword = ""

    /**
     * 确认密码
     */
    private var confirmedPassword = ""

    /**
     * 标记是否第一次输入
     */
    private var firstEntryDone = false

    override fun onInitEvent() {
        pil_pay_pwd.setInputCompleteListener {
            if (firstEntryDone) {    //上次输入完成，本次是确认密码
                // On a mismatch firstEntryDone stays true, so the first password is kept and only
                // the confirmation has to be typed again.
                if (it != firstPassword) {    //两次输入不一致
                    pil_pay_pwd.clearInput()
                    pil_pay_pwd.restartInput()
                    showToast(R.string.home_pay_set_pay_password_failed_tips)
                } else {
                    pil_pay_pwd.isComplete = true
                    pil_pay_pwd.clearInput()
                    confirmedPassword = it
                    gm.h(btn_confirm)
                }
            } else { //第一次输入密码完成，提示用户确认
                firstPassword = it
                firstEntryDone = true
                pil_pay_pwd.restartInput()
                tv_tips.text = gm.i(R.string.home_pay_set_pay_password_confirm)
                tv_tips_hint.text =
                    gm.i(R.string.home_pay_set_pay_password_confirm_hint)
            }
        }

        // Sends firstPassword, which equals confirmedPassword once a matching confirmation has
        // arrived; a null certificate is sent as an empty string.
        btn_confirm.singleClick {
            viewModel.resetSecurityPassword(
                firstPassword,
                certificate.orEmpty()
            )
        }
    }

    override fun onInitObserve() {
        viewModel.submitResult.observe(this, Observer {
            userModel.getUserInfo()
            val dialog =
                BasePaySuccessDialog(
                    requireActivity(),
                    gm.i(R.string.home_pay_set_pay_password_success)
                )
            // Finishing is tied to dismissal, so the activity returns RESULT_OK only after the
            // success dialog goes away.
            dialog.setOnDismissListener {
                setResultCode(Activity.RESULT_OK)
                finishActivity()
            }
            dialog.show()
        })
    }
}
