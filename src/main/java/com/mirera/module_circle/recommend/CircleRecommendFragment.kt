/*
 * Recommend tab of the circle list. It places a second banner adapter between the base banner
 * adapter and the list adapter. It fetches branch banners through RecommendViewModel when the
 * recommend banner loads and on a forced refresh. The banners observer then hands each result to
 * that second adapter.
 */
package com.mirera.module_circle.recommend

import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.bean.ListBean
import com.mirera.module_circle.base.CircleBaseListFragment
import com.mirera.module_circle.base.CircleTypeEnum
import com.mirera.module_circle.widget.InfiniteUserTypeEnum

/*
* 推荐界面。
* */
@Route(path = "/circle/fragment/recommend")
class CircleRecommendFragment : CircleBaseListFragment() {
    private val recommendViewModel by lazy { createViewModelKtx(RecommendViewModel::class.java) }
    private val bannerAdapter2 = CircleBannerRvAdapter()
    /**
     * The order sets the screen layout: base banners first, then these banners, then the list.
     * getListAdapter returns this combined adapter.
     */
    private val concatAdapter = ConcatAdapter(bannerAdapter, bannerAdapter2, adapter)
    override fun getListAdapter(): RecyclerView.Adapter<*> {
        return concatAdapter
    }

    override fun infiniteUserType(): InfiniteUserTypeEnum {
        return InfiniteUserTypeEnum.RECOMMEND
    }

    fun loadRecommendData() {
        recommendViewModel.getResult(recommendViewModel.api.getBranchBanners(), recommendViewModel.banners)
    }

    override fun refresh(force: Boolean) {
        super.refresh(force)
        // Non-forced refreshes keep the current banners; only a forced refresh fetches them again.
        if (force) {
            loadRecommendData()
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        recommendViewModel.banners.observe(this, ::onBannersLoaded)
    }

    override fun loadRecommendBanner() {
        // This is set before the base call runs, so anything that call reads from circleType is
        // already RECOMMEND.
        viewModel.circleType = CircleTypeEnum.RECOMMEND
        super.loadRecommendBanner()
        loadRecommendData()
    }

    // The whole banner list is shown as a single item of the banner adapter.
    private fun onBannersLoaded(bean: ListBean<ImageBannerBean>) {
        val list = bean.list
        // A non-empty list becomes one item holding the whole list, so three banners give one
        // item. A null or empty list gives no items.
        val pagingData = PagingData.from(if (list.isNullOrEmpty()) emptyList() else listOf(list))
        bannerAdapter2.submitData(lifecycle, pagingData)
        bannerAdapter2.notifyItemChanged(0)
    }

}
