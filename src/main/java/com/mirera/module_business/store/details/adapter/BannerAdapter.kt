/*
 * Binds each String item of a paged list to one banner ImageView, using the same layout for every
 * position.
 */
package com.mirera.module_business.store.details.adapter

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_business.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * The diff lambda returns false for every pair, so no two items are ever reported as the same.
 */
class BannerAdapter: PagedListAdapterKtx<String>(
    PagedListAdapterKtx.diff({ _, _ -> false })
) {

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.business_item_banner
    }

    override fun convert(helper: PagedListAdapterKtx.ItemHelper, item: String?, payloads: List<*>) {
        helper.withView<ImageView>(R.id.iv_banner){
            gm.a(it, item, error = R.drawable.base_ic_image_place_holder)
        }
    }

}
