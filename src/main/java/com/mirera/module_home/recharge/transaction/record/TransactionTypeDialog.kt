/*
 * Bottom sheet listing the transaction types, with the row matching selectedType highlighted. A
 * tap updates selectedType, redraws the list, reports the choice through onSelectListener, then
 * closes the sheet.
 */
package com.mirera.module_home.recharge.transaction.record

import android.content.Context
import com.mirera.module_base.dialog.BaseListBottomDialog
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class TransactionTypeDialog(
    context: Context,
    title: String? = null,
    data: List<TransactionTypeEnum>,
) : BaseListBottomDialog<TransactionTypeEnum>(
    context, title, data
) {
    override fun getItemLayout(viewType: Int): Int= R.layout.home_item_transaction_type_dialog

    override fun onBindData(helper: PagedListAdapterKtx.ItemHelper, item: TransactionTypeEnum?, it: MutableList<Any>?) {
        item?.let {
            helper.setText(R.id.tv_text,item.text)
            // Matches rows by the enum's type value rather than by identity, so every row sharing
            // that value gets the highlight.
            helper.setBackgroundRes(R.id.tv_text,if(item.type==selectedType.type) R.color.base_gray_EB else R.color.base_white)
        }
    }

    var selectedType = TransactionTypeEnum.ALL
    var onSelectListener:((TransactionTypeEnum)->Unit) = {}

    override fun onInitialize() {
        super.onInitialize()
        adapter.setOnItemClickListener { _, _, position ->
            selectedType = data[position]
            adapter.notifyDataSetChanged()
            // The listener receives the new selection before dismiss. In the fragment it calls
            // selectType, which writes the same value back here.
            onSelectListener(selectedType)
            dismiss()
        }
    }
}
