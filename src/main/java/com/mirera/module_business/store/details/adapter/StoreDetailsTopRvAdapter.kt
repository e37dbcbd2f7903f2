/*
 * Binds one store's detail header row. The banner gets the store's image paths and the tag flow
 * gets its tag names. Text views get the name, address, average cost and weekday and holiday
 * hours, and the call and map views are registered for clicks. Every bind sends its images through
 * the single bannerAdapter field, resubmitted from a coroutine on the main scope.
 */
package com.mirera.module_business.store.details.adapter

import androidx.paging.PagingData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import cn.leo.library.ViewPager2Banner
import cn.leo.library.support.config
import com.mirera.module_business.R
import com.mirera.module_business.store.details.StoreDetailsBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.zhy.view.flowlayout.TagFlowLayout
import com.mirera.module_base.ext.formatNumber
import com.mirera.module_frame.support.getString

/**
 * Rows count as the same item when store_id matches and as unchanged when store_name matches;
 * other fields are not compared.
 */
class StoreDetailsTopRvAdapter : PagedListAdapterKtx<StoreDetailsBean>(createDiffCallback(
    areItemsSame = { old, new -> old.store_id == new.store_id },
    areContentsSame = { old, new -> old.store_name == new.store_name }
)) {
    
    
    /**
     * 获取布局id
     */
    override fun getLayoutRes(viewType: Int) = R.layout.business_item_store_details_top
    
    override fun bindData(helper: ItemHelper, data: StoreDetailsBean?, payloads: List<Any>?) {
        // A null item leaves the row's views as they were.
        data ?: return
        
        // A null banner_images gives an empty list, and images without a path are dropped.
        val imageList = data.banner_images?.mapNotNull { it.path } ?: emptyList<String>()
        // submitData is a suspending call, so it runs inside a coroutine.
        MainScope().launch {
            bannerAdapter.submitData(PagingData.from(imageList))
        }
        
        helper.configure<ViewPager2Banner>(R.id.banner) {
            it.config {
                adapter = bannerAdapter
            }
        }
        
        helper.addOnClickListener(R.id.iv_call)
        helper.addOnClickListener(R.id.iv_map)
        
        helper.setText(R.id.tv_store_name, data.store_name)
        // A null address is passed into the format string as an empty string.
        helper.setText(R.id.address, getString(R.string.business_details_address, data.address ?: ""))
        helper.setText(R.id.tv_avg_cost, getString(R.string.business_avg_cost, formatNumber(data.avg_cost)))
        
        // The opening hours are joined with a dash, e.g. open_at 9 and close_at 21 give "9-21".
        helper.setText(R.id.tv_work_day, getString(R.string.business_details_store_open, "${data.open_at}-${data.close_at}"))
        helper.setText(R.id.tv_holiday, getString(R.string.business_details_store_holiday_open, "${data.holiday_open_at}-${data.holiday_close_at}"))
        
        helper.configure<TagFlowLayout>(R.id.tag_flow) {
            // Null tag entries and null tag names are skipped, and a new tag adapter is built on
            // each bind.
            val tagList = data.tag_list?.mapNotNull { it?.tag_name } ?: emptyList<String>()
            it.adapter = StoreDetailsTagFlowAdapter(tagList)
        }
        
    }
    
    // Created once with this adapter, so every bind reuses the same banner adapter.
    val bannerAdapter = BannerAdapter()
}
