package com.mirera.module_frame.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * Edit text with a clear button: the end compound drawable (the layout's, else the system's clear icon) shows while
 * there is text and the view has focus, and a touch on it empties the field. [realText] is the text without the
 * spaces that group digits (e.g. "138 0013 8000").
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val clearDrawable: Drawable? = (compoundDrawablesRelative[2]
        ?: context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel))?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    private var textWatcherListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    @get:JvmName("realTextValue")
    val realText: String?
        get() = text?.toString()?.replace(" ", "")

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearIcon()
                textWatcherListener?.invoke(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        updateClearIcon()
    }

    fun getRealText(): String? = realText

    /** The text as typed, spaces included. */
    fun getSuperText(): CharSequence? = super.getText()

    fun setOnTextWatcherListener(listener: ((CharSequence?, Int, Int, Int) -> Unit)?) {
        textWatcherListener = listener
    }

    /** Runs [listener] on every change of the text. */
    fun b(listener: (CharSequence?) -> Unit) = setOnTextWatcherListener { s, _, _, _ -> listener(s) }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty() && isEnabled
        val d = compoundDrawablesRelative
        setCompoundDrawablesRelative(d[0], d[1], if (show) clearDrawable else null, d[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingEnd - icon.bounds.width()
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
