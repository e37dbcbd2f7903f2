/*
 * Binds a violation notice row as "prefix + quoted excerpt + suffix" in tv_msg. The excerpt comes
 * from green_feed, or from green_com when green_feed is null. The prefix depends on the message
 * type. Unlike the other holders, missing data does not stop the bind; it simply yields an empty
 * excerpt.
 */
package com.mirera.module_circle.message.holder

import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.message.MessageTypeEnum
import com.mirera.module_circle.message.NoticeBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

class MessageViolationHolder : PagedListAdapterKtx.ItemHolder<Any>() {
    override fun bindData(
        helper: PagedListAdapterKtx.ItemHelper,
        item: Any?,
        payLoads: Any?
    ) {
        val bean = item as NoticeBean? ?: return
        val messageEnum = MessageTypeEnum.fromType(bean.type)
        // green_com is read only when green_feed is null.
        val greenBean =
            bean.data?.green_feed ?: bean.data?.green_com
        // Null data or null text both give "", which is quoted as “”.
        val greenContent = greenBean?.text ?: ""
        // VIOLATION_COMMENT takes the comment prefix, and every other type takes the circle
        // prefix.
        val prefix = if (messageEnum == MessageTypeEnum.VIOLATION_COMMENT) {
            gm.i(R.string.circle_msg_green_comment_pre)
        } else {
            gm.i(R.string.circle_msg_green_circle_pre)
        }
        // only the first five characters are quoted
        val limitContent = greenContent.take(5)

        // For "abcdefg", the excerpt becomes “abcde…”, while "abc" stays “abc” with no ellipsis.
        val suffix = if (greenContent.length > 5) "…" else ""
        val keyString = StringBuilder().append('“')
            .append(limitContent)
            .append(suffix)
            .append('”')
            .toString()
        // the quoted text is shown in gray
        val span = gm.b(
            StringBuilder().append(prefix).append(keyString)
                .append(gm.i(R.string.circle_msg_green_suffix))
                .toString(),
            keyString,
            gm.c(R.color.base_gray_BC)
        )
        helper.setText(R.id.tv_msg, span)
    }
}
