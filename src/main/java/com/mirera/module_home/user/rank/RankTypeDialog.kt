/*
 * Bottom list dialog of rank titles. Each row shows rank_name, and only the last row hides its
 * divider. Tapping a row passes its item to onItemClickListener and then closes the dialog.
 */
package com.mirera.module_home.user.rank

import android.content.Context
import com.mirera.module_base.dialog.BaseListBottomDialog
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class RankTypeDialog(context: Context, list: MutableList<RankTitleBean>) :
    BaseListBottomDialog<RankTitleBean>(context, null, list, true) {

    override fun getItemLayout(type: Int) = R.layout.home_item_dialog_rank_type

    override fun onBindData(helper: PagedListAdapterKtx.ItemHelper, item: RankTitleBean?, payloads: MutableList<Any>?) {
        if (item == null) return
        helper.setText(R.id.tv_row, item.rank_name)
        // The divider stays visible unless this row's position is the last index of data.
        helper.setVisible(R.id.divide) { helper.getItemPosition() != data.size - 1 }
    }

    override fun onInitialize()  {
        super.onInitialize()
        adapter.setOnItemClickListener { _, _, position ->
            data.getOrNull(position)?.let {
                onItemClickListener(it)
                dismiss()
            }
        }
    }

    /**
     * Defaults to a no-op, so the caller can assign it after construction.
     */
    var onItemClickListener: (RankTitleBean) -> Unit = {}
}
