/*
 * Runs the shared flow for screens that set a new password. onInitEvent debounces the confirm
 * button and binds it to both password inputs. It also adds live error rules to those inputs. A
 * click reaches submitPassword, which validates the input and calls the edit API through the view
 * model. onInitData observes the view model's result so each subclass can react in
 * onPasswordSuccess. Both init methods read views through requireView, so the layout must already
 * be inflated.
 */
package com.mirera.module_home.password

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.amap.api.mapcore.util.ViewUtil
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.view.InputPasswordView
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.ext.showToast
import com.mirera.module_home.R

abstract class BasePasswordFragment : BaseVmFragment<PasswordModel>(R.layout.home_fragment_password) {

    companion object {
        /**
         * The mismatch check comes before the length check: "abc"/"abd" shows the mismatch toast,
         * while "abc"/"abc" shows the length toast. Only two equal passwords of 6 or more
         * characters reach editPassword, with the result LiveData handed over for the observer set
         * in onInitData.
         */
        fun submitPassword(fragment: BasePasswordFragment) {
            val passwordConfirmView = fragment.requireView().findViewById<InputPasswordView>(R.id.ipv_confirm_pw)
            ViewUtil.hideKeyboard(passwordConfirmView)
            val pw = fragment.requireView().findViewById<InputPasswordView>(R.id.ipv_input_pw).getInputPassword()
            val pwConfirm = passwordConfirmView.getInputPassword()
            when {
                pw != pwConfirm -> {
                    fragment.showToast(R.string.home_password_err)
                }
                pw.length < 6 -> {
                    fragment.showToast(R.string.home_login_psw_err)
                }
                else -> {
                    fragment.viewModel.run {
                        getResult(api.editPassword(pw, pwConfirm), null, result)
                    }
                }
            }
        }
    }

    /**
     * Called for every value the result LiveData emits; the shown code does not inspect that value
     * before calling it.
     */
    abstract fun onPasswordSuccess()

    override fun onInitEvent() {
        val confirmButton = requireView().findViewById<View>(R.id.btn_confirm)
        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // ignore repeated clicks within 800 ms
                var clickTime = confirmButton.getClickTime()
                // Example: if the last accepted click was at 1000 ms, a click at 1700 ms gives 700
                // ≤ 800 and is ignored, while one at 1801 ms proceeds. Ignored clicks do not
                // update the stored time, and a Checkable button skips the debounce entirely.
                if (currentTimeMillis - clickTime <= 800L && confirmButton !is Checkable) return
                confirmButton.setClickTime(currentTimeMillis)
                confirmButton as Button
                requireView().findViewById<InputPasswordView>(R.id.ipv_input_pw).clearFocus()
                requireView().findViewById<InputPasswordView>(R.id.ipv_confirm_pw).clearFocus()
                submitPassword(this@BasePasswordFragment)
            }
        })
        ViewUtil.bindEditTexts(confirmButton, arrayOf(
                requireView().findViewById<InputPasswordView>(R.id.ipv_input_pw).getEditTextView(),
                requireView().findViewById<InputPasswordView>(R.id.ipv_confirm_pw).getEditTextView()
        ))

        // The rule lambda returns true when the text is valid, meaning at least 6 characters; null
        // text counts as length 0.
        ViewUtil.setErrorRule(requireView().findViewById<InputPasswordView>(R.id.ipv_input_pw).getTextInputLayout(), null, R.string.home_login_psw_err) {
            (it?.length ?: 0) >= 6
        }
        // Both inputs are re-read on each check, so the confirm rule always compares against the
        // current first password.
        ViewUtil.setErrorRule(requireView().findViewById<InputPasswordView>(R.id.ipv_confirm_pw).getTextInputLayout(), null, R.string.home_password_err) {
            requireView().findViewById<InputPasswordView>(R.id.ipv_input_pw).getInputPassword() == requireView().findViewById<InputPasswordView>(R.id.ipv_confirm_pw).getInputPassword()
        }
    }

    override fun onInitData() {
        viewModel.result.observe(this) { onPasswordSuccess() }
    }
}
