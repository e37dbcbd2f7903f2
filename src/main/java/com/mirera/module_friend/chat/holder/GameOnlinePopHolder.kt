/*
 * Binds a chat row for an online game message from a GameMsg: title, room name and send time as
 * text. It then shows the game card container and loads the game image, while
 * BaseChatPopHolder.bindData adds the avatar and send state.
 */
package com.mirera.module_friend.chat.holder

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.bean.GameMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class GameOnlinePopHolder : BaseChatPopHolder() {

    override fun bindItem(
        helper: PagedListAdapterKtx.ItemHelper,
        data: MessageBean,
        payload: Any?
    ) {
        val msg = data.content as? GameMsg ?: return
        helper.bind<TextView>(R.id.tv_name) {
            // A null title or room leaves the text null, whereas the ask-for-gift holder falls
            // back to an empty string.
            it.text = msg.title?.let { text -> gm.m(text) }?.let { text -> gm.l(text) }
        }
        helper.bind<TextView>(R.id.tv_room_name) {
            it.text = msg.room?.let { text -> gm.m(text) }?.let { text -> gm.l(text) }
        }
        helper.setText(R.id.tv_time, data.sentTime?.let { time -> gm.i(time) })

        helper.setVisible(R.id.cl_game_online)
        helper.bind<ImageView>(R.id.iv_game) {
            gm.a(it, msg.imageUrl, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0, 0,
                R.drawable.base_ic_image_place_holder, null, null, null, 245758)
        }
    }
}
