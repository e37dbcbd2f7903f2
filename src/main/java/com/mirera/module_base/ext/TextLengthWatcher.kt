/*
 * Blocks typing one given string: when enabled is true and a single inserted character equals
 * word, the text goes back to what it was before that insertion and the listener receives the
 * string. beforeTextChanged saves the text when exactly one character is about to replace the old
 * range, and onTextChanged checks the inserted character.
 */
package com.mirera.module_base.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

class TextLengthWatcher(
    private val textView: TextView,
    private val word: String,
    private val enabled: Boolean,
    private val listener: (str: String) -> Unit,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (after == 1) {
            previousText = s?.toString() ?: ""
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only a pure one-character insertion counts. For example, typing "@" into "hi" with word
        // "@" gives start 2, so the text is restored to "hi" and the cursor is placed at 2.
        if (count == 1 && before <= 0) {
            s?.subSequence(start, count + start).apply {
                toString().apply {
                    if (enabled && this == word && previousText != this) {
                        textView.text = previousText
                        if (textView is EditText) {
                            (textView as EditText).setSelection(start)
                        }
                        listener(this)
                    }
                }
            }
        }


    }

    private var previousText: String? = null
    override fun afterTextChanged(s: Editable?) {

    }

}
