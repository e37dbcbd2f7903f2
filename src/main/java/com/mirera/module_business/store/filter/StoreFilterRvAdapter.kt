/*
 * Binds each filter group to a row holding the group name and a TagFlowLayout of its filters. The
 * layout is hidden when the group has no list. The group's more value decides how many tags may be
 * checked.
 */
package com.mirera.module_business.store.filter

import android.view.View
import com.mirera.module_business.R
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.zhy.view.flowlayout.TagFlowLayout

internal class StoreFilterRvAdapter : PagedListAdapterKtx<StoreListFilterBean>() {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.business_item_store_filter
    }

    override fun bindData(helper: ItemHelper, data: StoreListFilterBean?, payloads: List<Any>?) {
        val bean = data as StoreListFilterBean? ?: return

        helper.setText(R.id.tv_group, bean.name)

        val filters = bean.list
        helper.withView<TagFlowLayout>(R.id.tag_flow) { tagFlowLayout ->
            tagFlowLayout.visibility = if (filters == null) View.GONE else View.VISIBLE
        }
        // Returns after hiding, so a recycled row never keeps a previous group's tag adapter
        // visible.
        filters ?: return
        // A fresh TagFlowAdapter on each bind reads the current isChecked flags. For example, more
        // = 1 with 4 filters allows 4 checks, and null or any other value allows 1.
        helper.withView<TagFlowLayout>(R.id.tag_flow) { tagFlowLayout ->
            tagFlowLayout.adapter = TagFlowAdapter(filters)
            // Multi-select groups may check every tag, others only one
            tagFlowLayout.setMaxSelectCount((if ((bean.more ?: 0) == 1) filters.size else 1))
        }
    }
}
