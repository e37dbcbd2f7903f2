/*
 * Renders notices with a layout and a holder chosen by MessageTypeEnum, plus an unread marker.
 * getItemLayoutId and bindData must stay in step. Notice items share the comment layout but get
 * MessageNoticeHolder. Both violation kinds share one layout and holder. Unknown or null types
 * fall back to the comment layout and holder.
 */
package com.mirera.module_circle.message

import com.mirera.module_circle.R
import com.mirera.module_circle.message.holder.MessageCommentHolder
import com.mirera.module_circle.message.holder.MessageLikeHolder
import com.mirera.module_circle.message.holder.MessageNoticeHolder
import com.mirera.module_circle.message.holder.MessageViolationHolder
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * Rows match by id and count as unchanged while is_read is equal. So flipping a notice from unread
 * to read rebinds its row, but a change in any other field alone does not.
 */
class MessageRvAdapter : PagedListAdapterKtx<NoticeBean>(
    PagedListAdapterKtx.createConfig(
        areItemsTheSame = { oldItem, newItem -> oldItem.id == newItem.id },
        areContentsTheSame = { oldItem, newItem -> oldItem.is_read == newItem.is_read },
    )
) {

    override fun bindData(helper: ItemHelper, o: NoticeBean?, list: List<Any>?) {
        val message = o ?: return

        val isRead = message.isRead()
        // The unread marker shows only while the notice is not read. For example, is_read
        // reporting read hides iv_unread.
        helper.setVisibleIf(R.id.iv_unread) { !isRead }

        when (MessageTypeEnum.fromType(message.type)) {
            MessageTypeEnum.LIKE -> helper.addHolder(MessageLikeHolder::class.java)
            MessageTypeEnum.COMMENT -> helper.addHolder(MessageCommentHolder::class.java)
            MessageTypeEnum.NOTICE -> helper.addHolder(MessageNoticeHolder::class.java)
            MessageTypeEnum.VIOLATION_CIRCLE, MessageTypeEnum.VIOLATION_COMMENT -> helper.addHolder(MessageViolationHolder::class.java)
            else -> helper.addHolder(MessageCommentHolder::class.java)
        }

    }

    override fun getItemLayoutId(position: Int): Int {
        val item = getItem(position)

        // getItem may return null, which makes the type null. fromType then gives null and the row
        // falls to the comment layout.
        return when (MessageTypeEnum.fromType(item?.type)) {
            MessageTypeEnum.LIKE -> R.layout.circle_item_message_like
            MessageTypeEnum.COMMENT, MessageTypeEnum.NOTICE -> R.layout.circle_item_message_comment
            MessageTypeEnum.VIOLATION_CIRCLE, MessageTypeEnum.VIOLATION_COMMENT -> R.layout.circle_item_message_violation
            else -> R.layout.circle_item_message_comment
        }
    }

}
