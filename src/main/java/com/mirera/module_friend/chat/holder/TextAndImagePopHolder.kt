/*
 * Binds both text and image messages into one ChatPopTextView, picking background and colours from
 * the sender and the message type. A bind that carries a payload only touches the upload-progress
 * views of the sender's own images. A full bind rebuilds the ChatData. Types other than TEXT and
 * IMAGE get the background and click registration but no content.
 */
package com.mirera.module_friend.chat.holder

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.MessageType
import com.mirera.module_base.sdk.rongyun.bean.ImageMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_base.sdk.rongyun.bean.TextMsg
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R
import com.mirera.module_friend.view.ChatPopTextView

class TextAndImagePopHolder : BaseChatPopHolder() {
    override fun bindItem(
        helper: PagedListAdapterKtx.ItemHelper,
        data: MessageBean,
        payloads: Any?
    ) {
        val isMe = data.isMe
        // Own messages use white text and time. Other senders get dark text with gray time.
        val textColor = gm.c(if (isMe) R.color.base_white else R.color.base_dark_22)
        val timeColor = gm.c(if (isMe) R.color.base_white else R.color.base_gray_BC)
        helper.addOnClickListener(R.id.chat_pop)
        helper.withView(R.id.chat_pop) { view: ChatPopTextView ->
            if (isMe && data.type == MessageType.TEXT) {
                view.background = gm.f(R.drawable.friend_bg_chat_pop_yellow)
            } else {
                view.background = gm.f(R.drawable.friend_bg_chat_pop_white)
            }
            when (data.type) {
                MessageType.TEXT -> {
                    view.setChatData(
                        ChatPopTextView.ChatData(
                            text = (data.content as? TextMsg)?.text,
                            time = data.sentTime.run { if (this != null) gm.i(this) else null },
                            textColor = textColor,
                            timeColor = timeColor
                        )
                    )
                    helper.setVisible(R.id.iv_arrow)
                    // INVISIBLE hides the progress row but keeps its space in the layout.
                    if (isMe) helper.setInvisible(intArrayOf(R.id.ll_progress))
                }
                MessageType.IMAGE -> {
                    // A non-null payload only refreshes the upload progress of own images
                    if (payloads != null) {
                        if (isMe) {
                            // Only 1..99 counts as an upload in progress. For example, 42 shows
                            // "42%", while 0 or 100 fall through and hide the row.
                            if (data.progress != null && data.progress!! in 1..99) {
                                helper.setVisible(R.id.ll_progress)
                                helper.setText(R.id.tv_progress, "${data.progress ?: 0}%")
                                // Returning here leaves the image content as it was, so a progress
                                // tick does not rebuild the bubble.
                                return@withView
                            }
                            // In a payload bind the finished or unstarted row is removed with
                            // GONE, whereas a full bind uses INVISIBLE.
                            helper.setGone(intArrayOf(R.id.ll_progress))
                        }
                        // Payload binds for other senders' images change nothing.
                        return@withView
                    }
                    // An IMAGE-typed message whose content is not an ImageMsg keeps its previous
                    // bubble content.
                    val msg = data.content as? ImageMsg ?: return@withView
                    // Image bubbles carry no text and always use a white time colour, along with
                    // the image path and its width and height.
                    view.setChatData(
                        ChatPopTextView.ChatData(
                            text = null,
                            time = data.sentTime.run { if (this != null) gm.i(this) else null },
                            image = msg.path,
                            timeColor = gm.c(R.color.base_white),
                            width = msg.width,
                            height = msg.height
                        )
                    )
                    helper.setGone(intArrayOf(R.id.iv_arrow))
                    if (isMe) helper.setInvisible(intArrayOf(R.id.ll_progress))
                }
                else -> {
                }
            }
        }
    }
}
