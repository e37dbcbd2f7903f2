/*
 * Base for the chat bubble holders. bindData casts the list item to MessageBean and passes it to
 * the subclass's bindItem for the content. On a full bind it then adds the send-failed mark for
 * own messages, and the avatar for every message type except GIFT.
 */
package com.mirera.module_friend.chat.holder

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.rongyun.MessageType
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R
import com.mirera.module_friend.chat.ChatViewModel

abstract class BaseChatPopHolder : PagedListAdapterKtx.ItemHolder<Any>() {
    abstract fun bindItem(
        helper: PagedListAdapterKtx.ItemHelper,
        data: MessageBean,
        payload: Any?
    )

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, item: Any?, payload: Any?) {
        // Null items bind nothing. A non-null item that is not a MessageBean makes this cast
        // throw.
        val data = item as MessageBean? ?: return
        val isMe = data.isMe
        // bindItem also runs on payload binds, so subclasses receive partial updates with the
        // payload passed through.
        bindItem(helper, data, payload)
        // Send state and avatar are bound only on a full bind, not on payload updates
        if (payload != null) return
        if (isMe) {
            helper.setVisibleIf(R.id.tv_send_failed) {
                data.sendFailed == true
            }
            // A tap on the failed mark goes to ChatListFragment, which offers to send it again.
            helper.addOnClickListener(R.id.tv_send_failed)
        }
        if (data.type != MessageType.GIFT) {
            helper.bind<ImageView>(R.id.iv_avatar) {
                // Own messages show the logged-in user's icon. Others show the portrait held in
                // the shared ChatViewModel.userInfoLiveData. Either may be null.
                val icon = if (isMe) {
                    LoginManager.currentUser?.icon
                } else {
                    ChatViewModel.userInfoLiveData.value?.portrait
                }
                gm.a(it, icon, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_head, 0, null, null, null, 253886)
            }
            helper.setVisible(R.id.iv_avatar)
        }
    }
}
