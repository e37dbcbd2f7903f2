/*
 * Enables the view only when every EditText has non-empty text; the Int argument is ignored, and
 * an empty array leaves the view enabled.
 */
package com.mirera.module_base.ext

import android.view.View
import android.widget.EditText

//多个输入框监听，全部不为空则按键可以点击
class EditTextsNotNullWatcher(
    private val texts: Array<EditText>,
    private val view: View
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        view.isEnabled = texts.find {
            val t = it.text
            t.isNullOrEmpty()
        } == null
    }

}
