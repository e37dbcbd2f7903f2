/*
 * TextView helpers: setting a colour from a resource, hiding the view when its text is empty, and
 * attaching TextWatchers. The watchers cover a key passed to TextLengthWatcher as an enter action,
 * a length cap that depends on the content, and wiring a view to EditTextsNotNullWatcher over
 * several inputs.
 */
package com.mirera.module_base.ext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun TextView.setTextColorById(@ColorRes id: Int) {
    setTextColor(ContextCompat.getColor(context, id))
}

/**
 * 设置文字，为空时隐藏
 */
fun TextView?.setTextOrHide(text: CharSequence?) {
    // A null receiver returns without doing anything.
    this ?: return
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/**
 * 拦截输入的 key（如回车），改为回调 onEnter
 */
fun TextView.bindEnterKey(key: String, onEnter: () -> Unit) {
    addTextChangedListener(TextLengthWatcher(this, key, true) { onEnter() })
}

/**
 * 最大长度随内容由 maxLength 重新计算，超出部分截掉
 */
fun TextView.setDynamicMaxLength(maxLength: (CharSequence?) -> Int) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            s ?: return
            val max = maxLength(s)
            // Deleting text here re-triggers afterTextChanged, and the second pass stops once the
            // length is at or below max. A negative max turns the cap off. Example: with max 5,
            // "abcdefg" becomes "abcde".
            if (max >= 0 && s.length > max) s.delete(max, s.length)
        }
    })
}

/**
 * 所有输入框都有内容时按钮才可点击
 */
fun View.bindEditTexts(vararg editTexts: EditText?) {
    // Null entries are left out of the watcher and skipped when the listeners are attached.
    val watcher = EditTextsNotNullWatcher(editTexts.filterNotNull().toTypedArray(), this)
    editTexts.forEach {
        it?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any edit in any field re-runs the same watcher, so it always sees every field
            // together.
            override fun afterTextChanged(s: Editable?) = watcher(0)
        })
    }
    // Runs once right away, so the view does not wait for the first edit before reflecting text
    // already in the fields.
    watcher(0)
}
