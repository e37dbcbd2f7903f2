/*
 * Bottom sheet listing items as plain text rows; tapping a row passes its position and item to
 * onItemClickListener and then closes the dialog.
 */
package com.mirera.module_base.dialog

import android.content.Context
import com.mirera.module_base.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

open class BaseBottomCommMenuDialog<T : Any>(
    context: Context,
    title: String? = null,
    data: List<T>,
    showCancel: Boolean = false
) : BaseListBottomDialog<T>(context, title, data, showCancel) {

    /**
     * Defaults to doing nothing, so a tap on an unconfigured menu only dismisses.
     */
    var onItemClickListener: (position: Int, item: T) -> Unit =
        { position: Int, item: T -> }

    override fun onInitialize() {
        super.onInitialize()
        adapter.setOnItemClickListener { _, _, position: Int ->
            data.getOrNull(position)?.let {
                onItemClickListener.invoke(position, it)
                dismiss()
            }
        }
    }

    override fun getItemLayout(position: Int): Int {
        return R.layout.base_item_dialog_comm_menu
    }

    open fun formatItem(item: T): String {
        return item.toString()
    }

    override fun onBindData(helper: PagedListAdapterKtx.ItemHelper, item: T?, payloads: MutableList<Any>?) {
        item ?: return
        helper.setText(R.id.tv_row, formatItem(item))
        // The divider is hidden only on the last row, e.g. index 2 of three items.
        helper.setVisible(R.id.divide) { helper.getItemPosition() != data.size - 1 }
    }
}
