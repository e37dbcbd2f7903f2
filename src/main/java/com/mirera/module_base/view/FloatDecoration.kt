package com.mirera.module_base.view

import android.graphics.Canvas
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the title row of the group at the top of a list drawn over it: the title rows are the adapter's items of
 * view type [titleLayout] (the layout id, as the view type of PagedListAdapterKtx). The next title pushes it up.
 */
class FloatDecoration(@LayoutRes private val titleLayout: Int) : RecyclerView.ItemDecoration() {

    private var holder: RecyclerView.ViewHolder? = null
    private var boundPosition = RecyclerView.NO_POSITION

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val first = parent.getChildAt(0) ?: return
        val firstPosition = parent.getChildAdapterPosition(first).takeIf { it != RecyclerView.NO_POSITION } ?: return
        val titlePosition = (firstPosition downTo 0).firstOrNull { adapter.getItemViewType(it) == titleLayout } ?: return
        val header = bindHeader(parent, adapter, titlePosition)
        // the next title row pushes this one up
        var offset = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == titleLayout) {
                if (child.top < header.height) offset = child.top - header.height
                break
            }
        }
        c.save()
        c.translate(parent.paddingLeft.toFloat(), offset.toFloat())
        header.draw(c)
        c.restore()
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindHeader(parent: RecyclerView, adapter: RecyclerView.Adapter<*>, position: Int): View {
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val h = holder ?: a.createViewHolder(parent, titleLayout).also { holder = it }
        if (boundPosition != position || h.itemView.width != parent.width - parent.paddingLeft - parent.paddingRight) {
            a.onBindViewHolder(h, position)
            boundPosition = position
            val view = h.itemView
            val width = parent.width - parent.paddingLeft - parent.paddingRight
            view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        return h.itemView
    }
}
