/*
 * Binds a reminder notice row by reading the notice's remind part and its feed user. It loads the
 * user's avatar into iv_head and writes "nickname + notice string + quoted text" into tv_msg. When
 * the remind data, its user or the avatar is absent, the method returns before any view is set.
 */
package com.mirera.module_circle.message.holder

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.message.NoticeBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

class MessageNoticeHolder : PagedListAdapterKtx.ItemHolder<Any>() {
    override fun bindData(
        helper: PagedListAdapterKtx.ItemHelper,
        item: Any?,
        payLoads: Any?
    ) {
        val bean = item as NoticeBean? ?: return
        val remindBean = bean.data?.remind ?: return
        val userBean = remindBean.feed_user ?: return
        // A user without a header aborts the bind, so the text is not set either.
        val headImg = userBean.header ?: return

        // A null remind text produces an empty quote, “”.
        val commentString = StringBuilder().append('“')
            .append(remindBean.text ?: "")
            .append('”')
            .toString()
        val userName = userBean.nickname ?: ""
        // load the author's avatar
        helper.findView<ImageView>(R.id.iv_head) {
            gm.a(it, headImg, isCircle = true, placeholder = R.drawable.base_ic_head)
        }
        // the quoted text is shown in gray
        val span = gm.b(
            text = userName + gm.i(R.string.circle_msg_notice) + commentString,
            keyString = commentString,
            textColor = gm.c(R.color.base_gray_BC)
        )
        helper.setText(R.id.tv_msg, span)
    }
}
