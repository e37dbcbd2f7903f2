/*
 * Binds each report sub-reason to a text row. The row is marked selected when its child equals
 * ReportViewModel.childLiveData.
 */
package com.mirera.module_circle.report

import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class ReportChildRvAdapter : PagedListAdapterKtx<ReportConfigBean.Conf.Child>() {
    override fun getLayoutRes(viewType: Int): Int = R.layout.circle_item_report_child
    override fun bindData(
        helper: PagedListAdapterKtx.ItemHelper,
        item: ReportConfigBean.Conf.Child?,
        payloads: List<Any>?
    ) {
        item ?: return
        helper.setText(R.id.tv_text, item.name)
        helper.withView(R.id.tv_text) {
            // Data class equality compares name, parentType and type, so an equal copy also shows
            // as selected.
            it.isSelected = item == ReportViewModel.childLiveData.value
        }
    }
}
