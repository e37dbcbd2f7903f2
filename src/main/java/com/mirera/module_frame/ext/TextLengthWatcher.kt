/*
 * TextWatcher that reports only the text length after each change, passing 0 for a null Editable;
 * the default callback ignores it.
 */
package com.mirera.module_frame.ext

import android.text.Editable
import android.text.TextWatcher

class TextLengthWatcher(var lengthWatcher:(Int) -> Unit = {}) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        lengthWatcher.invoke(s?.length ?: 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    //这个方法用于在修改之前调用 这里暂时用不到
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    //这个方法用于在修改之后调用 这里暂时用不到
    }

}
