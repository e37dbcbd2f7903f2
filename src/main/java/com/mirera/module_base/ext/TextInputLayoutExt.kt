/*
 * Adds a validation rule to the layout's EditText and returns early if the layout has none. It
 * installs a focus listener, replacing any existing one, plus a text watcher.
 */
package com.mirera.module_base.ext

import android.text.Editable
import android.text.TextWatcher
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout

/**
 * 输入规则：rule 不成立时（失去焦点后）显示错误，输入合规后清除
 */
fun TextInputLayout.setErrorRule(errorText: String? = null, @StringRes errMsg: Int = 0, rule: (Editable?) -> Boolean) {
    val editText = editText ?: return
    // errorText takes precedence over errMsg. With neither set, a failing rule still clears the
    // error rather than showing one.
    val message = errorText ?: if (errMsg != 0) context.getString(errMsg) else null
    editText.setOnFocusChangeListener { _, hasFocus ->
        if (!hasFocus) error = if (rule(editText.text)) null else message
    }
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Typing only ever clears the error. A new error appears only on the next focus loss.
            if (error != null && rule(s)) error = null
        }
    })
}
