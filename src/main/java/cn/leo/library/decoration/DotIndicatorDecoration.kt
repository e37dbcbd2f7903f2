/*
 * Draws a dot page indicator over the RecyclerView after its children are drawn. It finds the
 * child covering the view's centre and maps that adapter position to a page index. It then places
 * the row by gravity bits and margins and draws one circle per page, the current one in the
 * selected size and colour. In loop mode the first and last items are wrap-around copies and get
 * no dot.
 */
package cn.leo.library.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import cn.leo.library.annotation.Align
import cn.leo.library.support.dp2px
import kotlin.math.max

/**
 * 圆点指示器
 */
class DotIndicatorDecoration(
    private var loop: Boolean = true,
    private var gravity: Int = Align.BOTTOM,
    private var selectedDotSize: Int = dp2px(7),
    private var dotSize: Int = dp2px(7),
    private var selectedColor: Int = Color.RED,
    private var normalColor: Int = Color.WHITE,
    private var dotSpacing: Int = dp2px(6),
    private var verticalMargin: Int = dp2px(16),
    private var horizontalMargin: Int = dp2px(16)
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Throws if no layout manager is set.
        val lm = parent.layoutManager!!
        val w = parent.measuredWidth
        val h = parent.measuredHeight
        // Loop mode drops the two copies, so 5 items give 3 dots; with 1 item the count is
        // negative and nothing is drawn.
        val count = if (loop) lm.itemCount - 2 else lm.itemCount
        val pos = lm.childCount
        val cw = w / 2
        val ch = h / 2
        val r = Rect()

        var selectIndex = 0

        // If no child's bounds contain the centre, index 0 stays selected.
        for (i in 0 until pos) {
            val child = lm.getChildAt(i)!!
            lm.getDecoratedBoundsWithMargins(child, r)
            if (r.contains(cw, ch)) {
                selectIndex = lm.getPosition(child)
                break
            }
        }

        // With 5 items, positions 1..3 become 0..2, position 0 (copy of the last page) becomes 2,
        // and position 4 (copy of the first) becomes 0.
        if (loop && lm.itemCount > 1) {
            selectIndex = when {
                selectIndex > 0 && selectIndex < lm.itemCount - 1 -> {
                    selectIndex - 1
                }
                selectIndex == 0 -> {
                    lm.itemCount - 3
                }
                selectIndex == lm.itemCount - 1 -> {
                    0
                }
                else -> {
                    selectIndex
                }
            }
        }

        val selectW = selectedDotSize - dotSize
        // The selected dot's extra width is added once: 3 dots of 7 px with 6 px spacing and a 9
        // px selected dot give 21 + 12 + 2 = 35.
        val totalWidth = dotSize * count + (count - 1) * dotSpacing + selectW

        // 水平居中
        var startX = (w - totalWidth) / 2

        if ((gravity and Align.LEFT) == Align.LEFT) {
            // 位于左边
            startX = horizontalMargin
        }
        // This is checked after LEFT, so RIGHT wins when both bits are set; BOTTOM likewise wins
        // over TOP.
        if ((gravity and Align.RIGHT) == Align.RIGHT) {
            // 位于右边
            startX = w - totalWidth - horizontalMargin
        }

        // 垂直居中
        var startY = (h - dotSize) / 2
        if ((gravity and Align.TOP) == Align.TOP) {
            // 位于上方
            startY = verticalMargin
        }
        if ((gravity and Align.BOTTOM) == Align.BOTTOM) {
            // 位于下方
            startY = h - max(selectedDotSize, dotSize) - verticalMargin
        }

        for (i in 0 until count) {
            var size = dotSize
            if (selectIndex == i) {
                paint.color = selectedColor
                size = selectedDotSize
            } else {
                paint.color = normalColor
            }
            // Centres are spaced by dotSize, so a larger selected dot grows around the same centre
            // instead of shifting its neighbours.
            c.drawCircle(
                (startX + i * (dotSize + dotSpacing) + dotSize / 2).toFloat(),
                (startY + dotSize / 2).toFloat(),
                size / 2F,
                paint
            )
        }

    }
}
