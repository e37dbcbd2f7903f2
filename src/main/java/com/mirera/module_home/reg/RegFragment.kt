/*
 * Registration screen that collects a phone number, nickname, gender, SMS code and an optional
 * store code, checks them, and hands them to RegModel.register. Gender is held in an observable
 * property, so each assignment, whether from start-up or the GenderDialog, redraws the gender
 * menu. The SMS type, code view and phone field are given to BaseSmsFragment through the
 * overrides. When regResult emits, the returned token becomes LoginManager.sessionKey before the
 * activity finishes.
 */
package com.mirera.module_home.reg

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.google.android.material.textfield.TextInputLayout
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.view.CustomMenu
import com.mirera.module_base.view.InputSmsCodeView
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.view.ClearEditText
import com.mirera.module_home.R
import com.mirera.module_home.base.dialog.GenderDialog
import com.mirera.module_home.base.sms.BaseSmsFragment
import com.mirera.module_home.base.sms.BaseSmsModel
import java.nio.charset.Charset
import kotlin.properties.Delegates

@Route(path = "/home/fragment/reg")
class RegFragment : BaseSmsFragment(R.layout.home_fragment_reg) {

    /**
     * Built on first access, so register and regResult share one model instance.
     */
    private val regModel by lazy {
        createViewModel(RegModel::class.java)
    }

    override fun getSmsType() = BaseSmsModel.SmsType.REG

    /**
     * The !! throws if the fragment has no view, so these getters are only valid while the view
     * exists.
     */
    override fun getSmsCodeView() = view?.findViewById<InputSmsCodeView>(R.id.et_input_sms_code)!!

    override fun getAreaItem() = view?.findViewById<CustomMenu>(R.id.cm_phone_area)!!

    /**
     * Returns the phone field text, or "" when realText is null; it is used for the length check
     * and as the phone argument.
     */
    override fun getAreaLabel() = view?.findViewById<ClearEditText>(R.id.cet_input_phone)!!.realText ?: ""

    /**
     * The callback runs on every assignment, but not for the initial Female value, which is why
     * onInitView assigns it again.
     */
    private var sex: GenderEnum by Delegates.observable(GenderEnum.Female) { _, _, gender ->
        val customMenu = view?.findViewById<CustomMenu>(R.id.cm_gender)!!
        val text = getString(gender.textRes)
        customMenu.setValue(text)
        gm.a(view?.findViewById<CustomMenu>(R.id.cm_gender)!!.mTvValue, gender.icon)
    }

    /**
     * Offers every GenderEnum value; it needs an attached activity when first used.
     */
    private val genderDialog by lazy {
        GenderDialog(
            requireActivity(),
            getString(R.string.home_reg_choose_gender_title),
            GenderEnum.values().toList()
        )
    }

    override fun onInitView() {
        super.onInitView()
        gm.a(this, R.string.home_reg_title)
        // This reassignment triggers the observer, so the gender menu shows text and icon from the
        // start.
        sex = GenderEnum.Female
    }

    override fun onInitEvent() {
        super.onInitEvent()
        view?.findViewById<Button>(R.id.btn_reg)!!.singleClick {
            // 提交注册,验证sms
            submitRegistration()
        }
        view?.findViewById<CustomMenu>(R.id.cm_gender)!!.singleClick {
            // 选择性别
            genderDialog.show()
        }
        genderDialog.setOnItemClickListener {
            sex = it
        }
        genderDialog.selectGender(sex)
        view?.findViewById<View>(R.id.cet_nickname)!!.let {
            gm.b(it as TextView) { content ->
                if (content.toString().byteLengthGb2312() < MAX_LENGTH_GB2312) {
                    MAX_LENGTH_GB2312
                } else {
                    var tempString = content.toString()
                    while (tempString.byteLengthGb2312() > MAX_LENGTH_GB2312) {
                        tempString = tempString.substring(0, tempString.length - 1)
                    }
                    tempString.length
                }
            }
        }
        gm.a(
            view?.findViewById<View>(R.id.btn_reg)!!,
            view?.findViewById<EditText>(R.id.cet_input_phone)!!,
            view?.findViewById<EditText>(R.id.cet_nickname)!!,
            getSmsCodeView().getEditText()
        )

        gm.a(view?.findViewById<TextInputLayout>(R.id.til_input_phone)!!, null, R.string.home_login_phone_err) {
            // A null value counts as length 0, so it fails the six-character minimum.
            return@a (it?.length ?: 0) >= 6
        }
        gm.a(view?.findViewById<TextInputLayout>(R.id.til_nickname)!!, null, R.string.home_reg_nickname_err) {
            return@a it != null && it.isNotEmpty()
        }
        gm.a(getSmsCodeView().getTextInputLayout(), null, R.string.home_reg_sms_code_err) {
            return@a it != null && it.isNotEmpty()
        }
    }

    /**
     * Checks run in order (phone, nickname, SMS code), and the first failure stops submission.
     * Phone and code errors show a toast, while the nickname error appears on its field.
     */
    private fun submitRegistration() {
        gm.e(getSmsCodeView())
        if (getAreaLabel().length < 6) {
            showToast(getString(R.string.home_login_phone_err))
            return
        }
        // Trimming means a nickname of only spaces is rejected.
        val nickName = view?.findViewById<ClearEditText>(R.id.cet_nickname)!!.realText?.trim()
        if (nickName.isNullOrEmpty()) {
            view?.findViewById<TextInputLayout>(R.id.til_nickname)!!.error = getString(R.string.home_reg_nickname_err)
            return
        }
        val smsCode = getSmsCodeView().getInputCode()
        if (smsCode.isEmpty()) {
            showToast(getString(R.string.home_reg_sms_code_err))
            return
        }
        // The store code is optional, so a missing value is sent as "".
        val recommend = view?.findViewById<ClearEditText>(R.id.cet_store_code)!!.realText ?: ""
        regModel.register(getAreaLabel(), getAreaCode(), nickName, sex.code, smsCode, recommend)
    }

    // 按GB2312编码计算字节长度
    private fun String?.byteLengthGb2312(): Int {
        // Null or empty input returns 0 without encoding.
        if (this.isNullOrEmpty()) {
            return 0
        }
        return toByteArray(Charset.forName("GB2312")).size
    }

    override fun observeSmsSend() {
        super.observeSmsSend()
        regModel.regResult.observe(this) {
            onRegResult(it)
        }
    }

    private fun onRegResult(bean: RegBean) {
        LoginManager.sessionKey = bean.token
        gm.b("/home/fragment/password/create")
        finishActivity()
    }

    companion object {
        /**
         * The nickname limit in GB2312 bytes: 12 ASCII characters or 6 Chinese characters.
         */
        private const val MAX_LENGTH_GB2312 = 12
    }

}
