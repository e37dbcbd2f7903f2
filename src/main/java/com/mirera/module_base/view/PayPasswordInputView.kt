/*
 * A numeric password field held to six digits by a length filter; a text watcher passes the full
 * entry to the listener once it reaches that length, and the isComplete flag silences the watcher
 * until restartInput clears it.
 */
package com.mirera.module_base.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 6位数字支付密码输入框：输满 [length] 位时回调 setInputCompleteListener；
 * isComplete 为 true 时（两次输入已一致）不再回调
 */
class PayPasswordInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val length = 6
    var isComplete = false
    private var onComplete: ((String) -> Unit)? = null

    init {
        // The number class with the password variation brings up a digit keyboard and masks the
        // entry.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(length))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The filter stops input at six, so this fires on the edit that adds the sixth
                // digit, and again after any edit that leaves six digits in place.
                if (!isComplete && s?.length == length) onComplete?.invoke(s.toString())
            }
        })
    }

    fun setInputCompleteListener(listener: (String) -> Unit) {
        onComplete = listener
    }

    fun clearInput() {
        text?.clear()
    }

    /** 重新输入：清空并获取焦点 */
    fun restartInput() {
        isComplete = false
        clearInput()
        requestFocus()
    }
}
