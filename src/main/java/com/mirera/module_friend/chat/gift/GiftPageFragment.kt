/*
 * Shows one page of gift goods in a four-column grid with refresh and load-more turned off. The
 * page index from the key_page argument goes to the view model before base observation starts, and
 * taps publish the chosen goods to the shared GiftViewModel.selectedGoods.
 */
package com.mirera.module_friend.chat.gift

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_frame.paging.PagedListAdapterKtx

class GiftPageFragment : BaseListFragment<GiftViewModel, GiftBean.Goods>() {

    companion object

    private val adapter = GiftRvAdapter()

    /**
     * Reads 0 when arguments are absent; lazy, so it is first read in onInitObserve.
     */
    private val page by lazy { arguments?.getInt("key_page") ?: 0 }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableAutoLoadMore(false)
    }

    override fun createAdapter(): PagedListAdapterKtx<GiftBean.Goods> {
        return adapter
    }

    override fun onInitEvent() {
        super.onInitEvent()
        adapter.setOnItemClickListener { _, _, position ->
            val goods = adapter.getItemAt(position) ?: return@setOnItemClickListener
            GiftViewModel.selectedGoods.postValue(goods)
        }
    }

    override fun onInitObserve() {
        viewModel.pageIndex = page
        super.onInitObserve()
        GiftViewModel.selectedGoods.observe(this) {
            // Rebinds all items whenever the shared selection changes; a giftList emission instead
            // refreshes the paged data.
            adapter.notifyDataSetChanged()
        }
        GiftViewModel.giftList.observe(this) {
            adapter.refresh()
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireActivity(), 4)
    }


}
