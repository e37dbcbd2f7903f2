/*
 * Splits a long string into pages of textLines visual lines each and passes them to TextBanner's
 * setTexts. setMultiText measures the text with a fresh TextView from makeView at the banner's
 * measured width. splitLines breaks that text into lines through a StaticLayout built from the
 * TextView's own settings, and consecutive lines are then joined into pages. When the banner has
 * no valid layout yet, this work waits for the next layout change so that measuredWidth is real.
 */
package com.mirera.module_base.view

import android.content.Context
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat

/**
 * 按页轮播多行文案的 banner，每页 textLines 行，默认两行
 */
class AutoPagerTextBanner(context: Context?, attrs: AttributeSet?) :
    TextBanner(context, attrs) {

    /**
     * Overrides the paging interval inherited from TextBanner before any text is set.
     */
    init {
        interval = 2000
    }

    override fun makeView(): View {
        val textView = super.makeView() as TextView
        textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        // Pages hold several wrapped lines, so the view must allow multiple lines; splitLines
        // measures with this same view's settings.
        textView.setSingleLine(false)
        return textView
    }

    var textLines = 2

    private companion object {
        /**
         * The wrap width excludes compound padding: a width of 300 with 10 on each side breaks
         * lines at 280.
         */
        fun splitLines(banner: AutoPagerTextBanner, textView: TextView, width: Int): List<String> {
            val lines = ArrayList<String>()

            var layout: Layout

            val w = width - textView.compoundPaddingLeft - textView.compoundPaddingRight
            layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Copies the TextView's spacing, padding, break and hyphenation settings so the
                // breaks match what the view would draw; a maxLines of -1 becomes Int.MAX_VALUE.
                val builder: StaticLayout.Builder =
                    StaticLayout.Builder.obtain(textView.text, 0, textView.text.length, textView.paint, w)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                        .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
                        .setIncludePad(textView.includeFontPadding)
                        .setBreakStrategy(textView.breakStrategy)
                        .setHyphenationFrequency(textView.hyphenationFrequency)
                        .setMaxLines(if (textView.maxLines == -1) Int.MAX_VALUE else textView.maxLines)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setJustificationMode(textView.justificationMode)
                }
                // Ellipsizing is applied only when the view is not editable, and it uses the same
                // width as wrapping.
                if (textView.ellipsize != null && textView.keyListener == null) {
                    builder.setEllipsize(textView.ellipsize).setEllipsizedWidth(w)
                }
                builder.build()
            } else {
                // Older API levels use the constructor, which has no break strategy, hyphenation
                // or maxLines settings.
                StaticLayout(
                    textView.text, 0, textView.text.length, textView.paint, w,
                    Layout.Alignment.ALIGN_NORMAL, textView.lineSpacingMultiplier,
                    textView.lineSpacingExtra, textView.includeFontPadding,
                    textView.ellipsize, w
                )
            }

            val text = textView.text.toString()

            for(i in 0 until layout.lineCount){
                val start: Int = layout.getLineStart(i)
                val end: Int = layout.getLineEnd(i)
                // getLineEnd includes trailing spaces and newlines, so each substring keeps them,
                // and pages are later joined with no separator.
                lines.add(text.substring(start, end))
            }
            return lines
        }
    }

    // 设置每页展示文案
    fun setMultiText(text: String){
        // Before layout, or while a layout is pending, measuredWidth may be zero or stale, so
        // splitting is deferred.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removes itself first so the split runs only once, on the first layout
                    // change.
                    v.removeOnLayoutChangeListener(this)
                    val textView = makeView() as TextView
                    textView.let {
                        textView.setText(text)
                        val width = measuredWidth

                        val lines = splitLines(this@AutoPagerTextBanner, it, width)
                        val pagerLines = mutableListOf<String>()
                        // Groups textLines lines into each page joined with no separator: with 2,
                        // 5 lines give pages 0+1, 2+3 and 4. A shorter remainder forms its own page.
                        for(i in (0..lines.size - 1).step(textLines)){
                            pagerLines.add(lines.subList(i, minOf(i + textLines, lines.size)).joinToString(""))
                        }
                        // Empty text still gives one line, and so one page; a single page is shown
                        // directly instead of being paged.
                        if(pagerLines.size == 1){
                            setCurrentText(pagerLines.first())
                        }else {
                            setTexts(pagerLines)
                        }
                    }
                }
            })
        } else {
            // Already laid out, so the split runs at once, with the same steps as the deferred
            // branch.
            val textView = makeView() as TextView
            textView.let {
                textView.setText(text)
                val width = measuredWidth

                val lines = splitLines(this@AutoPagerTextBanner, it, width)
                val pagerLines = mutableListOf<String>()
                for(i in (0..lines.size - 1).step(textLines)){
                    pagerLines.add(lines.subList(i, minOf(i + textLines, lines.size)).joinToString(""))
                }
                if(pagerLines.size == 1){
                    setCurrentText(pagerLines.first())
                }else {
                    setTexts(pagerLines)
                }
            }
        }
    }
}
