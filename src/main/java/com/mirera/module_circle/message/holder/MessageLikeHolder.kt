/*
 * Binds a like notice row. It writes "count + like string + quoted text" into tv_msg and fills a
 * nested horizontal list with at most three liker avatars. bindData depends on initView having
 * already attached likeUserAdapter to rv_like_user, since bindData only submits data and never
 * attaches the adapter. iv_more is driven by the like count, not by how many avatars arrive.
 */
package com.mirera.module_circle.message.holder

import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.message.MessageUserRvAdapter
import com.mirera.module_circle.message.NoticeBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

class MessageLikeHolder : PagedListAdapterKtx.ItemHolder<Any>() {
    /**
     * Created once per holder object and reused on every bind, so each bind replaces the list's
     * previous data.
     */
    val likeUserAdapter = MessageUserRvAdapter()
    override fun bindData(
        helper: PagedListAdapterKtx.ItemHelper,
        item: Any?,
        payLoads: Any?
    ) {
        val bean = item as NoticeBean? ?: return
        val likeBean = bean.data?.like ?: return
        // A null count is treated as 0, which also keeps iv_more hidden.
        val likeCount = likeBean.count ?: 0
        val likeString = StringBuilder().append('“')
            .append(likeBean.text ?: "")
            .append('”')
            .toString()
        val content = gm.i(R.string.circle_msg_like)
        // formatted like count
        val countString = gm.a(likeCount.toLong())
        // the quoted text is shown in gray
        val span = gm.b(
            countString + content + likeString,
            likeString,
            gm.c(R.color.base_gray_BC)
        )
        helper.setText(R.id.tv_msg, span)

        // Null users and null headers are dropped, so five likers with one missing header leave
        // four avatars, of which three are shown. If like_user is null, both the avatar list and
        // iv_more are left as they were.
        val avatarList = likeBean.like_user?.mapNotNull { it?.header }
        avatarList?.let {
            // With count 5 and only two avatars, iv_more is still shown because only the count is
            // checked.
            helper.setVisible(R.id.iv_more) { likeCount > 3 }
            // show at most three avatars
            gm.b {
                likeUserAdapter.submitData(PagingData.from(it.take(3)))
            }
        }
    }

    /**
     * Sets a left-to-right horizontal layout manager and the shared adapter once, before any bind
     * submits avatars.
     */
    override fun initView(helper: PagedListAdapterKtx.ItemHelper, item: Any?) {
        helper.findView<RecyclerView>(R.id.rv_like_user) {
            val layoutManager = LinearLayoutManager(
                helper.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            it.layoutManager = layoutManager
            it.adapter = likeUserAdapter
        }
    }
}
