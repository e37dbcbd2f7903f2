/*
 * Builds the title line of a gift message, choosing the sent or received template by data.isMe. It
 * highlights a nickname in that text and loads the gift image. BaseChatPopHolder skips the avatar
 * when the message type is GIFT.
 */
package com.mirera.module_friend.chat.holder

import android.text.Spanned
import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.bean.GiftMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class GiftPopHolder : BaseChatPopHolder() {

    override fun bindItem(helper: PagedListAdapterKtx.ItemHelper, data: MessageBean, payload: Any?
    ) {
        val context = helper.context
        val msg = data.content as? GiftMsg ?: return
        // The message's own nickname wins; the gift payload's nickname is only the fallback.
        val nickname = data.nickname ?: msg.nickname
        val text = if (data.isMe) {
            // The templates take their arguments in different orders: count then gift name when
            // sending; name, gift name, then count when receiving. A num of 3 is passed as "3".
            context.getString(
                R.string.friend_gift_send,
                msg.num.toString(),
                msg.giftName
            )
        } else {
            context.getString(
                R.string.friend_gift_receive,
                nickname,
                msg.giftName,
                msg.num.toString()
            )
        }

        // The highlight is keyed on msg.nickname, which is empty when null.
        val highlightText: Spanned = gm.a(text, msg.nickname ?: "", "#D77300")
        helper.setText(R.id.tv_title, highlightText)
        helper.bind<ImageView>(R.id.iv_gift) {
            gm.a(it, msg.imageUrl, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0, 0, 0, null, null, null,
                262142)
        }
    }
}
