/*
 * Lists report categories with a single row layout and hands each row's binding to ReportHolder;
 * item and payloads are not read here.
 */
package com.mirera.module_circle.report

import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class ReportRvAdapter : PagedListAdapterKtx<ReportConfigBean.Conf>() {

    override fun getLayoutId(viewType: Int) = R.layout.circle_item_report
    override fun bindItem(helper: PagedListAdapterKtx.ItemHelper, item: ReportConfigBean.Conf?, payloads: MutableList<Any>?) {

        helper.bindHolder(ReportHolder::class.java)
    }


}
