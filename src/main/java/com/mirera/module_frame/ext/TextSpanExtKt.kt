/*
 * Builds styled TextView text from segments. Each addText call appends a string and attaches color
 * and click spans over exactly that range, as set by a DslSpan block. buildSpannableString runs
 * the block, then applyTo installs LinkMovementMethod and sets the text, so the spans take effect
 * only after the block returns. toColorSpan colors one substring of a plain string.
 */
package com.mirera.module_frame.ext

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 一段文字的样式：颜色（颜色资源）与点击；clickable 为 true 时点击文字带下划线
 */
class DslSpan : DslSpanBuilder {
    /**
     * Holds a resource id, not a color value, and 0 means no color. JvmName keeps the Java
     * accessors from clashing with the setColor override.
     */
    @ColorRes
    @get:JvmName("colorRes")
    @set:JvmName("colorRes")
    var color: Int = 0

    internal var underline = false
    internal var action: ((View) -> Unit)? = null

    override fun setColor(color: Int) {
        this.color = color
    }

    override fun setClickListener(clickable: Boolean, action: (View) -> Unit) {
        // clickable only decides the underline; the action is attached either way.
        underline = clickable
        this.action = action
    }

    fun click(clickable: Boolean, action: (View) -> Unit) = setClickListener(clickable, action)
}

/**
 * 逐段拼接带样式的文字
 */
class DslSpannableStringBuilder(private val textView: TextView) {
    val builder = SpannableStringBuilder()

    fun addText(text: String, block: (@TextSpanDsl DslSpan.() -> Unit)? = null) {
        val start = builder.length
        builder.append(text)
        val span = DslSpan().also { block?.invoke(it) }
        val end = builder.length
        // start and end cover only the text appended here, so earlier segments keep their own
        // spans.
        if (span.color != 0) {
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(textView.context, span.color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        span.action?.let { action ->
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = action(widget)

                // super sets the link color and an underline, so the resource color and the
                // underline choice are applied again after it.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    if (span.color != 0) ds.color = ContextCompat.getColor(textView.context, span.color)
                    ds.isUnderlineText = span.underline
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 把拼好的文字设置到 TextView（可点击段落生效）
     */
    fun applyTo() {
        // Without LinkMovementMethod, ClickableSpan segments do not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = builder
    }
}

/**
 * 用 DSL 构建文字并设置到 TextView（可点击段落生效）
 */
fun <R> TextView.buildSpannableString(block: DslSpannableStringBuilder.() -> R): R {
    val dsl = DslSpannableStringBuilder(this)
    val result = dsl.block()
    dsl.applyTo()
    return result
}

/**
 * keyString（最后一次出现处）着色
 */
fun String.toColorSpan(keyString: String?, @ColorInt textColor: Int): SpannableString {
    val span = SpannableString(this)
    if (!keyString.isNullOrEmpty()) {
        // Example: "ab ab" with key ab colors indices 3 to 5. A null, empty or absent key leaves
        // the string unstyled.
        val start = lastIndexOf(keyString)
        if (start >= 0) span.setSpan(ForegroundColorSpan(textColor), start, start + keyString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}
