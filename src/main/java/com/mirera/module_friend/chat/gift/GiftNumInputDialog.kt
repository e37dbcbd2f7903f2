/*
 * Bottom dialog for entering a custom gift quantity with the soft keyboard kept visible. After
 * initialization a polling block watches the input field's screen Y and closes the dialog once the
 * field moves down, while the OK button validates the text and hands a positive number to
 * onNumInputFinishListener.
 */
package com.mirera.module_friend.chat.gift

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_friend.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class GiftNumInputDialog(context: Context) : BaseBottomDialog(context) {

    /**
     * Previous screen Y of the input field; 0 means no reading yet, so the first sample only sets
     * the baseline.
     */
    private var lastLocationY = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun getLayoutId(): Int {
        return R.layout.friend_dialog_gift_num_input
    }

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
        //监听键盘收起,如果键盘收起直接收起当前页面
        gm.b {
            val location = IntArray(2)
            while (isActive) {
                delay(250)
                findViewById<EditText>(R.id.et_num).getLocationOnScreen(location)
                // Example: Y is 1200 with the keyboard up, then 1800; 1800 > 1200 stops polling
                // and dismisses. An equal or smaller Y becomes the new baseline.
                if (lastLocationY > 0 && location[1] > lastLocationY) {
                    cancel()
                    dismiss()
                } else {
                    lastLocationY = location[1]
                }
            }
        }
        val etNum = findViewById<EditText>(R.id.et_num)
        gm.g(etNum)
        findViewById<Button>(R.id.btn_ok).singleClick {
            submitNum()
        }
    }

    private fun submitNum() {
        val etNum = findViewById<EditText>(R.id.et_num)
        // Empty, non-numeric or out-of-Int-range text becomes 0 and is rejected below.
        val num = etNum.text.toString().toIntOrNull() ?: 0
        if (num < 1) {
            showToast(R.string.friend_gift_num_other_input_tips)
            return
        }
        onNumInputFinishListener(num)
        gm.e(etNum)
        dismiss()
    }

    var onNumInputFinishListener: (Int) -> Unit = {}

}
