/*
 * Shows each String item as a team group title row and registers a click on its more view; a null
 * item is skipped.
 */
package com.mirera.module_business.store.details.adapter

import com.mirera.module_business.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class StoreDetailsGroupRvAdapter: PagedListAdapterKtx<String>()  {
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.business_item_store_details_group_title
    }

    override fun convert(helper: PagedListAdapterKtx.ItemHelper, item: String?, payloads: List<*>) {
        item?.run {
            helper.setText(R.id.tv_team_group, this)
            helper.addOnClickListener(R.id.tv_team_more)
        }
    }
}
