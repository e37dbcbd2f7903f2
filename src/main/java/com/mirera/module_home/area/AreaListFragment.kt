/*
 * Shows area rows with floating letter headers in a list that can neither be refreshed nor load
 * more pages. A new search word reloads the list, and tapping an area returns it to the caller.
 * search stores the word on the shared AreaModel before it refreshes, so the next request uses
 * that word.
 */
package com.mirera.module_home.area

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.view.FloatDecoration
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class AreaListFragment :
    BaseListFragment<AreaModel, AreaBean>() {

    private val mAdapter by lazy { AreaRvAdapter() }

    override fun createAdapter(): PagedListAdapterKtx<AreaBean> {
        return mAdapter
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        val decoration = FloatDecoration(R.layout.home_item_area_title)
        recyclerView.addItemDecoration(decoration)
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
    }

    fun search(word: String){
        //相同搜索词就不用执行再次搜索了
        if(viewModel.searchWord == word && isStatusNormal){
            return
        }
        viewModel.searchWord = word
        refresh(true)
    }

    override fun onInitEvent() {
        super.onInitEvent()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItemAt(position) as? AreaBean ?: return@setOnItemClickListener

            // Heading rows cannot be selected, so a tap on one returns nothing.
            if(item.type == AreaBean.TYPE_TITLE) return@setOnItemClickListener

            val data = Intent()
            data.putExtra("key_area_text", item.name)
            data.putExtra("key_area_code", item.area_code)

            finishWithResultOk(data)
        }
    }

}
