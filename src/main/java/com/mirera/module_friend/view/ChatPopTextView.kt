/*
 * Draws a chat bubble that shows either a text message or an image, with a time label in the
 * bottom-right corner. The constructor stacks three children in a FrameLayout (text, then image,
 * then time, so the time draws on top) and reads colors, text sizes and size limits from styled
 * attributes. setChatData is the entry point: it records whether an image is present, styles the
 * time label, then either sizes and loads the image or fills the text with emoji spans built by
 * ChatData. onMeasure then sizes the bubble from the text layout, adding room so the time fits
 * after the last line, or takes the image size in image mode.
 */
package com.mirera.module_friend.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Keep

import com.amap.api.mapcore.util.gm
import com.mirera.module_friend.R
import com.mirera.module_friend.chat.emoji.EmojiViewModel

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The bubble size comes from the children's measured sizes in onMeasure; the incoming measure
 * specs are not used.
 */
class ChatPopTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val imageView: ImageView = ImageView(context, attrs, defStyleAttr)

    private val textView: TextView = TextView(context, attrs, defStyleAttr)
    private val timeView: TextView = TextView(context, attrs, defStyleAttr)
    /**
     * Applied to the time label only in image mode; setTime clears the background otherwise.
     */
    private var timeBackground: Drawable? = null

    /**
     * Image size chosen in setChatData and in the image callback; onMeasure uses these as AT_MOST
     * limits, and a zero height falls back to maxHeight.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    /**
     * Limits read from styled attributes in init; space is the gap between the last text line and
     * the time, and padding is the inner spacing onMeasure adds around text and time.
     */
    private var maxWidth = 0
    private var maxHeight = 0
    private var space = 0
    private var padding = 0

    /**
     * Set at the start of setChatData and read by setTime and onMeasure, so it must be updated
     * before setTime runs.
     */
    private var hasImage = false;

    init {
        val attrs: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatPopTextView)
        textView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.LEFT
        }
        addView(textView)
        textView.setLineSpacing(gm.e(2).toFloat(), 1f)
        textView.letterSpacing = 0.05f
        imageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView)
        timeView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
        }
        addView(timeView)
        attrs.getDrawable(R.styleable.ChatPopTextView_pop_background)?.let { background = it }
        attrs.getDrawable(R.styleable.ChatPopTextView_pop_time_background)?.let { timeBackground = it }
        textView.setTextColor(attrs.getColor(R.styleable.ChatPopTextView_pop_textColor, Color.WHITE))
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            attrs.getDimensionPixelSize(R.styleable.ChatPopTextView_pop_textSize, gm.e(15)).toFloat()
        )
        timeView.setTextColor(attrs.getColor(R.styleable.ChatPopTextView_pop_timeColor, Color.WHITE))
        timeView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            attrs.getDimensionPixelSize(R.styleable.ChatPopTextView_pop_timeSize, gm.e(12)).toFloat()
        )
        maxWidth = attrs.getDimensionPixelSize(R.styleable.ChatPopTextView_pop_maxWidth, gm.e(256))
        maxHeight = attrs.getDimensionPixelSize(R.styleable.ChatPopTextView_pop_maxHeight, gm.e(269))
        space = attrs.getDimensionPixelSize(R.styleable.ChatPopTextView_pop_space, gm.e(10))
        padding = attrs.getDimensionPixelSize(R.styleable.ChatPopTextView_pop_padding, gm.e(10))
        gm.a(textView, padding, padding, padding, padding)
        gm.a(timeView, padding, padding, padding, padding)
        // Text wraps within maxWidth minus the view's own horizontal padding; onMeasure adds that
        // padding back.
        textView.setMaxWidth(maxWidth - paddingLeft - paddingRight)
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be used again.
        attrs.recycle()
        // Sample content so the layout editor preview shows text, time and image.
        if (isInEditMode) {
            textView.text = "Hello World!"
            timeView.text = "10:34"
            imageView.setImageResource(R.drawable.base_role_hunter)
            if (background == null) {
                setBackgroundColor(Color.GRAY)
            }
        }
    }

    private fun setText(text: CharSequence?) {
        textView.text = text
    }

    private fun setTextColor(@ColorInt color: Int) {
        textView.setTextColor(color)
    }

    /**
     * In image mode the label gets its own background because it lies over the picture; in text
     * mode the background and built-in padding are cleared.
     */
    private fun setTime(text: CharSequence?) {
        if (hasImage) {
            timeView.background = timeBackground
            gm.a(timeView, padding, padding, 0, padding)
        } else {
            timeView.background = null
            timeView.setPadding(0, 0, 0, 0)
            gm.a(timeView, padding, padding, padding, padding)
        }
        timeView.text = text
    }

    private fun setTimeColor(@ColorInt color: Int) {
        timeView.setTextColor(color)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Text and time may each use at most maxWidth minus twice the inner padding.
        val timeSpec = MeasureSpec.makeMeasureSpec(maxWidth - padding * 2, MeasureSpec.AT_MOST)
        val heightSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)

        measureChild(timeView, timeSpec, heightSpec)
        measureChild(textView, timeSpec, heightSpec)

        val imageWidthSpec = MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.AT_MOST)
        // A zero imageHeight means no size has been chosen yet, so maxHeight bounds the image.
        val imageHeightSpec =
            MeasureSpec.makeMeasureSpec(if (imageHeight == 0) maxHeight else imageHeight, MeasureSpec.AT_MOST)
        measureChild(imageView, imageWidthSpec, imageHeightSpec)

        val layoutText = textView.layout
        var width = 0
        var height = 0

        // When the text view has no layout, width and height stay 0 unless image mode sets them
        // below.
        if (layoutText != null) {
            // 获取文本所占的实际宽度，加上padding值做为文本的模拟宽度
            width = textView.measuredWidth + paddingLeft + paddingRight + padding * 2
            // 获取文本所占的实际高度，加上padding值做为文本的模拟高度
            height = textView.measuredHeight + paddingTop + paddingBottom + padding * 2

            val lineCount = layoutText.lineCount
            // 文本无内容
            val textEmpty = textView.text.isNullOrEmpty()

            // With no text, the bubble only has to hold the time label.
            if (lineCount == 0 || textEmpty) {
                width = timeView.measuredWidth + paddingLeft + paddingRight + padding * 2
                height = timeView.measuredHeight + paddingTop + paddingBottom + padding * 2
            } else {
                // 最后一行剩余宽度放不下时间，增加一行的高度
                if (maxWidth - layoutText.getLineWidth(lineCount - 1) < timeView.measuredWidth + paddingLeft + paddingRight + space + padding * 2) {
                    val lineHeight = layoutText.height / layoutText.lineCount

                    height += lineHeight
                    gm.a(textView, bottom = lineHeight)
                    // 文本为单行且未超出最大宽度，时间放在同一行
                } else if (layoutText.lineCount == 1 && width <= maxWidth) {
                    // Width already includes all paddings, so only the time and its gap are added.
                    width += timeView.measuredWidth + space
                } else {
                    // Multi-line text where the time fits after the last line: width is the widest
                    // line taken from the layout, not the view's measured width.
                    width = layoutText.getLineWidth(0).toInt()
                    for (i in 1 until layoutText.lineCount - 1) {
                        width = max(width, layoutText.getLineWidth(i).toInt())
                    }
                    // The time sits beside the last line, so that line counts with the time and the gap.
                    width = max(width, layoutText.getLineWidth(layoutText.lineCount - 1).toInt() + timeView.measuredWidth + space)
                    width += paddingLeft + paddingRight + padding * 2
                }
            }
        }


        // Image mode discards the text-based size and uses the measured image size, or the chosen
        // size if the image measured to 0.
        if (hasImage) {
            width = if (imageView.measuredWidth > 0) imageView.measuredWidth else imageWidth
            height = if (imageView.measuredHeight > 0) imageView.measuredHeight else imageHeight
        }

        // The computed size is forced on the view regardless of the parent's constraints.
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec2 = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        setMeasuredDimension(widthSpec, heightSpec2)

    }

    /**
     * Binds one message; hasImage and the image size it sets are read by the next onMeasure.
     */
    fun setChatData(chatData: ChatData) {
        hasImage = !chatData.image.isNullOrEmpty()
        setTime(chatData.time)
        chatData.timeColor?.let { setTimeColor(it) }
        gm.a(imageView, hasImage)
        if (hasImage) {
            // INVISIBLE keeps the text view measured but not drawn; onMeasure replaces its size in
            // image mode anyway.
            textView.visibility = View.INVISIBLE
            val image = chatData.image
            val width = chatData.width
            val height = chatData.height
            imageView.scaleType = ScaleType.FIT_START
            // Width is capped at two thirds of maxWidth, e.g. 256 * 2 / 3 = 170 by integer
            // division, or the image's own width if that is smaller.
            val maxImageWidth = if (width > 0) min(width, maxWidth * 2 / 3) else maxWidth * 2 / 3
            val maxImageHeight = if (height > 0) min(height, maxHeight) else maxHeight
            if (width > 0 && height > 0) {
                val ratio = width * 1f / height
                // Images wider than the bubble's aspect take this branch; maxWidth 256 and
                // maxHeight 269 give about 0.95. For 600x300 the ratio is 2, not above 2, so width
                // is min(600, 170) = 170 and height min(85, 269) = 85; only ratios above 2 may use
                // the full maxWidth.
                if (ratio > maxWidth * 1f / maxHeight) {
                    imageWidth = if (ratio > 2)
                        min(width, maxWidth)
                    else
                        min(width, maxImageWidth)
                    imageHeight = min((imageWidth / ratio).roundToInt(), maxImageHeight)
                } else {
                    // Tall images fill the height cap: 300x900 (ratio 0.33, below 0.5) gets height
                    // min(900, 269) = 269 and width min(300, 170) = 170.
                    imageHeight = maxImageHeight
                    imageWidth = if (ratio < 0.5f)
                        min(width, maxImageWidth)
                    else
                        min((imageHeight * ratio).roundToInt(), maxImageWidth)
                }
                postInvalidate()
            } else {
                // Without a known size the image gets the full caps until the callback below
                // supplies a drawable's size.
                imageWidth = maxImageWidth
                imageHeight = maxImageHeight
                postInvalidate()
            }
            // When the callback receives a non-null drawable, the size is recomputed from its
            // intrinsic size, replacing the estimate above.
            gm.a(
                imageView,
                url = image,
                corners = gm.e(4),
                width = maxImageWidth,
                height = maxImageHeight,
                listener = { drawable, _, _ ->
                    drawable?.let {
                        // For example 1000x400 gives ratio 2.5, above 2, so width is maxWidth 256
                        // and height round(102.4) = 102; a height over maxHeight is clamped and
                        // the width rescaled to keep the ratio.
                        val ratio = it.intrinsicWidth * 1f / it.intrinsicHeight
                        imageWidth = (if (ratio > 2) maxWidth else min(it.intrinsicWidth, maxImageWidth))
                        imageHeight = (imageWidth / ratio).roundToInt()
                        if (imageHeight > maxHeight) {
                            imageHeight = maxHeight
                            imageWidth = (imageHeight * ratio).roundToInt()
                        }
                        postInvalidate()
                    }
                }
            )
        } else {
            gm.a(textView, !chatData.text.isNullOrEmpty())
            // Text mode: bracketed emoji names become image spans.
            setText(chatData.getTextSpan(textView))
            chatData.textColor?.let { setTextColor(it) }
        }
    }

    /**
     * Message content; a non-empty image selects image mode, and width and height of 0 mean the
     * image size is unknown.
     */
    @Keep
    data class ChatData(
        val text: CharSequence?,
        val time: CharSequence?,
        val image: String? = null,
        @ColorInt val textColor: Int? = null,
        @ColorInt val timeColor: Int? = null,
        val width: Int = 0,
        val height: Int = 0,
    ) {
        private fun getBitmap(value: String): Bitmap? {
            // Returns null when the emoji list has no value yet or no entry's name equals value;
            // the first match wins.
            val emojiList = EmojiViewModel.emojiList.value ?: return null
            val configBean = emojiList.firstOrNull { it.name == value } ?: return null
            return configBean.bitmap
        }

        fun getTextSpan(textView: TextView): CharSequence? {
            val s = text ?: return null
            val ss = SpannableString(s)
            // Each [name] pair is found in turn: for "hi [smile] ok" index is 3, the ']' is at 9,
            // value is "smile", and a span covers 3 to 10 if that emoji exists; unknown names stay
            // as plain text.
            var index = s.indexOf('[')
            var lastIndex = 0
            // 将 [名称] 替换为对应的表情图片
            while (index != -1 && lastIndex < s.length) {
                lastIndex = s.indexOf(']', index)
                // An unclosed '[' ends the scan, keeping the spans made so far.
                if (lastIndex == -1) return ss
                // Text between '[' and the next ']' is taken as is, so "[a[b]" looks up "a[b".
                val value = s.subSequence(index + 1, lastIndex).toString()
                val bitmap = getBitmap(value)
                if (bitmap != null) {
                    val span = ImageSpan(textView.context, bitmap, ImageSpan.ALIGN_BOTTOM)
                    ss.setSpan(span, index, lastIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The search resumes after the ']', so spans never overlap.
                lastIndex++
                index = s.indexOf('[', lastIndex)
            }
            return ss
        }
    }
}
