package com.mirera.module_base.view.banner

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws page dots over a RecyclerView banner. In infinite mode the adapter is expected to hold one
 * copy page at each end.
 */
class IndicatorDecoration : RecyclerView.ItemDecoration() {
    // 是否是无限轮播
    private val infinite = true
    private var gravity = BOTTOM
    private var selectedSize = dpToPx(7f)
    private var normalSize = dpToPx(7f)
    private var selectedColor = Color.RED
    private var normalColor = Color.WHITE
    private var spacing = dpToPx(6f)
    private var horizontalMargin = dpToPx(16f)
    private var topMargin = dpToPx(16f)
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var currentPosition = -1
    fun dpToPx(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        // Rounds to nearest. Example: 7dp at density 2.75 gives 19.25 + 0.5, which is 19px.
        return (dp * density + 0.5f).toInt()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var position: Int
        val layoutManager = parent.layoutManager!!
        val parentWidth = parent.measuredWidth
        val parentHeight = parent.measuredHeight
        // infinite mode keeps one extra item at each end
        val adapterCount = if (infinite) layoutManager.itemCount - 2 else layoutManager.itemCount
        val childCount = layoutManager.childCount
        // position of view in center of screen
        val centerX = parentWidth / 2
        val centerY = parentHeight / 2
        val rect = Rect()
        // find current page by finding view in center of screen
        position = currentPosition // cache current position
        if (childCount > 0) {
            var i = 0
            while (i < childCount) {
                val decorated = layoutManager.getChildAt(i)!!
                layoutManager.getDecoratedBoundsWithMargins(decorated, rect)
                if (rect.contains(centerX, centerY)) { // find view by pointing to its center
                    position = layoutManager.getPosition(decorated)
                    if (position != RecyclerView.NO_POSITION) currentPosition = position else position = currentPosition
                    break
                }
                i++
            }
        }
        if (infinite) { // calc position of dot when infinite scroll enabled
            val itemCount = layoutManager.itemCount
            if (itemCount > 1) {
                // Example: 5 items are 3 real pages plus 2 copies. Position 0 maps to 2, position
                // 4 maps to 0, and 1..3 map to 0..2.
                if (position > 0 && position < itemCount - 1) {
                    position--
                } else if (position == 0) {
                    position = itemCount - 3
                } else if (position == itemCount - 1) {
                    position = 0
                }
            }
        }

        // width of all indicators together
        val indicatorsWidth = adapterCount * normalSize + (adapterCount - 1) * spacing + selectedSize - normalSize
        // set indicators horizontal orientation
        var startDrawingFrom = (parentWidth - indicatorsWidth) / 2
        // set horizontal orientation when LEFT flag set
        if (LEFT and gravity == LEFT) {
            startDrawingFrom = horizontalMargin
        }
        // set horizontal orientation when RIGHT flag set
        if (RIGHT and gravity == RIGHT) {
            startDrawingFrom = parentWidth - horizontalMargin - indicatorsWidth
        }
        // set indicators vertical orientation
        // set all orientations around the center of screen
        // and then move indicators up or down
        var startDrawingFromTop = (parentHeight - normalSize) / 2
        // set top margin
        if (TOP and gravity == TOP) {
            startDrawingFromTop = topMargin
        }
        // set bottom margin
        if (BOTTOM and gravity == BOTTOM) {
            startDrawingFromTop = parentHeight - normalSize - horizontalMargin
        }
        for (i in 0 until adapterCount) {
            paint.color = if (position == i) {
                selectedColor
            } else {
                normalColor
            }
            val drawingSize = if (position == i) {
                selectedSize
            } else {
                normalSize
            }
            // Centres are spaced by normalSize, so a larger selected dot grows around the same
            // centre. Integer halving applies: a start of 10 puts dot 0 at 13 and dot 1 at 26.
            c.drawCircle(
                    (startDrawingFrom + i * (normalSize + spacing)).toFloat() + normalSize / 2,
                    startDrawingFromTop.toFloat() + normalSize / 2,
                    drawingSize.toFloat() / 2,
                    paint)
        }
    }

    @IntDef(RIGHT, LEFT, TOP, BOTTOM)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Align

    companion object {
        /**
         * Powers of two, so the flags can be OR-combined.
         */
        const val LEFT = 1
        const val RIGHT = 2
        const val TOP = 4
        const val BOTTOM = 8
    }
}
