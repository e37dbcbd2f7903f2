/*
 * Makes a ViewPager2 loop: setAdapter wraps the caller's adapter in LoopAdapter, which adds a copy
 * at each end, and a page-change callback registered at construction moves the settled pager off a
 * copy, without animation, onto the page it copies. The turn Runnable advances one page and
 * reposts itself every interval; applyConfig, attach and detach each remove any pending post
 * before deciding whether to post again, so repeated calls don't queue extra turns.
 */
package cn.leo.library

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.leo.library.support.BannerConfig

/**
 * Endless banner: the adapter's items are shown between a copy of the last item (position 0) and a copy of the first
 * (the last position); turning onto a copy jumps to the item it copies. With an interval above 0 it turns by itself.
 */
class ViewPager2Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val viewPager = ViewPager2(context)
    /**
     * ViewPager2's child at index 0 is taken as its inner RecyclerView, where applyConfig adds and
     * removes item decorations.
     */
    private val recyclerView get() = viewPager.getChildAt(0) as RecyclerView
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var interval = 0L
    private val turn = object : Runnable {
        override fun run() {
            // Elvis binds before the comparison, so a missing adapter counts as 0 pages; more than
            // one page under LoopAdapter means at least 2 real items (3 items give 5 pages).
            if (viewPager.adapter?.itemCount ?: 0 > 1) viewPager.currentItem = viewPager.currentItem + 1
            if (interval > 0) postDelayed(this, interval)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                val count = viewPager.adapter?.itemCount ?: 0
                // Only a settled pager is moved, so the jump never cuts into a drag or fling;
                // below 3 pages there are no copies to leave.
                if (state != ViewPager2.SCROLL_STATE_IDLE || count < 3) return
                // With 3 items and 5 pages: resting on 0, the copy of the last item, jumps to 3;
                // resting on 4, the copy of the first, jumps to 1.
                when (viewPager.currentItem) {
                    0 -> viewPager.setCurrentItem(count - 2, false)
                    count - 1 -> viewPager.setCurrentItem(1, false)
                }
            }
        })
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        @Suppress("UNCHECKED_CAST")
        val loop = LoopAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        (viewPager.adapter as? LoopAdapter)?.let { it.inner.unregisterAdapterDataObserver(it.observer) }
        viewPager.adapter = loop
        viewPager.setCurrentItem(1, false)
        // an adapter still empty (a paging adapter submits its pages later) opens on the first page once they come
        if (loop.itemCount == 0) loop.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // LoopAdapter reports every inner change as notifyDataSetChanged, so onChanged
                // alone sees the first items arrive; the observer then removes itself so later
                // changes keep the current page.
                if (loop.itemCount == 0) return
                loop.unregisterAdapterDataObserver(this)
                viewPager.setCurrentItem(1, false)
            }
        })
    }

    fun applyConfig(config: BannerConfig) {
        config.adapter?.let { setAdapter(it) }
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }
        itemDecoration = config.itemDecoration?.also { recyclerView.addItemDecoration(it) }
        interval = config.interval
        // Clearing the pending turn first restarts the countdown at the new interval; while
        // detached, onAttachedToWindow posts it instead.
        removeCallbacks(turn)
        if (interval > 0 && isAttachedToWindow) postDelayed(turn, interval)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(turn)
        if (interval > 0) postDelayed(turn, interval)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    /** Shows the inner adapter's n items as n + 2, with the wrap-around copies at both ends (one item: no copies). */
    private class LoopAdapter(val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A full refresh for every kind of change: inner items sit one page later, and the first
         * and last also show as the end copies, so one inner change can touch two pages.
         */
        val observer = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = notifyDataSetChanged()
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        }

        init {
            inner.registerAdapterDataObserver(observer)
        }

        private fun real(position: Int): Int {
            val n = inner.itemCount
            // With n = 3, pages 0 to 4 map to 2, 0, 1, 2, 0; with fewer than 2 items the page is
            // used as the position.
            return if (n < 2) position else (position - 1 + n) % n
        }

        override fun getItemCount(): Int = inner.itemCount.let { if (it < 2) it else it + 2 }

        override fun getItemViewType(position: Int): Int = inner.getItemViewType(real(position))

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inner.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            inner.onBindViewHolder(holder, real(position))
    }
}
