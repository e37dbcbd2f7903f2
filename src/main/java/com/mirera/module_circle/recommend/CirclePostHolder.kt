/*
 * Binds a recommend feed entry that holds a post: a fixed official logo and name, the post time, a
 * top label, the title, the text and a cover image.
 */
package com.mirera.module_circle.recommend

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.RecommendBean
import com.mirera.module_frame.paging.DifferData
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.paging.PagedListAdapterKtx.ItemHelper

class CirclePostHolder : PagedListAdapterKtx.ItemHolder<DifferData>() {

    override fun bindData(helper: ItemHelper, item: DifferData?, oldItem: Any?) {
        // Items that are not a RecommendBean, or that have no posts, leave the row unbound.
        val data = (item as? RecommendBean)?.data?.posts ?: return

        // The avatar and name come from fixed resources rather than from the post; the time text
        // is null when created_at is null.
        helper.findView<ImageView>(R.id.iv_head) {
            gm.a(it, null, null, R.drawable.circle_ic_logo_round, null, null, null, true, 0, 0, false, 0, 0, 0, R.drawable.base_ic_head, 0, null, null, null, 253883)
        }.setTextRes(R.id.tv_name, R.string.circle_post_official)
            .setText(R.id.tv_time, data.created_at?.let { gm.j(it) })
        val isTop = data.isTop()
        helper.setVisible(R.id.tv_top) { isTop }
            .setText(R.id.tv_title, data.title)
        // fall back to the full content when there is no excerpt
        val text = (if (data.excerpt.isNullOrEmpty()) data.content else data.excerpt)?.let { gm.a(it as CharSequence) }
        // The content view is hidden when the text is null or empty, for example when the excerpt
        // is empty and the content is null.
        helper.setText(R.id.tv_content, text)
            .setVisible(R.id.tv_content) { !text.isNullOrEmpty() }
            .findView<ImageView>(R.id.iv_cover) { imageView ->
                gm.a(imageView, data.cover, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0, R.drawable.base_ic_image_place_holder, 0, null, null, null, 253950)
            }
    }

}
