/*
 * Renders views into bitmaps. A single view is drawn as is, laid out first if it has no size yet.
 * The long shot of a RecyclerView covers every adapter position, not just the visible rows. It
 * creates and binds a fresh ViewHolder per position, measures it at the list's width and draws it
 * into its own bitmap. It then stacks the header and the items onto a white canvas.
 */
package com.mirera.module_base.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView

/**
 * View 画成 Bitmap（未布局的 View 先按自身内容测量）
 */
fun View.toBitmap(): Bitmap {
    // drawToBitmap requires a laid-out view. Measuring with UNSPECIFIED lets an unlaid view take
    // its content size.
    if (width == 0 || height == 0) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }
    return drawToBitmap()
}

/**
 * 长截图：header 在上，下面依次是列表的全部条目（条目间隔 extra 像素），白色背景
 */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.shotRecyclerView(header: Bitmap?, extra: Float = 0f): Bitmap? {
    // Returns null without an adapter or before the list has a width, because every item is
    // measured against that width.
    val adapter = adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
    if (width <= 0) return null
    val items = ArrayList<Bitmap>()
    for (i in 0 until adapter.itemCount) {
        // Holders are created and bound directly rather than taken from the list's recycled views,
        // so off-screen positions are inflated too.
        val holder = adapter.createViewHolder(this, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        val item = holder.itemView
        item.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        item.layout(0, 0, item.measuredWidth, item.measuredHeight)
        // Items of zero height get no bitmap and take up no gap.
        if (item.measuredHeight > 0) {
            items.add(Bitmap.createBitmap(item.measuredWidth, item.measuredHeight, Bitmap.Config.ARGB_8888).also { item.draw(Canvas(it)) })
        }
    }
    val gap = extra.toInt()
    // Gaps fall only between items. Example: a 50 px header, three 100 px items and extra 8 give
    // 50 + 300 + 2 × 8 = 366 px. With no items the gap term is 0.
    val total = (header?.height ?: 0) + items.sumOf { it.height } + gap * (items.size - 1).coerceAtLeast(0)
    if (total <= 0) return null
    val result = Bitmap.createBitmap(width, total, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    canvas.drawColor(Color.WHITE)
    var top = 0f
    header?.let {
        // The header is centred horizontally. Items are drawn from x = 0.
        canvas.drawBitmap(it, (width - it.width) / 2f, top, null)
        top += it.height
    }
    items.forEach {
        canvas.drawBitmap(it, 0f, top, null)
        top += it.height + gap
        // Each item bitmap is recycled once it has been drawn onto the result. The header bitmap
        // is left untouched.
        it.recycle()
    }
    return result
}
