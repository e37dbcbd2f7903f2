/*
 * Binds each paged comment row: the author's avatar, name and gender icon, then the time and
 * content. When the comment answers another user, the content is prefixed with the reply label and
 * that user's clickable name. The avatar, name and more button are registered as child click
 * targets for the host to handle.
 */
package com.mirera.module_circle.comment

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_circle.R
import com.mirera.module_frame.ext.DslSpannableStringBuilder
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * Rows are the same item when their comment ids match. Contents compare only content, time,
 * nickname and header, so a change to sex or call_user alone does not rebind the row.
 */
class CommentRvAdapter : PagedListAdapterKtx<CommentBean>(
        PagedListAdapterKtx.createDiffCallback(
                { old: CommentBean, bean: CommentBean -> old.comment?.id == bean.comment?.id },
                { old: CommentBean, bean: CommentBean ->
                    old.comment?.content == bean.comment?.content &&
                            old.comment?.created_at == bean.comment?.created_at &&
                            old.author_info?.nickname == bean.author_info?.nickname &&
                            old.author_info?.header == bean.author_info?.header
                })
) {
    override fun getLayoutId(i: Int): Int {
        return R.layout.circle_item_comment
    }

    override fun bindData(helper: ItemHelper, bean: CommentBean?, list: List<Any>?) {
        // Without author info nothing is set, not even the click listeners.
        val authorInfo = bean?.author_info ?: return
        helper.withView(R.id.iv_head) { view: ImageView ->
            // avatar image, with the default head drawable as fallback
            gm.a(view, authorInfo.header, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_head, 0, null, null, null, 253886)
        }
        helper.addOnClickListener(R.id.iv_head)
        helper.addOnClickListener(R.id.iv_more)
        helper.setText(R.id.tv_name, authorInfo.nickname)
        helper.withView(R.id.tv_name) { view: TextView ->
            GenderEnum.fromCode(authorInfo.sex)?.let {
                gm.a(view, it.icon, 0, 0, 0, 0, 30)
            }
        }
        helper.addOnClickListener(R.id.tv_name)
        // A missing comment stops after the author part, so time and content are not set.
        val comment = bean.comment ?: return
        helper.setText(R.id.tv_time, comment.created_at?.let { gm.j(it) })
        val mainText = comment.content.orEmpty()
        val replyName = bean.call_user?.nickname.orEmpty()
        // A missing call_user and a blank nickname both give an empty replyName, which shows the
        // plain content.
        if (replyName.isEmpty()) {
            helper.setText(R.id.tv_content, mainText)
        } else {
            // "reply <name>:<content>", the name opens the replied user's profile
            helper.withView(R.id.tv_content) { view: TextView ->
                gm.a(view) { builder: DslSpannableStringBuilder ->
                    gm.a(builder, gm.i(R.string.circle_replay), null, 2, null)
                    builder.addText(replyName) {
                        this.color = R.color.base_orange
                        this.click(false) {
                            // call_user is non-null here because replyName is non-empty, but its
                            // user_id may still be null.
                            gm.b("/friend/fragment/info", "key_user_id" to bean.call_user?.user_id)
                        }
                    }
                    gm.a(builder, ":", null, 2, null)
                    gm.a(builder, mainText, null, 2, null)
                }
            }
        }
    }
}
