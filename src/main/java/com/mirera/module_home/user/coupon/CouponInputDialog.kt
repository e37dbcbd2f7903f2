/*
 * A bottom dialog with one code field. On OK the text is trimmed; an empty result is dropped, and
 * any other code goes to listenerSureBtn before the dialog closes.
 */
package com.mirera.module_home.user.coupon

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

/**
 * 激活码输入框: the entered key goes to listenerSureBtn.
 */
class CouponInputDialog(context: Context) : BaseBottomDialog(context) {

    /**
     * Defaults to a no-op, so with no listener set a valid code only closes the dialog.
     */
    var listenerSureBtn: (String) -> Unit = {}

    override fun getLayoutId(): Int {
        return R.layout.home_dialog_coupon_input
    }

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
        val etCode = findViewById<EditText>(R.id.et_code)
        gm.g(etCode)
        findViewById<Button>(R.id.btn_ok).singleClick {
            val code = etCode.text.toString().trim()
            // An empty key is not sent.
            if (code.isEmpty()) return@singleClick
            listenerSureBtn(code)
            gm.e(etCode)
            dismiss()
        }
    }
}
