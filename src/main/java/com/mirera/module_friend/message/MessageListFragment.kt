package com.mirera.module_friend.message

import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_base.sdk.rongyun.ConversationBean
import com.mirera.module_base.sdk.rongyun.bean.TextMsg
import com.mirera.module_base.user.UserModel
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R
import kotlinx.coroutines.launch

/**
 * 会话列表：每个会话的对方、最后一条消息和未读数；点击进入聊天，长按删除会话
 */
class MessageListFragment : BaseListFragment<MessageViewModel, ConversationBean>() {

    private val adapter by lazy { ConversationRvAdapter() }

    /** Set when a message arrives while the list shows its top, so the reload brings the moved conversation into view. */
    private var keepTop = false

    override fun createAdapter(): PagedListAdapterKtx<ConversationBean> = adapter

    override fun onInitEvent() {
        super.onInitEvent()
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            gm.b(
                "/friend/fragment/chat",
                "key_chat_rong_user_id" to bean.targetId,
                "key_user_id" to bean.localUserId,
                "key_chat_user_name" to bean.senderUserName
            )
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            val targetId = adapter.getItemOrNull(position)?.targetId ?: return@setOnItemLongClickListener
            lifecycleScope.launch {
                if (viewModel.removeConversation(targetId).code == 0) refresh(true)
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // 页面只在知道当前用户的融云 id 后加载
        MessageViewModel.currentUserInfo.observe(this) { refresh(true) }
        ChatManager.messageEvent.observe(this) {
            viewModel.updateInfoFromMessage(it)
            keepTop = !recyclerView.canScrollVertically(-1)
            refresh(true)
        }
        // a conversation counted again (its chat read and left) shows its new count in its row
        ChatManager.unreadMsgEvent.observe(this) { unread -> changeRows(unread.targetId) { unreadCount = unread.unreadNum } }
        // a conversation party's profile, once fetched, names its row
        viewModel.userInfo.observe(this) { user ->
            changeRows(user.rong_cloud_user_id) {
                localUserId = user.user_id
                senderUserName = user.name
                portraitUrl = user.portrait
            }
        }
        // the logged-in user is known once the session has loaded it
        UserModel.currentUser.observe(this) { viewModel.getRongCloudUserId(it.user_id) }
    }

    override fun onContentUpdated() {
        if (keepTop) recyclerView.scrollToPosition(0)
        keepTop = false
    }

    /** Changes the shown rows of [targetId]'s conversation by [change] and redraws them. */
    private fun changeRows(targetId: String?, change: ConversationBean.() -> Unit) =
        adapter.snapshot().forEachIndexed { i, bean ->
            if (bean != null && bean.targetId == targetId) { bean.change(); adapter.notifyItemChanged(i) }
        }

    // conversations that I started elsewhere (a chat from a profile, a share) are listed when the page shows again
    override fun refreshIfStale() {
        super.refreshIfStale()
        refresh()
    }

    class ConversationRvAdapter : PagedListAdapterKtx<ConversationBean>(
        PagedListAdapterKtx.createDiffCallback({ oldItem: ConversationBean, newItem: ConversationBean ->
            oldItem.targetId == newItem.targetId
        }, { oldItem: ConversationBean, newItem: ConversationBean -> oldItem == newItem })
    ) {
        override fun getItemLayout(viewType: Int): Int = R.layout.friend_item_base_friend

        override fun bindData(helper: PagedListAdapterKtx.ItemHelper, data: ConversationBean?, payloads: List<Any>?) {
            if (data == null) return
            helper.setText(R.id.tv_name, data.senderUserName ?: data.targetId)
            helper.setText(R.id.tv_game_status, (data.content as? TextMsg)?.text ?: data.type?.name)
            helper.setText(R.id.tv_new_friend, gm.g(data.unreadCount))
            helper.setVisibleOrGone(R.id.tv_new_friend) { data.unreadCount > 0 }
            helper.setGone(intArrayOf(R.id.tv_level, R.id.tv_charm, R.id.tv_charm_num, R.id.btn_follow))
            helper.withView(R.id.iv_avatar) {
                gm.a(
                    it as ImageView, data.portraitUrl, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_head, 0, null, null, null, 253886
                )
            }
        }
    }
}
