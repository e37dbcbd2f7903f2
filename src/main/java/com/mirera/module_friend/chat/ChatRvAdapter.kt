/*
 * Chooses a chat row layout and a bubble holder for each MessageBean from its type and whether
 * isMe is set. The diff callback treats two rows as the same message by messageId, and as
 * unchanged when content and sentTime both match. getLayoutId and bindData switch on the same
 * types, so a type added to one needs a matching branch in the other, or its row gets a layout
 * with no holder or a holder with the unknown layout.
 */
package com.mirera.module_friend.chat

import com.mirera.module_base.sdk.rongyun.MessageType
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R
import com.mirera.module_friend.chat.holder.AskForGiftPopHolder
import com.mirera.module_friend.chat.holder.GameOnlinePopHolder
import com.mirera.module_friend.chat.holder.GamePopHolder
import com.mirera.module_friend.chat.holder.GiftPopHolder
import com.mirera.module_friend.chat.holder.GuildInvitePopHolder
import com.mirera.module_friend.chat.holder.LocationPopHolder
import com.mirera.module_friend.chat.holder.TeamPopHolder
import com.mirera.module_friend.chat.holder.TextAndImagePopHolder

class ChatRvAdapter : PagedListAdapterKtx<MessageBean>(
    PagedListAdapterKtx.itemCallback(
        { oldItem, newItem -> oldItem.messageId == newItem.messageId },
        { oldItem, newItem -> oldItem.content == newItem.content && oldItem.sentTime == newItem.sentTime },
        { oldItem, newItem ->
            if (oldItem.content == newItem.content && oldItem.sentTime == newItem.sentTime) {
                newItem.content
            } else {
                null
            }
        }
    )
) {

    override fun getLayoutId(position: Int): Int {
        // position is passed to getItem as an index, so each row's layout comes from its own
        // message.
        val item = getItem(position)
        // A null item or a false isMe gives the left-hand layouts; for example a TEXT message with
        // isMe true uses friend_item_chat_right, and with isMe false friend_item_chat_left.
        val right = item?.isMe ?: false
        // A null type, or any type not listed, falls to friend_item_unknown_msg.
        return when (item?.type) {
            MessageType.TEXT, MessageType.IMAGE -> {
                if (right) R.layout.friend_item_chat_right
                else R.layout.friend_item_chat_left
            }
            MessageType.LOCATION -> {
                if (right) R.layout.friend_item_chat_map_right
                else R.layout.friend_item_chat_map_left
            }
            MessageType.TEAM -> {
                if (right) R.layout.friend_item_chat_team_right
                else R.layout.friend_item_chat_team_left
            }
            MessageType.GAME -> {
                if (right) R.layout.friend_item_chat_game_right
                else R.layout.friend_item_chat_game_left
            }
            MessageType.GAME_ONLINE -> {
                if (right) R.layout.friend_item_chat_game_right_online
                else R.layout.friend_item_chat_game_left_online
            }
            MessageType.ASK_FOR_GIFT -> {
                if (right) R.layout.friend_item_chat_ask_for_gift_right
                else R.layout.friend_item_chat_ask_for_gift_left
            }
            MessageType.GUILD_INVITE -> {
                if (right) R.layout.friend_item_chat_guild_invite_right
                else R.layout.friend_item_chat_guild_invite_left
            }
            // GIFT and JSON use one layout for both sides, whatever isMe is.
            MessageType.GIFT -> R.layout.friend_item_gift
            MessageType.JSON -> R.layout.friend_item_json
            else -> R.layout.friend_item_unknown_msg
        }
    }



    // The position list is not read; binding depends only on item and its type.
    override fun bindData(holder: PagedListAdapterKtx.ItemHelper, item: MessageBean?, position: List<Any>?) {
        item?.let {
            // JSON and unlisted types reach the empty else, so bindHolder is not called for them
            // and their rows show only what the inflated layout holds.
            when (it.type) {
                MessageType.TEXT, MessageType.IMAGE -> {
                    // TEXT and IMAGE share one holder, matching the layout pair they share in
                    // getLayoutId.
                    holder.bindHolder(TextAndImagePopHolder::class.java)
                }
                MessageType.LOCATION -> {
                    holder.bindHolder(LocationPopHolder::class.java)
                }
                MessageType.TEAM -> {
                    holder.bindHolder(TeamPopHolder::class.java)
                }
                MessageType.GAME -> {
                    holder.bindHolder(GamePopHolder::class.java)
                }
                MessageType.GAME_ONLINE -> {
                    holder.bindHolder(GameOnlinePopHolder::class.java)
                }
                MessageType.ASK_FOR_GIFT -> {
                    holder.bindHolder(AskForGiftPopHolder::class.java)
                }
                MessageType.GUILD_INVITE -> {
                    holder.bindHolder(GuildInvitePopHolder::class.java)
                }
                MessageType.GIFT -> {
                    holder.bindHolder(GiftPopHolder::class.java)
                }
                else -> {}
            }
        }
    }
}
