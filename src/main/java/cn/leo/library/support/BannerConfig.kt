/*
 * Holds the banner's adapter, indicator decoration and auto-scroll interval (default 3000); a, b
 * and c read and write those same three fields.
 */
package cn.leo.library.support

import androidx.recyclerview.widget.RecyclerView

class BannerConfig {
    var adapter: RecyclerView.Adapter<*>? = null
    var itemDecoration: RecyclerView.ItemDecoration? = null
    var interval: Long = 3000

    var a: Long
        get() = interval
        set(value) { interval = value }

    var b: RecyclerView.Adapter<*>?
        get() = adapter
        set(value) { adapter = value }

    var c: RecyclerView.ItemDecoration?
        get() = itemDecoration
        set(value) { itemDecoration = value }
}
