/*
 * Binds each ChooseFriendBean row of the publish friend list using a single item layout. For each
 * row it passes the iv_pic view, the bean's icon, the base head drawable as placeholder and
 * isCircle true to gm.a.
 */
package com.mirera.module_circle.publish

import android.widget.ImageView

import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

import com.amap.api.mapcore.util.gm

class PublishFriendRvAdapter : PagedListAdapterKtx<ChooseFriendBean>() {

    override fun bindData(helper: ItemHelper, bean: ChooseFriendBean?, payloads: List<Any>?) {
        // A null bean leaves the row unbound.
        bean ?: return
        helper.withView(R.id.iv_pic) { imageView: ImageView ->
            gm.a(imageView, bean.icon, placeholder = R.drawable.base_ic_head, isCircle = true)
        }
    }

    /**
     * Every view type uses the same layout.
     */
    override fun getLayoutId(viewType: Int) = R.layout.circle_item_publish_friend
}
