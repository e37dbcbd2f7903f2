/*
 * Bottom list dialog that shows each DevEnvironmentEnum as a row with its label and
 * platform-adjusted URL, and reports a tapped entry through setOnItemClickListener before it
 * closes.
 */
package com.mirera.module_base.test

import android.content.Context
import com.mirera.module_base.R
import com.mirera.module_base.dialog.BaseListBottomDialog
import com.mirera.module_frame.paging.PagedListAdapterKtx

class DevSelectEnvDialog(
    context: Context,
    title: String,
    data: List<DevEnvironmentEnum>
) : BaseListBottomDialog<DevEnvironmentEnum>(context, title, data) {

    override fun onBindData(helper: PagedListAdapterKtx.ItemHelper, item: DevEnvironmentEnum?, list: MutableList<Any>?) {
        // A null item leaves the row's views unchanged.
        item?.let {
            helper.setText(R.id.tv_name, it.text)
            // Shows getUrlText, so on the US platform the row shows the us- host, not the stored
            // url.
            helper.setText(R.id.tv_balance, it.getUrlText())
        }
    }

    override fun getItemLayout(position: Int): Int {
        return R.layout.base_item_test_choose_env
    }

    fun setOnItemClickListener(listener: (DevEnvironmentEnum) -> Unit) {
        // The wrapper calls listener with the tapped entry, then dismisses this dialog.
        adapter.setOnItemClickListener(DevEnvItemClickListener(listener, this))
    }

}
