/*
 * Binds one banner image per page; CircleBannerRvAdapter feeds it the banner list and attaches it
 * to its ViewPager2Banner.
 */
package com.mirera.module_circle.recommend

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class CircleBannerImageRvAdapter : PagedListAdapterKtx<ImageBannerBean>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.circle_item_banner_image

    /**
     * A null item still binds, passing a null URL together with the placeholder drawable to gm.a.
     */
    override fun bindData(helper: ItemHelper, data: ImageBannerBean?, payloads: List<Any>?) {
        helper.findView<ImageView>(R.id.iv_banner) {
            gm.a(it, data?.image_url, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0, R.drawable.base_ic_image_place_holder, 0, null, null, null, 253950)
        }

    }

}
