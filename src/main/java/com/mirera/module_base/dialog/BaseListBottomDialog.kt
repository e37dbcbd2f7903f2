/*
 * Bottom dialog showing a fixed list in a RecyclerView, with an optional title and cancel row.
 * onInitialize wires the views and submits data once as a single PagingData page; the inner
 * adapter forwards layout choice and binding to the subclass's getItemLayout and onBindData, so
 * subclasses only describe rows. Overrides of onInitialize must call super or the list stays
 * empty.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * 含RV列表的底部弹窗
 */
abstract class BaseListBottomDialog<T : Any>(
    context: Context,
    val title: String? = null,
    val data: List<T>,
    val showCancel: Boolean = false
) : BaseBottomDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.base_dialog_list
    }

    /**
     * Created with the dialog, so subclasses can attach listeners to it in onInitialize after
     * calling super.
     */
    val adapter = DialogListAdapter()

    @CallSuper
    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_title)?.apply {
            this.text = title
            gm.a(this, title != null)
        }
        // Tapping cancel only dismisses, invoking no item listener.
        findViewById<TextView>(R.id.tv_cancel)?.apply {
            gm.a(this, showCancel)
            setOnClickListener {
                dismiss()
            }

        }

        findViewById<View>(R.id.divider)?.apply {
            gm.a(this, showCancel)
        }

        findViewById<RecyclerView>(R.id.rv_list).layoutManager = createLayoutManager()
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        gm.a {
            adapter.submitData(PagingData.from(this@BaseListBottomDialog.data))
        }
    }

    /**
     * Override to lay rows out in a grid or other arrangement; the default is a vertical list.
     */
    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    @LayoutRes
    abstract fun getItemLayout(position: Int): Int

    abstract fun onBindData(helper: PagedListAdapterKtx.ItemHelper, item: T?, payloads: MutableList<Any>?)

    inner class DialogListAdapter : PagedListAdapterKtx<T>() {
        override fun onBindData(
            helper: PagedListAdapterKtx.ItemHelper,
            item: T?,
            payloads: MutableList<Any>?,
        ) {
            this@BaseListBottomDialog.onBindData(helper, item, payloads)
        }

        override fun getItemLayout(position: Int): Int {
            return this@BaseListBottomDialog.getItemLayout(position)
        }
    }
}
