/*
 * Binds one row that shows up to 24 liking users in an eight-column grid. initView must run before
 * bindData, because it creates the lateinit circlePicRvAdapter that bindData submits to. A list in
 * payloads replaces the data list.
 */
package com.mirera.module_circle.details

import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import kotlin.math.max

class CircleUserItemHolder(val totalCount: Int) : PagedListAdapterKtx.ItemHolder<Any>() {

    lateinit var circlePicRvAdapter: CircleUserPicRvAdapter

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, data: Any?, payloads: Any?) {
        val likeUsers = data as List<FeedBean.LikeUser>?
        if (likeUsers != null) {
            var list = likeUsers.take(24).toMutableList()
            if (payloads != null) {
                // Only the first payload entry is used, and only when it is itself a list.
                val first = (payloads as? List<*>)?.getOrNull(0)
                val payloadList = first as? List<FeedBean.LikeUser>
                if (payloadList != null) {
                    list = payloadList.take(24).toMutableList()
                }
            }
            gm.b {
                circlePicRvAdapter.submitData(PagingData.from(list))
                // Refreshes the last two positions, clamped at 0, so the cell that may carry the
                // more-count badge rebinds. For example, 24 users refresh items 23 and 22.
                circlePicRvAdapter.notifyItemChanged(max(list.size - 1, 0))
                circlePicRvAdapter.notifyItemChanged(max(list.size - 2, 0))
            }
        }
    }

    override fun initView(helper: PagedListAdapterKtx.ItemHelper, data: Any?) {
        helper.withView<RecyclerView>(R.id.rv_like_user) {
            it.layoutManager = GridLayoutManager(helper.context, 8)
            circlePicRvAdapter = CircleUserPicRvAdapter(totalCount)
            it.adapter = circlePicRvAdapter
        }
    }
}
