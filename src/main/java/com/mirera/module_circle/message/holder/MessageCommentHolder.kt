/*
 * Binds a comment notice row by reading the notice's comment and its commenter, loading the avatar
 * into iv_head and putting one styled line into tv_msg. That line is the nickname, then a comment
 * or reply string, then the quoted comment text. If the comment, commenter or avatar is missing,
 * the method returns before either view is touched.
 */
package com.mirera.module_circle.message.holder

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.message.NoticeBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

class MessageCommentHolder : PagedListAdapterKtx.ItemHolder<Any>() {
    override fun bindData(
        helper: PagedListAdapterKtx.ItemHelper,
        item: Any?,
        payLoads: Any?
    ) {
        // A null item returns here, while a non-null item of another type throws a
        // ClassCastException from the cast.
        val bean = item as NoticeBean? ?: return
        val commentBean = bean.data?.comment ?: return
        val userBean = commentBean.com_user ?: return
        val headImg = userBean.header ?: return

        // A null comment text still yields a pair of quotes, giving “”.
        val commentString = StringBuilder().append('“')
            .append(commentBean.text ?: "")
            .append('”')
            .toString()
        // A missing nickname makes the line start directly with the comment or reply string.
        val userName = userBean.nickname ?: ""
        // load the commenter's avatar
        helper.findView<ImageView>(R.id.iv_head) {
            gm.a(it, headImg, isCircle = true, placeholder = R.drawable.base_ic_head)
        }
        // A null or empty to_com_id selects circle_msg_comment, and any other value selects
        // circle_msg_comment_replay.
        val commentPreString = if (commentBean.to_com_id.isNullOrEmpty()) {
            gm.i(R.string.circle_msg_comment)
        } else {
            gm.i(R.string.circle_msg_comment_replay)
        }
        // the quoted comment is shown in gray
        val span = gm.b(
            text = userName + commentPreString + commentString,
            keyString = commentString,
            textColor = gm.c(R.color.base_gray_BC)
        )
        helper.setText(R.id.tv_msg, span)
    }
}
