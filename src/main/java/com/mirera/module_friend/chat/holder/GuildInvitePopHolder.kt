/*
 * Fills a guild-invite chat bubble from a MessageBean whose content is a GuildInviteMsg. It writes
 * the title, guild name, city, sent time and icon into the row, and registers the invite card as a
 * click target.
 */
package com.mirera.module_friend.chat.holder

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.bean.GuildInviteMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class GuildInvitePopHolder : BaseChatPopHolder() {
    override fun bindItem(
        helper: PagedListAdapterKtx.ItemHelper,
        data: MessageBean,
        payloads: Any?
    ) {
        val d = data.content
        // If the content is not a GuildInviteMsg, the method returns before touching any view, so
        // the row keeps whatever an earlier binding set.
        val holder = d as? GuildInviteMsg ?: return

        holder.run {
            helper.setText(R.id.tv_title, title)
            // A null guild name still assigns an empty string, so a recycled row never shows the
            // previous guild's name.
            helper.withView(R.id.tv_guild) { view: TextView ->
                view.text = guildName?.let { name -> gm.m(name) }?.let { html -> gm.l(html) } ?: ""
            }
            helper.setText(R.id.tv_city, gm.a(R.string.friend_msg_guild_city, city ?: ""))
            // When sentTime is null, gm.i is skipped and setText receives null.
            helper.setText(R.id.tv_time, data.sentTime.run { if (this != null) gm.i(this) else null })
            helper.addOnClickListener(R.id.cl_guild_invite)
            helper.withView(R.id.iv_guild) { img: ImageView ->
                gm.a(img, icon, placeholder = R.drawable.base_ic_image_place_holder)
            }
        }
    }
}
