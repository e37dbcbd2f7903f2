/*
 * Shows each item, a list of user lists, as a titled ViewPager2Banner. A new
 * InfiniteCardUserListRvAdapter gets the lists as fixed PagingData and is handed to the banner's
 * config along with a dot indicator decoration.
 */
package com.mirera.module_circle.widget

import androidx.paging.PagingData
import cn.leo.library.ViewPager2Banner
import cn.leo.library.decoration.DotIndicatorDecoration
import cn.leo.library.support.config
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class InfiniteBannerRvAdapter : PagedListAdapterKtx<List<List<InfiniteUserBean>>>() {

    /**
     * Shared by every item. bindData reads it on each bind, so set it before items are bound.
     */
    var groupTitle: String? = null

    override fun getLayoutId(viewType: Int): Int = R.layout.circle_item_infinite_user_banner

    override fun bindData(helper: ItemHelper, item: List<List<InfiniteUserBean>>?, payloads: List<Any>?) {
        // A null item skips the whole bind and leaves the recycled view as it was.
        val data = item ?: return
        // A fresh adapter on each bind keeps recycled banners from sharing another item's lists.
        val adapter = InfiniteCardUserListRvAdapter()
        gm.b {
            // PagingData.from wraps the lists as fixed data, so no further pages are loaded.
            adapter.submitData(PagingData.from(data))
        }
        helper.setText(R.id.tv_group_title, groupTitle)
        helper.withView<ViewPager2Banner>(R.id.banner) { banner ->
            banner.config {
                this.b = adapter
                this.a = 0L
                this.c = DotIndicatorDecoration(
                    dotSize = gm.e(9),
                    dotSpacing = gm.e(10),
                    verticalMargin = gm.e(7),
                    normalColor = gm.c(R.color.base_gray_BC),
                    selectedColor = gm.c(R.color.base_gray_D8)
                )
            }
        }
    }
}
