/*
 * An alphabetical index strip that draws a vertical column of letters and maps the touch height to
 * a letter. Each new letter goes to a listener and is shown in an optional pop-up TextView. Touch
 * handling writes pointIndex, and onDraw reads it to colour the selected letter. Lifting or
 * cancelling the touch clears the selection. Letters come from setLetter, or are A to Z in the
 * layout editor preview.
 */
package com.mirera.module_base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

class SlideBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var letterChangeListener: OnTouchLetterChangeListener? = null
    private var popTextView: TextView? = null

    private var onTouchBackgroundColor = 0
    private var letters = ArrayList<String>()

    private var paint = TextPaint()
    /**
     * Index of the highlighted letter; -1 means none.
     */
    private var pointIndex = -1

    private var selectedTextColor = gm.c(R.color.base_dark_22)
    private var normalTextColor = gm.c(R.color.base_gray_BC)
    init {
        paint.style = Paint.Style.FILL
        paint.color = normalTextColor
        paint.textAlign = Paint.Align.CENTER
        paint.setTypeface(Typeface.DEFAULT)
        paint.isAntiAlias = true
        paint.textSize = gm.e(12).toFloat()
        // Editor previews get A to Z so the strip shows content without runtime data.
        if (isInEditMode) {
            for (i in 'A'..'Z') {
                letters.add(i.toString())
            }
        }
    }

    fun updateSelection(event: MotionEvent) {
        if (event.y > 0) {
            // map the touch height onto the letter list
            val letterIndex = (letters.size * event.y / height).toInt()
            // Fires only when the finger enters a new slot, so moving within one letter does not
            // repeat the callback.
            if (pointIndex != letterIndex) {
                pointIndex = letterIndex
                // A touch past the last slot still stores the out-of-range index, so nothing is
                // highlighted or reported; the pop-up changes only when a listener is set.
                if (letterChangeListener != null && pointIndex < letters.size) {
                    val s = letters[pointIndex]
                    letterChangeListener?.onLetterChanged(s)
                    popTextView?.let {
                        it.text = s
                        it.visibility = VISIBLE
                    }
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height.toFloat()
        // Each letter gets an equal share of the view height.
        val itemHeight = height / letters.size
        val lastIndex = letters.size - 1
        for (i in 0..lastIndex) {
            val letter = letters[i]
            val tw = paint.measureText(letter)
            val x = width / 2f
            val y = tw / 2 + (itemHeight / 2 + i * itemHeight)
            if (pointIndex == i) {
                paint.color = selectedTextColor
            } else {
                paint.color = normalTextColor
            }
            canvas.drawText(letter, x, y, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var ws = widthMeasureSpec
        val wm = MeasureSpec.getMode(ws)
        // wrap_content (AT_MOST) becomes a fixed exact size, while EXACTLY and UNSPECIFIED specs
        // pass through unchanged.
        if (wm == MeasureSpec.AT_MOST) {
            ws = MeasureSpec.makeMeasureSpec(
                paddingLeft + gm.e(30) + paddingRight,
                MeasureSpec.EXACTLY
            )
        }
        var hs = heightMeasureSpec
        val hm = MeasureSpec.getMode(hs)
        if (hm == MeasureSpec.AT_MOST) {
            hs = MeasureSpec.makeMeasureSpec(gm.e(300), MeasureSpec.EXACTLY)
        }
        super.onMeasure(ws, hs)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // onTouchBackgroundColor is used as a resource ID, not a colour value.
                setBackgroundResource(onTouchBackgroundColor)
                invalidate()
                updateSelection(event)
            }
            MotionEvent.ACTION_MOVE -> {
                updateSelection(event)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> run {
                setBackgroundResource(R.color.base_transparent)
                popTextView?.visibility = View.INVISIBLE
                // Resetting to -1 lets the next touch on the same letter notify the listener
                // again.
                pointIndex = -1
                invalidate()
            }
        }
        // Consuming every event keeps MOVE, UP and CANCEL coming to this view after DOWN.
        return true
    }

    fun setLetter(letters: List<String>) {
        this.letters.clear()
        // Copies into the view's own list, so later edits to the caller's list have no effect;
        // postInvalidate allows calls off the UI thread.
        this.letters.addAll(letters)
        this.postInvalidate()
    }

    fun setOnTouchBackgroundColor(color: Int) {
        onTouchBackgroundColor = color
    }

    fun setOnTouchLetterChangeListener(listener: OnTouchLetterChangeListener?) {
        letterChangeListener = listener
    }

    fun setPopTextView(textView: TextView?) {
        popTextView = textView
    }

    interface OnTouchLetterChangeListener {
        fun onLetterChanged(s: String?)
    }
}
