/*
 * Binds one report category row: sets its title and, inside the gm.b block, hands the category's
 * child reasons to this holder's own child adapter. That adapter is shown as a three-column grid.
 * Tapping a reason posts it to the shared ReportViewModel.childLiveData, which the fragment
 * observes.
 */
package com.mirera.module_circle.report

import androidx.paging.PagingData
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ReportHolder : PagedListAdapterKtx.ItemHolder<Any>() {
    val childAdapter = ReportChildRvAdapter()
    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, item: Any?, payloads: Any?) {
        // A null item or one of another type leaves the row unbound.
        val item = item as ReportConfigBean.Conf? ?: return

        helper.setText(R.id.tv_group_title, item.category?.name)

        gm.b {
            //内容
            val child = item.child?.toList() ?: return@b

            //提交给展示
            val data = PagingData.from(child)

            childAdapter.submitData(data)

            childAdapter.notifyDataSetChanged()
        }
    }

    override fun initView(helper: PagedListAdapterKtx.ItemHelper, item: Any?) {
        helper.findView(R.id.rv_list) { recyclerView: RecyclerView ->
            //设置recycle的类型
            recyclerView.layoutManager = GridLayoutManager(helper.context, 3)
            recyclerView.adapter = childAdapter
            // A tap on a position with no loaded item is ignored; otherwise the selection goes out
            // through postValue, and the fragment's observer updates the UI.
            childAdapter.setOnItemClickListener { _, _, position ->
                val select = childAdapter.getItemOrNull(position) ?: return@setOnItemClickListener

                //点击直接发送数据
                ReportViewModel.childLiveData.postValue(select)
            }

        }
    }
}
