/*
 * Adapts updateGetCodeEnabled to an (Int) -> Unit callback; the Int argument is ignored on each
 * call.
 */
package com.mirera.module_base.view

import android.widget.EditText

class TextLengthWatcher(
    private val view: InputSmsCodeView,
    private val editTextView: EditText,
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        view.updateGetCodeEnabled(editTextView)
    }

}
