/*
 * A text switcher that cycles through a list: setTexts shows the first entry and schedules a
 * runnable that moves to the next index and posts itself again; attaching restarts that loop and
 * detaching stops it.
 */
package com.mirera.module_base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

/**
 * 文字轮播：setTexts 后每隔 [interval] 毫秒切到下一条，循环播放；setCurrentText 停止轮播只显示一条
 */
open class TextBanner(context: Context?, attrs: AttributeSet?) : TextSwitcher(context, attrs), ViewSwitcher.ViewFactory {

    var interval: Long = 3000
    private var texts: List<CharSequence> = emptyList()
    private var index = 0

    private val next = object : Runnable {
        override fun run() {
            if (texts.size < 2) return
            // The index wraps around, so with three texts it runs 0, 1, 2, 0.
            index = (index + 1) % texts.size
            setText(texts[index])
            postDelayed(this, interval)
        }
    }

    init {
        setFactory(this)
    }

    override fun makeView(): View = TextView(context)

    fun setTexts(list: List<CharSequence>) {
        // This must come before texts is assigned, because setCurrentText cancels the loop and
        // empties the list.
        setCurrentText(list.firstOrNull())
        texts = list
        index = 0
        postDelayed(next, interval)
    }

    override fun setCurrentText(text: CharSequence?) {
        removeCallbacks(next)
        texts = emptyList()
        super.setCurrentText(text)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(next)
        // The loop resumes from the current index; a list with one text or none needs no rotation.
        if (texts.size > 1) postDelayed(next, interval)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
