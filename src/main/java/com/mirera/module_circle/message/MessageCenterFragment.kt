/*
 * Lists notices in a routed fragment and turns taps into read marks and navigation. Both read
 * requests post into noticeLiveList, and every change there triggers refresh(true), so marking one
 * or all notices reloads the list. A tap picks its target by MessageTypeEnum. Like, comment,
 * notice and comment-violation items open feed details. A circle-violation item reopens the
 * publish route with the flagged text. Unknown types only get the read mark.
 */
package com.mirera.module_circle.message

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_circle.R
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx

@Route(path = "/circle/fragment/msg_center")
class MessageCenterFragment : BaseListFragment<MessageViewModel, NoticeBean>(R.layout.circle_fragment_msg_center) {

    override fun createAdapter(): PagedListAdapterKtx<NoticeBean> {
        return adapter
    }

    override fun usesActionBarLayout() = true

    /**
     * Held as a field so the click listener added in onInitEvent lands on the same instance that
     * createAdapter hands to the base list.
     */
    private val adapter = MessageRvAdapter()

    override fun onInitObserve() {
        super.onInitObserve()
        viewModel.noticeLiveList.observe(this) {
            refresh(true)
        }
    }

    override fun onInitView() {
        super.onInitView()
        gm.a(this, R.string.circle_msg_center)
    }

    override fun onInitEvent() {
        super.onInitEvent()

        // The non-null assertion requires the view to exist and to contain tv_read_all by the time
        // onInitEvent runs.
        view?.findViewById<TextView>(R.id.tv_read_all)!!.singleClick {
            with(viewModel) {
                api.markAllNoticeRead()
                    .getResult(noticeLiveList)
            }
        }

        adapter.onItemClick { _, _, position ->
            val message = adapter.getItemOrNull(position) ?: return@onItemClick
            // Items without an id are ignored entirely, with no read mark and no navigation.
            val messageId = message.id ?: return@onItemClick

            // Only unread items send a mark-read request. Navigation below runs straight away
            // either way, without waiting for that result.
            if (!message.isRead()) {
                with(viewModel) {
                    api.markNoticeRead(messageId)
                        .getResult(noticeLiveList)
                }
            }

            when (MessageTypeEnum.fromType(message.type)) {
                MessageTypeEnum.LIKE -> {
                    message.data?.like?.feed_id?.let(::navigateToDetails)
                }

                MessageTypeEnum.COMMENT -> {
                    val feedId = message.data?.comment?.feed_id ?: return@onItemClick
                    // A missing comment id becomes an empty string, the same value
                    // navigateToDetails uses by default.
                    val comId = message.data.comment.com_id ?: ""

                    navigateToDetails(feedId, comId)
                }

                MessageTypeEnum.NOTICE -> {
                    message.data?.remind?.feed_id?.let(::navigateToDetails)
                }

                MessageTypeEnum.VIOLATION_CIRCLE -> {
                    gm.b(
                        "/circle/fragment/publish",
                        "circle_publish_content" to message.data?.green_feed?.text
                    )
                }

                MessageTypeEnum.VIOLATION_COMMENT -> {
                    message.data?.green_com?.feed_id?.let(::navigateToDetails)
                }

                else -> {}
            }

        }

    }

    /**
     * Like, notice and comment-violation taps pass only the feed id, so commentId stays empty for
     * them.
     */
    private fun navigateToDetails(feedId: String, commentId: String = "") {
        gm.b(
            "/circle/fragment/details",
            "circle_feed_id" to feedId,
            "circle_comment_id" to commentId,
        )
    }

}
