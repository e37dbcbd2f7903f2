/*
 * Binds a chat row for a game message from a GameMsg. Title, store name, room name and send time
 * go straight to text views, and the game image is shown and loaded. BaseChatPopHolder adds the
 * avatar and send state.
 */
package com.mirera.module_friend.chat.holder

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.bean.GameMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class GamePopHolder : BaseChatPopHolder() {

    override fun bindItem(
        helper: PagedListAdapterKtx.ItemHelper,
        data: MessageBean,
        payload: Any?
    ) {
        // If the content is not a GameMsg, none of these views are set here.
        val msg = data.content as? GameMsg ?: return
        helper.setText(R.id.tv_name, msg.title)
        helper.setText(R.id.tv_store_name, msg.store)
        helper.setText(R.id.tv_room_name, msg.room)
        helper.setText(R.id.tv_time, data.sentTime?.let { time -> gm.i(time) })

        helper.setVisible(R.id.iv_game)
        helper.bind<ImageView>(R.id.iv_game) {
            gm.a(it, msg.imageUrl, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0, 0, 0, null, null, null,
                262142)
        }
    }
}
