package com.mirera.module_frame.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps between the items of a linear or grid list and room at its two ends, in px: [vertical] between rows,
 * [horizontal] between columns, [space] between items along the list's orientation (added to the matching gap),
 * [startSide] before the first and [endSide] after the last item along the orientation.
 */
class SpaceAndSideDecoration(
    private val space: Int = 0,
    private val vertical: Int = 0,
    private val horizontal: Int = 0,
    private val startSide: Int = 0,
    private val endSide: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
        val count = parent.adapter?.itemCount ?: 0
        val lm = parent.layoutManager
        val spans = (lm as? GridLayoutManager)?.spanCount ?: 1
        val isVertical = (lm as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
        // line: index along the orientation, cell: index across it
        val line = position / spans
        val cell = position % spans
        val lastLine = (count - 1) / spans
        val along = (if (isVertical) vertical else horizontal) + space
        val across = if (isVertical) horizontal else vertical
        val before = if (line == 0) startSide else along
        val after = if (line == lastLine) endSide else 0
        // the gap across is shared by the cells of a line, so that each cell keeps the same size
        val acrossBefore = cell * across / spans
        val acrossAfter = across - (cell + 1) * across / spans
        if (isVertical) outRect.set(acrossBefore, before, acrossAfter, after)
        else outRect.set(before, acrossBefore, after, acrossAfter)
    }
}
