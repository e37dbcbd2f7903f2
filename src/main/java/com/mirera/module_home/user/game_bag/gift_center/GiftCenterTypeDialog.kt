/*
 * Shows the gift-center filter types in a bottom list dialog and highlights the entry whose type
 * number matches selectedType. A tap stores the tapped entry, redraws the list, passes the entry
 * to onSelectListener and closes the dialog. Callers may set selectedType before showing it to
 * preselect an entry.
 */
package com.mirera.module_home.user.game_bag.gift_center

import android.content.Context

import com.mirera.module_base.dialog.BaseListBottomDialog
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class GiftCenterTypeDialog(
    context: Context,
    title: String?,
    data: List<GiftCenterTypeEnum>
) : BaseListBottomDialog<GiftCenterTypeEnum>(context, title, data) {

    var selectedType: GiftCenterTypeEnum = GiftCenterTypeEnum.ALL

    var onSelectListener: (GiftCenterTypeEnum) -> Unit = {}

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.home_item_transaction_type_dialog
    }

    override fun onBindData(helper: PagedListAdapterKtx.ItemHelper, item: GiftCenterTypeEnum?, payloads: MutableList<Any>?) {
        item ?: return
        helper.setText(R.id.tv_text, item.text)
        // Matching compares type numbers rather than entries, so entries that share a number, such
        // as GET_GIFT and GET (both 1), are highlighted together.
        helper.setBackgroundColorRes(R.id.tv_text, if (item.type == selectedType.type) {
            R.color.base_gray_EB
        } else {
            R.color.base_white
        })
    }

    override fun onInitialize() {
        super.onInitialize()
        adapter.setOnItemClickListener { _, _, position ->
            selectedType = data[position]
            adapter.notifyDataSetChanged()
            onSelectListener(selectedType)
            dismiss()
        }
    }
}
