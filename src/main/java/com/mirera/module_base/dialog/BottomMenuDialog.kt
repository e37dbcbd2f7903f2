/*
 * Shows a bottom menu of plain strings, each bound unchanged into tv_text. Tapping a row passes
 * its position and string to onSelectListener and then closes the dialog.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.view.View
import com.mirera.module_base.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class BottomMenuDialog constructor(
    context: Context,
    menu: String?,
    data: List<String>,
    isBold: Boolean = false
) : BaseBottomCommMenuDialog<String>(context, menu, data, isBold) {

    /**
     * Defaults to a no-op, so until a listener is set a tap only closes the menu.
     */
    var onSelectListener: (Int, String) -> Unit = { _, _ -> }

    override fun formatItem(item: String): String = item

    override fun onInitialize() {
        // The inherited setup runs first, and only then is the row click listener attached to the
        // adapter.
        super.onInitialize()
        adapter.setOnItemClickListener { _: PagedListAdapterKtx<out Any?>, _: View, position: Int ->
            val item = data[position]
            onSelectListener(position, item)
            dismiss()
        }
    }

    override fun onBindData(helper: PagedListAdapterKtx.ItemHelper, item: String?, payloads: MutableList<Any>?) {
        helper.setText(R.id.tv_text, item)
    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.base_item_bottom_menu_dialog
    }
}
