/*
 * Binds a team chat bubble from a TeamMsg: its title, sent time and cover image, with the cover
 * registered as the click target.
 */
package com.mirera.module_friend.chat.holder

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_base.sdk.rongyun.bean.TeamMsg
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class TeamPopHolder : BaseChatPopHolder() {
    override fun bindItem(
        helper: PagedListAdapterKtx.ItemHelper,
        data: MessageBean,
        payloads: Any?
    ) {

        val d = data.content
        // Non-TeamMsg content returns early and leaves the row as it was.
        val holder = d as? TeamMsg ?: return
        helper.setText(R.id.tv_name, holder.title)
        helper.setText(R.id.tv_time, data.sentTime.run { if (this != null) gm.i(this) else null })
        helper.addOnClickListener(R.id.iv_cover)
        // Unlike the location and guild bubbles, no placeholder is passed for the cover image.
        helper.withView(R.id.iv_cover) { image: ImageView ->
            gm.a(image, holder.imageUrl)
        }
    }
}
