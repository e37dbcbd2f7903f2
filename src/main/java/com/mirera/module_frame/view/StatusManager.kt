package com.mirera.module_frame.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.mirera.module_frame.R
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Switches a target view between its content and a loading, empty or error page. The page takes the target's place
 * in its parent (the target of a refresh layout: the refresh layout's place) while the target is hidden. A layout id
 * of 0 gives the default page: a progress bar, or base_layout_status with the empty or error tips as its title
 * (id base_status_title) over a content line (id base_status_content). [retry] runs on a click on the error page and on the pages the caller gave.
 * The manager is kept as the target's tag base_status_manager.
 */
class StatusManager(
    val target: View,
    @LayoutRes private val loadingLayout: Int = 0,
    @LayoutRes private val emptyLayout: Int = 0,
    @LayoutRes private val errorLayout: Int = 0,
    private val retry: ((StatusManager, View) -> Unit)? = null
) {
    /** [STATUS_CONTENT], [STATUS_ERROR], [STATUS_LOADING] or [STATUS_EMPTY]. */
    var statusCode: Int = STATUS_CONTENT
        private set

    /** The helper of the page shown, null while the content shows. */
    var viewHelper: ViewHelper? = null
        private set

    private val host: View = (target.parent as? RefreshLayout)?.let { it as View } ?: target
    private val pages = HashMap<Int, View>()

    init {
        target.setTag(R.id.base_status_manager, this)
    }

    fun showLoading(): ViewHelper = show(STATUS_LOADING, loadingLayout)

    fun showEmpty(): ViewHelper = show(STATUS_EMPTY, emptyLayout)

    fun showError(): ViewHelper = show(STATUS_ERROR, errorLayout)

    fun showContent() {
        pages.values.forEach { it.visibility = View.GONE }
        host.visibility = View.VISIBLE
        statusCode = STATUS_CONTENT
        viewHelper = null
    }

    fun displayContent() = showContent()

    private fun show(status: Int, @LayoutRes layout: Int): ViewHelper {
        val page = pages.getOrPut(status) { createPage(status, layout) }
        pages.values.forEach { if (it !== page) it.visibility = View.GONE }
        page.visibility = View.VISIBLE
        // A linear layout would keep the room of an invisible target, so there the target is gone
        host.visibility = if (host.parent is LinearLayout) View.GONE else View.INVISIBLE
        statusCode = status
        return ViewHelper(page).also { viewHelper = it }
    }

    private fun createPage(status: Int, @LayoutRes layout: Int): View {
        val parent = host.parent as ViewGroup
        val page = if (layout != 0) LayoutInflater.from(parent.context).inflate(layout, parent, false)
        else if (status == STATUS_LOADING) FrameLayout(parent.context).apply {
            addView(ProgressBar(context), FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        } else LayoutInflater.from(parent.context).inflate(R.layout.base_layout_status, parent, false).apply {
            findViewById<TextView>(R.id.base_status_title)
                .setText(if (status == STATUS_EMPTY) R.string.base_status_empty_tips else R.string.base_status_error_tips)
        }
        if (retry != null && (status == STATUS_ERROR || layout != 0)) page.setOnClickListener { retry.invoke(this, it) }
        parent.addView(page, parent.indexOfChild(host) + 1, copyParams(host.layoutParams))
        return page
    }

    private fun copyParams(params: ViewGroup.LayoutParams?): ViewGroup.LayoutParams = when (params) {
        null -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        is ConstraintLayout.LayoutParams -> ConstraintLayout.LayoutParams(params)
        is LinearLayout.LayoutParams -> LinearLayout.LayoutParams(params)
        is FrameLayout.LayoutParams -> FrameLayout.LayoutParams(params)
        is RelativeLayout.LayoutParams -> RelativeLayout.LayoutParams(params)
        is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(params)
        else -> ViewGroup.LayoutParams(params)
    }

    /** The views of the status page shown. */
    class ViewHelper(val view: View) {
        @Suppress("UNCHECKED_CAST")
        fun <T : View> findView(@IdRes id: Int): T = view.findViewById<View>(id) as T

        fun setText(@IdRes id: Int, text: CharSequence?) {
            view.findViewById<TextView>(id)?.text = text
        }

        fun setText(@IdRes id: Int, @StringRes textRes: Int) {
            view.findViewById<TextView>(id)?.setText(textRes)
        }
    }

    companion object {
        /** The manager kept as the tag base_status_manager of [view], if any. */
        fun of(view: View): StatusManager? = view.getTag(R.id.base_status_manager) as? StatusManager

        const val STATUS_CONTENT = 0
        const val STATUS_ERROR = 1
        const val STATUS_LOADING = 2
        const val STATUS_EMPTY = 3
    }
}
