/*
 * Adapter whose item is a whole list of liking users. It shows the list container only when that
 * list is non-empty, and it adds a CircleUserItemHolder that carries likeCount.
 */
package com.mirera.module_circle.details

import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * Both diff callbacks return true for any pair.
 */
class CircleUserItemRvAdapter :
    PagedListAdapterKtx<List<FeedBean.LikeUser>>(PagedListAdapterKtx.Diff(contentSame = { _, _ ->
        true
    }, itemSame = { _, _ ->
        true
    })) {

    // Must be set before binding, because bindData reads it when creating the holder.
    var likeCount = 0

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.circle_item_like_users
    }

    override fun bindData(helper: ItemHelper, data: List<FeedBean.LikeUser>?, positions: List<Any>?) {
        val list = data as List<FeedBean.LikeUser>?
        list?.let { headerList ->
            helper.visibleWhen(R.id.ll_like_list) { headerList.isNotEmpty() }
            helper.addItemHolder(CircleUserItemHolder(likeCount))
        }
    }

    companion object
}
