/*
 * Shows a paged list of picture strings in rows built from circle_item_feed_pic, passing each
 * non-null string and a placeholder drawable to a on the iv_pic ImageView.
 */
package com.mirera.module_circle.base

import android.widget.ImageView
import com.amap.api.mapcore.util.a
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * Both diff checks are plain string equality, so two equal strings count as the same, unchanged
 * item.
 */
class CircleBasePicRvAdapter : PagedListAdapterKtx<String>(
    PagedListAdapterKtx.diffCallback({ old, new -> old == new },
        { old, new -> old == new }))  {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.circle_item_feed_pic
    }

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, item: String?, payloads: List<Any>?) {
        // A null item skips binding entirely.
        item?.let { picUrl ->
            helper.withView(R.id.iv_pic) { it: ImageView ->
                it.a(picUrl, placeholder = R.drawable.base_ic_image_place_holder)
            }
        }
    }
}
