/*
 * A centered dialog that shows a title and amount and takes a password. The text watcher fires the
 * input callback once the field holds six characters, and the close icon ends with onClose. The
 * field is cleared on each show so that a reopened dialog starts empty.
 */
package com.mirera.module_base.pay

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_base.dialog.BaseCenterDialog
import com.mirera.module_frame.ext.singleClick

/**
 * 支付密码输入框：输入满 6 位数字即交给输入回调并关闭，关闭按钮走 onClose
 */
class PayInputPwdDialog(context: Context, private val title: String?, private val amount: Double) :
    BaseCenterDialog(context, R.style.base_Center_Dialog) {

    /**
     * Stays a no-op until setOnInputListener replaces it.
     */
    private var onInput: (String) -> Unit = {}

    var onClose: () -> Unit = {}

    fun setOnInputListener(listener: (String) -> Unit) {
        onInput = listener
    }

    override fun getLayoutId(): Int = R.layout.base_dialog_pay_input_pwd

    override fun onInitialize() {
        super.onInitialize()
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_amount).text = gm.b(amount)
        val et = findViewById<EditText>(R.id.et_pwd)
        et.setText("")
        et.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                val pwd = s?.toString().orEmpty()
                // Only the length is checked, so any six characters pass. The dialog is dismissed
                // before onInput runs.
                if (pwd.length == 6) {
                    dismiss()
                    onInput(pwd)
                }
            }
        })
        findViewById<View>(R.id.iv_close).singleClick {
            dismiss()
            onClose()
        }
    }

    override fun show() {
        super.show()
        // Clearing calls afterTextChanged with length 0, which does not reach onInput.
        findViewById<EditText>(R.id.et_pwd)?.setText("")
    }
}
