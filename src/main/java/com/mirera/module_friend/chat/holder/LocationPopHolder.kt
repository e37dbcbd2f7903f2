/*
 * Binds a location chat bubble from a LocationMsg, showing the place name, address, sent time and
 * a map thumbnail that is also the click target.
 */
package com.mirera.module_friend.chat.holder

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.bean.LocationMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class LocationPopHolder : BaseChatPopHolder() {
    override fun bindItem(
        helper: PagedListAdapterKtx.ItemHelper,
        data: MessageBean,
        payloads: Any?
    ) {

        val d = data.content
        // Content of any other type returns before any view is written.
        val holder = d as? LocationMsg ?: return
        helper.setText(R.id.tv_name, holder.poi)
        helper.setText(R.id.tv_address, holder.address)
        helper.setText(R.id.tv_time, data.sentTime.run { if (this != null) gm.i(this) else null })
        // The click target is the same image that receives the thumbnail, so the thumbnail itself
        // is what responds to a tap.
        helper.addOnClickListener(R.id.iv_map)
        // friend_ic_location_default is passed as the placeholder for the thumbnail.
        helper.withView(R.id.iv_map) { image: ImageView ->
            gm.a(image, holder.thumb, placeholder = R.drawable.friend_ic_location_default)
        }
    }
}
