/*
 * Shows one private conversation as a reversed paged list in which position 0 is the newest
 * message, and handles sending, retrying, reading and tapping messages. Messages arrive from the
 * ChatManager event stream, the view model's LiveData and the send methods, and all of them are
 * inserted through addMessage. Send errors go to markSendFailed, and image uploads report through
 * setProgress. A pending-refresh flag, the last unseen incoming message and an unread counter are
 * shared by the observer, the scroll callbacks and refreshIfStale, and decide when read receipts
 * go out and how the parent's scroll-to-bottom controls look. The parent ChatFragment supplies the
 * target id and the bottom views, so without it the id is empty and the view updates are skipped.
 */
package com.mirera.module_friend.chat

import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.ban.BanViewModel
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.event.Events
import com.mirera.module_base.sdk.location.LocationBean
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_base.sdk.rongyun.MessageType
import com.mirera.module_base.sdk.rongyun.bean.AskForGiftMsg
import com.mirera.module_base.sdk.rongyun.bean.GameMsg
import com.mirera.module_base.sdk.rongyun.bean.GiftMsg
import com.mirera.module_base.sdk.rongyun.bean.GuildInviteMsg
import com.mirera.module_base.sdk.rongyun.bean.ImageMsg
import com.mirera.module_base.sdk.rongyun.bean.LocationMsg
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_base.sdk.rongyun.bean.TeamMsg
import com.mirera.module_base.sdk.rongyun.bean.TextMsg
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R
import com.mirera.module_friend.utils.RecyclerViewScrollBottomHelper

import kotlin.properties.Delegates

class ChatListFragment : BaseListFragment<ChatViewModel, MessageBean>() {
    /**
     * Null when the parent is not a ChatFragment; callers use safe calls, so the target id falls
     * back to an empty string and the parent-view updates are skipped.
     */
    private val chatFragment: ChatFragment?
            by lazy { parentFragment as? ChatFragment }

    override fun createAdapter(): PagedListAdapterKtx<MessageBean> {
        // Returns the same adapter instance that getListAdapter wraps, so inserts and updates made
        // through adapter reach the list that is shown.
        return adapter
    }

    override fun getListAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        // Wraps the paging adapter with a LoadMoreAdapter as its load-state header, so loading of
        // older pages is shown inside the list.
        return adapter.withLoadStateHeader(
            header = LoadMoreAdapter()
        )
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return linearLayoutManager
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        recyclerView.setBackgroundColor(gm.c(R.color.base_gray_F5))
        // All animation durations are zeroed and change animations are turned off, so the frequent
        // in-place updates from setProgress and markSendFailed redraw immediately without
        // flashing.
        recyclerView.itemAnimator?.addDuration = 0L
        recyclerView.itemAnimator?.changeDuration = 0L
        recyclerView.itemAnimator?.moveDuration = 0L
        recyclerView.itemAnimator?.removeDuration = 0L
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // Pull-to-refresh and load-more are both disabled; older messages load through the paging
        // header instead.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun setupViews() {
        super.setupViews()
        // Created after super.setupViews so that recyclerView exists. This lateinit must be set
        // before messageObserver or updateBottomButtons run, because both read it without a check.
        scrollBottomHelper = RecyclerViewScrollBottomHelper(recyclerView)
    }

    override fun bindScrollListener() {
        super.bindScrollListener()
        // data is read once per click. The failed-send dialog keeps the item it read, because the
        // list may have shifted by the time it is confirmed.
        adapter.setOnItemChildClickListener { _, v, position ->
            val data = adapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            // Each branch acts on one clickable child view. Most branches also check the message
            // type and cast the content with as?, so a mismatched payload is ignored.
            when (v.id) {
                R.id.iv_avatar -> {
                    // 如果点击自己头像，顾虑
                    if (data.isMe) {
                        return@setOnItemChildClickListener
                    }
                    // The profile is opened with the conversation target id rather than any id
                    // taken from the clicked message, and the user id is passed as an empty
                    // string.
                    gm.b(
                        "/friend/fragment/info",
                        "key_chat_rong_user_id" to getTargetId(),
                        "key_user_id" to ""
                    )
                }
                R.id.cl_guild_invite -> {
                    // 公会邀请卡片点击
                    if (data.isMe) {
                        return@setOnItemChildClickListener
                    }
                    if (data.type == MessageType.GUILD_INVITE) {
                        (data.content as? GuildInviteMsg)?.let {
                            // Guild invites use the message's own enter_type. The id is an empty
                            // string, and the invite is passed as msg.
                            jumpToTarget("", it.enter_type , msg = it)
                        }
                    }
                }
                R.id.cl_ask_for_gift -> {
                    // 礼物求助卡片点击
                    if (data.isMe) {
                        return@setOnItemChildClickListener
                    }
                    if (data.type == MessageType.ASK_FOR_GIFT) {
                        (data.content as? AskForGiftMsg)?.let {
                            // Goes through the parent fragment, so nothing happens when the parent
                            // is not a ChatFragment.
                            this@ChatListFragment.chatFragment?.showGiftDialog(it.id)
                        }
                    }
                }
                R.id.cl_game_online, R.id.iv_game -> {
                    when (data.type) {
                        MessageType.GAME -> {
                            (data.content as? GameMsg)?.let {
                                // A plain GAME card relies on the defaults of jumpToTarget: type 2
                                // and an empty ext.
                                jumpToTarget(it.id.toString())
                            }
                        }
                        MessageType.GAME_ONLINE -> {
                            (data.content as? GameMsg)?.let {
                                // GAME_ONLINE falls back to type 3 when enter_type is null, and to
                                // an empty ext when ext_value is null.
                                jumpToTarget(
                                    it.id.toString(),
                                    it.enter_type ?: 3,
                                    it.ext_value ?: ""
                                )
                            }
                        }
                        else -> {}
                    }
                    // 游戏卡片点击
                }
                R.id.tv_send_failed -> {
                    // 发送失败点击
                    adapter.getItemOrNull(position)?.let { failedMsg ->
                        val content =
                            gm.i(R.string.friend_msg_send_failed_tips)
                        gm.a(
                            this@ChatListFragment,
                            message = content,
                            confirmTxt = R.string.base_confirm,
                            confirmListener = { dialog ->
                                dialog.dismiss()
                                failedMsg.messageId?.toInt()?.let { id ->
                                    ChatManager.instance.getConversationManager()?.run {
                                        // The failed copy is deleted from the conversation store
                                        // and removed from the adapter before resending. The
                                        // resend inserts a new item at position 0, so without the
                                        // removal the failed entry and the new one would both be
                                        // listed.
                                        deleteMessages(intArrayOf(id))
                                    }
                                }
                                failedMsg.let {
                                    adapter.removeItem(it)
                                }
                                when (failedMsg.type) {
                                    MessageType.LOCATION -> {
                                        (failedMsg.content as? LocationMsg)?.run {
                                            sendLocationMsg(
                                                LocationBean(
                                                    lon, lat, poi, address, thumb
                                                )
                                            )
                                        }
                                    }
                                    MessageType.IMAGE -> {
                                        (failedMsg.content as? ImageMsg)?.run {
                                            sendImageMsg(path)
                                        }
                                    }
                                    MessageType.GIFT -> {
                                        (failedMsg.content as? GiftMsg)?.run {
                                            sendGiftMsg(
                                                nickname ?: "",
                                                giftName ?: "",
                                                imageUrl ?: "",
                                                intimacy,
                                                num
                                            )
                                        }
                                    }
                                    MessageType.TEXT -> {
                                        (failedMsg.content as? TextMsg)?.run {
                                            sendTextMsg(text ?: "")
                                        }
                                    }
                                    MessageType.GAME -> {
                                        (failedMsg.content as? GameMsg)?.run {
                                            // checkCanSend returns true when sending is blocked,
                                            // so the negation here means the game card is resent
                                            // only when it is allowed.
                                            if (!checkCanSend()) {
                                                ChatManager.instance.sendGameMessage(getTargetId(),
                                                    id, title ?: "", imageUrl ?: "", store ?: "", room ?: "",
                                                    {
                                                        // The callback order is the same as in the send
                                                        // methods below: the first lambda inserts the new
                                                        // message, and the last marks it failed.
                                                        addMessage(it)
                                                    }, {}, {
                                                        markSendFailed(it)
                                                    })
                                            }
                                        }
                                    }
                                    MessageType.ASK_FOR_GIFT -> {
                                        (failedMsg.content as? AskForGiftMsg)?.run {
                                        }
                                    }
                                    MessageType.GUILD_INVITE -> {
                                        (failedMsg.content as? GuildInviteMsg)?.run {
                                        }
                                    }
                                    MessageType.TEAM -> {
                                        (failedMsg.content as? TeamMsg)?.run {
                                            if (!checkCanSend()) {
                                                // Retries a team card with the stored title, image
                                                // and activityId, under the same block check as the
                                                // game retry.
                                                ChatManager.instance.sendTeamMessage(getTargetId(),
                                                    title ?: "", imageUrl ?: "", activityId,
                                                    {
                                                        addMessage(it)
                                                    }, {}, {
                                                        markSendFailed(it)
                                                    })
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            },
                            cancelTxt = R.string.base_cancel
                        )
                    }
                }
                R.id.iv_cover -> {
                    // 组队卡片点击
                    when (data.type) {
                        MessageType.TEAM -> {
                            (data.content as? TeamMsg)?.let {
                                // Opens the team detail route with only the card's activityId.
                                gm.a(
                                    "/home/fragment/team_detail",
                                    params = *arrayOf<Pair<String, Any?>>("key_activity_id" to it.activityId)
                                )
                            }
                        }
                        else -> {}
                    }
                }
                R.id.iv_map -> {
                    // 地图点击
                    when (data.type) {
                        MessageType.LOCATION -> {
                            (data.content as? LocationMsg)?.run {
                                // Passes the stored coordinates, poi, address and thumbnail back
                                // as a LocationBean, as the location retry also does.
                                gm.b(
                                    "/sdk/location/choose_location",
                                    "key_location" to LocationBean(lon, lat, poi, address, thumb)
                                )
                            }
                        }
                        else -> {}
                    }
                }
                R.id.chat_pop -> {
                    when (data.type) {
                        MessageType.IMAGE -> {
                            (data.content as? ImageMsg)?.run {
                                // The clicked bubble view is the shared element named "share", so
                                // the preview can animate out of it.
                                val options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        requireActivity(), v, "share"
                                    )
                                gm.a(
                                    "/base/fragment/preview_image",
                                    requireActivity(),
                                    options,
                                    "preview_image_path" to this.path
                                )
                            }
                        }
                        else -> {}
                    }
                    // 文本，图片，语音弹窗点击
                }
            }
        }
    }

    /**
     * Single adapter instance used for display, for lookups by messageId and for in-place updates.
     */
    val adapter: ChatRvAdapter = ChatRvAdapter()

    lateinit var scrollBottomHelper: RecyclerViewScrollBottomHelper

    private val linearLayoutManager: LinearLayoutManager by lazy {
        // reverseLayout together with stackFromEnd puts position 0 at the bottom. New messages are
        // added as header items at position 0, so they appear at the bottom, and position 0 is
        // always the newest message.
        LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true).apply {
            stackFromEnd = true
        }
    }

    /**
     * Registered with observeForever in onInitObserve and removed in onDestroyView. Events for
     * other conversations match neither branch and are dropped.
     */
    private val messageObserver = Observer<MessageBean> {
        when {
            // Incoming message from the peer: it is shown at once. The read receipt is sent now if
            // the page is visible; otherwise the message is stored for refreshIfStale.
            it.senderUserId == getTargetId() -> {
                addMessage(it)
                if (isUserVisible) {
                    sendReadReceipt(it)
                } else {
                    pendingMessage = it
                    hasPendingNewMsg = true
                }
                scrollBottomHelper.let { helper ->
                    if (!helper.isAtEnd()) {
                        // Counts arrivals only while the list is scrolled away from the newest
                        // item. For example, three peer messages arriving while the user reads
                        // older history raise the counter to 3.
                        newMsgUnreadNum++
                    }
                }
            }
            // A message sent to the peer but not by the peer, such as one sent from another
            // device. It is not inserted; while hidden, it only flags a refresh.
            it.targetId == getTargetId() -> {
                // 别的端发送的消息
                if (!isUserVisible) {
                    hasPendingNewMsg = true
                }
            }
        }

    }

    /**
     * Set by hidden arrivals and by successful jumps, and cleared and acted on by refreshIfStale.
     */
    private var hasPendingNewMsg = false
    private var pendingMessage: MessageBean? = null
    /**
     * Every assignment, including a reset to 0, runs the parent's bottom container, scroll button
     * and count views through gm helpers, then writes gm.g(newValue) into the count text.
     */
    private var newMsgUnreadNum: Int by Delegates.observable(0) { _, _, newValue ->
        chatFragment?.let {
            gm.h(it.view?.findViewById<View>(R.id.fl_bottom_container))
            gm.d(it.view?.findViewById<View>(R.id.iv_scroll_to_bottom))
            gm.h(it.view?.findViewById<View>(R.id.tv_new_msg_num))
            (it.view?.findViewById<View>(R.id.tv_new_msg_num) as TextView).text = gm.g(newValue)
        }
    }

    /**
     * Decides the state of the bottom controls from the scroll position. At the newest item it
     * resets the counter and hides them; while unread arrivals are counted it leaves the badge
     * alone.
     */
    fun updateBottomButtons() {
        if (scrollBottomHelper.isAtEnd()) {
            newMsgUnreadNum = 0
            chatFragment?.hideBottomContainerIfVisible()
        } else {
            if (newMsgUnreadNum > 0) {
                return
            }
            // Because position 0 is the newest item, a last visible position of 20 or more means
            // the user is at least 20 messages back in history, and only then is the plain
            // scroll-to-bottom button offered.
            if (linearLayoutManager.findLastVisibleItemPosition() >= 20) {
                // 展示回到底部按钮
                chatFragment?.let {
                    // Returns early when the container and the button are both already visible.
                    if (
                        it.requireView().findViewById<View>(R.id.fl_bottom_container).visibility == View.VISIBLE
                        &&
                        it.requireView().findViewById<View>(R.id.iv_scroll_to_bottom).visibility == View.VISIBLE
                    ) {
                        return
                    }
                    gm.h(it.view?.findViewById<View>(R.id.fl_bottom_container))
                    gm.h(it.view?.findViewById<View>(R.id.iv_scroll_to_bottom))
                    gm.d(it.view?.findViewById<View>(R.id.tv_new_msg_num))
                }
            } else {
                // Scrolled up by fewer than 20 items with no unread count: the controls are
                // hidden.
                chatFragment?.hideBottomContainerIfVisible()
            }
        }
    }

    override fun onContentUpdated() {
        // Position 0 is the newest message, so new content scrolls the list to the bottom.
        recyclerView.scrollToPosition(0)
    }

    fun markLatestRead() {
        // Item 0 is the newest message. When the list is empty, getItemOrNull returns null and
        // sendReadReceipt does nothing.
        sendReadReceipt(adapter.getItemOrNull(0))
    }

    override fun showEmptyStatus() {
        // The empty case is sent to onContentShown instead of an empty-state view.
        onContentShown()
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // observeForever is not tied to a lifecycle, so the observer stays registered until
        // onDestroyView removes it.
        ChatManager.messageEvent.observeForever(messageObserver)
        viewModel.messageLiveData.observe(this) {
            addMessage(it)
        }
    }

    override fun onPrepareModel() {
        // Copies the parent's conversation id into the view model; the value is an empty string
        // when the parent gives none.
        viewModel.targetId = getTargetId()
    }

    fun sendTextMsg(msg: String) {
        // checkCanSend returns true when sending is blocked, so each send method returns before
        // sending. The same early return is used in every send method below.
        if (checkCanSend()) return
        ChatViewModel.sendMsg(
            viewModel, msg, getTargetId(), {
                addMessage(it)
            }, onError = {
                markSendFailed(it)
            })
    }

    fun sendLocationMsg(location: LocationBean) {
        if (checkCanSend()) return
        ChatViewModel.sendLocationMessage(viewModel, getTargetId(), location, {
            addMessage(it)
        }, onError = {
            markSendFailed(it)
        }
        )
    }

    fun sendGiftMsg(nickname: String, giftName: String, giftImage: String, intimacy: Int, num: Int) {
        if (checkCanSend()) return
        ChatViewModel.sendGiftMsg(viewModel, getTargetId(), nickname, giftName, giftImage, intimacy, num, {
            addMessage(it)
        }
            , onError = {
                markSendFailed(it)
            })
    }

    fun sendImageMsg(path: String) {
        if (checkCanSend()) return
        // The four lambdas insert the message, set its progress to 101, set each reported
        // percentage, and on failure set progress to -1 and then mark the message failed.
        ChatManager.instance.sendImageMessage(path, getTargetId(), {
            addMessage(it)
        }, {
            setProgress(it, 101)
        }, { message, i ->
            setProgress(message, i)
            gm.a(this as Any, "图片发送进度：$i")
        }, {
            setProgress(it, -1)

            markSendFailed(it)
            gm.a(this as Any, "图片发送失败")
        }
        )
    }

    /**
     * 在列表头部插入一条消息
     */
    fun addMessage(bean: MessageBean) {
        // Messages are inserted only while the list is in its normal status; in any other status
        // the message is not inserted here.
        if (isStatusNormal) {
            adapter.run {
                addHeaderItem(bean)
            }
        }
    }

    /**
     * Empty string when there is no ChatFragment parent or its rongUserId is null.
     */
    private fun getTargetId() = chatFragment?.rongUserId ?: ""

    fun indexOfMessage(bean: MessageBean): Int {
        // Linear scan of the current snapshot, returning the first index whose messageId equals
        // the given one, or -1. Two null ids count as equal, so a bean without an id matches the
        // first item that also lacks one.
        adapter.snapshot().items.forEachIndexed { index, messageBean ->
            if (messageBean.messageId == bean.messageId) {
                return index
            }
        }
        return -1
    }

    /**
     * 更新消息的发送进度
     */
    private fun setProgress(it: MessageBean, i: Int) {
        val list = adapter.snapshot().items
        val index = indexOfMessage(it)
        if (index == -1) return
        val newItem = list[index]
        // Progress is throttled during the first second after sentTime. For example, an item sent
        // 400 ms ago ignores 50 but accepts 101, because only values below 100 are skipped. A -1
        // failure in that window is skipped as well, but markSendFailed still flags the message.
        if (System.currentTimeMillis() - (newItem.sentTime ?: 0L) < 1000L && i < 100) {
            return
        }
        adapter.updateItem(index, i) { bean ->
            bean?.progress = i
        }
    }

    private fun markSendFailed(it: MessageBean) {
        // If the message is no longer in the snapshot, the whole list is reloaded instead of being
        // updated in place.
        indexOfMessage(it).let { index ->
            if (index == -1) {
                refresh(true)
            } else {
                adapter.updateItem(index, it) { bean ->
                    bean?.sendFailed = true
                }
            }
        }
    }

    private fun checkCanSend(): Boolean {
        // The result is true when sending is blocked: either the ban check reports a ban, or the
        // peer's privacy settings forbid the chat (each with its own toast). A missing profile
        // counts as allowed.
        val can = BanViewModel.showBanIfBanned() || when {
            ChatViewModel.userInfoLiveData.value?.privacy?.isBlackMe() ?: false -> {
                showToast(R.string.friend_msg_black_list)
                true
            }
            ChatViewModel.userInfoLiveData.value?.privacy?.isStrangerCanNotChat() ?: false -> {
                showToast(R.string.friend_msg_not_friend)
                true
            }
            else -> false
        }
        if (!can) {
            // Runs on every allowed send, including the retries from the failed-send dialog, and
            // passes the parent's userId or an empty string.
            viewModel.addIntimacy(chatFragment?.userId ?: "")
        }
        return can
    }

    /**
     * 跳转到消息卡片对应的目标，跳转失败时提示
     */
    private fun jumpToTarget(id: String, type: Int = 2, ext: String = "", msg: GuildInviteMsg? = null) {
        // gm.a returns a Boolean. On true, the pending flag is set so that refreshIfStale reloads
        // the list when the page is shown again. On false, a toast is shown and 1 is posted to
        // Events.integerEvent.
        gm.a(requireActivity(),
            id,
            type = type,
            ext = ext,
            msg = msg).apply {
            if (this) {
                hasPendingNewMsg = true
            } else {
                showToast("未发现可跳转对象")
                Events.integerEvent.postValue(1)
            }
        }
    }

    // 上报会话已读时间
    private fun sendReadReceipt(it: MessageBean?) {
        if (it == null) return
        // Requires both targetId and sentTime to be non-null. A null in either skips the receipt.
        val targetId = it.targetId ?: return
        val time = it.sentTime ?: return
        // When no conversation manager is available, the read time is not recorded.
        ChatManager.instance.getConversationManager()?.setLastReadTime(targetId, time)
    }

    override fun refreshIfStale() {
        // Flag-guarded, so a refresh happens at most once per pending state. It then sends the
        // receipt for the stored hidden message, or nothing if there is none.
        if (hasPendingNewMsg) {
            hasPendingNewMsg = false
            refresh(true)
            sendReadReceipt(pendingMessage)
        }
    }

    override fun onScrollDown() {
        updateBottomButtons()
    }

    override fun onScrollUp() {
        updateBottomButtons()
        // The unread count comes from ChatManager.unreadMsgEvent and counts as 0 when absent, in
        // which case nothing more is done.
        val messageNum = ChatManager.unreadMsgEvent.value?.unreadNum ?: 0
        if (messageNum <= 0) return
        // Positions count from the newest item, so last-completely-visible + 1 is the number of
        // newest messages fully seen. For example, with 5 unread and position 4 fully visible, 5
        // >= 5 and the newest message is marked read.
        if ((linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1) >= messageNum
        ) {
            markLatestRead()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed here because observeForever does not unregister itself. The newest item is then
        // marked read while the adapter still holds it.
        ChatManager.messageEvent.removeObserver(messageObserver)
        markLatestRead()
    }
}
