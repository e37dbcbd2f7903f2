/*
 * Bottom list dialog of GenderEnum rows in which the row whose code matches selectedGender is
 * drawn highlighted. selectGender changes the choice and rebinds all rows; a row click selects
 * that gender, reports it and closes the dialog.
 */
package com.mirera.module_home.base.dialog

import android.content.Context
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseListBottomDialog
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class GenderDialog(context: Context, title: String, data: List<GenderEnum>) : BaseListBottomDialog<GenderEnum>(context, title, data) {

    /**
     * Female starts highlighted until a choice is made.
     */
    var selectedGender = GenderEnum.Female

    override fun getItemLayout(position: Int) = R.layout.home_item_dialog_gender

    override fun onBindData(helper: PagedListAdapterKtx.ItemHelper, data: GenderEnum?, args: MutableList<Any>?) {
        if (data != null) {
            helper.withView<TextView>(R.id.tv_text) {
                gm.a(it, data.icon, 0, 0, 0, 0, 30)
            }
            helper.setText(R.id.tv_text, context.getString(data.textRes))
            // Matched by code rather than identity; only matching rows get the gray background.
            helper.setBackgroundRes(R.id.ll_item_bg, if (data.code == selectedGender.code) R.color.base_gray_EB else R.color.base_white)
        }
    }

    fun selectGender(genderEnum: GenderEnum) {
        selectedGender = genderEnum
        // Rebinds every row so the old highlight is cleared too.
        adapter.notifyDataSetChanged()
    }

    /** 选中某个性别后回调并关闭弹窗 */
    fun setOnItemClickListener(listener: (GenderEnum) -> Unit) {
        adapter.setOnItemClickListener { _, _, position ->
            data.getOrNull(position)?.let {
                selectGender(it)
                listener(it)
                dismiss()
            }
        }
    }
}
