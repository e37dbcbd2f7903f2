/*
 * Binds a chat row for an ask-for-gift message from an AskForGiftMsg: title, message body, tips
 * and send time, then shows the gift card container and loads the gift image.
 * BaseChatPopHolder.bindData adds the avatar and send state.
 */
package com.mirera.module_friend.chat.holder

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.bean.AskForGiftMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class AskForGiftPopHolder : BaseChatPopHolder() {

    override fun bindItem(
        helper: PagedListAdapterKtx.ItemHelper,
        data: MessageBean,
        payload: Any?
    ) {
        // Content of any other type binds nothing here, though the base class still binds the
        // avatar.
        val msg = data.content as? AskForGiftMsg ?: return
        helper.setText(
            R.id.tv_name,
            if (msg.title.isNullOrEmpty()) gm.i(R.string.friend_msg_ask_for_gift) else msg.title
        )
        helper.bind<TextView>(R.id.tv_msg) {
            // A null msg leaves an empty string rather than null.
            it.text = msg.msg?.let { text -> gm.m(text) }?.let { text -> gm.l(text) } ?: ""
        }
        helper.setText(R.id.tv_tips, msg.tips)
        helper.setText(R.id.tv_time, data.sentTime?.let { time -> gm.i(time) })

        helper.setVisible(R.id.cl_ask_for_gift)
        helper.bind<ImageView>(R.id.iv_gift) {
            gm.a(it, msg.imageUrl, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0,
                R.drawable.base_ic_image_place_holder, 0, null, null, null, 253950)
        }
    }
}
