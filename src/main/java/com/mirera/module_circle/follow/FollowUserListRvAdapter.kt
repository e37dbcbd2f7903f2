/*
 * Renders each paged item as a card holding a list of InfiniteUserBean in a nested two-column
 * grid. Every bind builds a fresh FollowUserRvAdapter for the card, wires its child clicks and
 * submits the card's users to it. Follow taps go up through followCallback, and the user is marked
 * followed in the card right away.
 */
package com.mirera.module_circle.follow

import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.widget.InfiniteUserBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.SpaceAndSideDecoration

class FollowUserListRvAdapter : PagedListAdapterKtx<Any>() {
    override fun getItemLayoutId(viewType: Int): Int = R.layout.circle_item_user_card_list
    var followCallback:((String?)-> Unit)? = null

    override fun bindData(
        helper: ItemHelper,
        item: Any?,
        payloads: List<Any>?
    ) {
        // A null item leaves the card unbound.
        val data: List<InfiniteUserBean>? = item as List<InfiniteUserBean>?
        if (data != null) {
            val adapter = FollowUserRvAdapter()
            helper.withView<RecyclerView>(R.id.rv_user_list) {
                it.layoutManager = GridLayoutManager(helper.context, 2)
                it.adapter = adapter
                // The RecyclerView is reused across binds, so the spacing decoration is added only
                // the first time. Without this check the spacing would stack up on every rebind.
                if (it.itemDecorationCount == 0) {
                    it.addItemDecoration(
                        SpaceAndSideDecoration(horizontal = gm.e(37))
                    )
                }
            }
            adapter.setOnItemChildClickListener { _, view, position ->
                val bean = data.getOrNull(position)?:return@setOnItemChildClickListener
                when (view.id) {
                    R.id.btn_follow -> {
                        followCallback?.invoke(bean.user_id)
                        // The user is flagged as followed locally right after the callback,
                        // without waiting for any result. This happens even when followCallback is
                        // unset.
                        adapter.updateItem(position,bean){
                            (it as InfiniteUserBean?)?.isFollow = true
                        }
                    }
                    R.id.iv_head, R.id.tv_name -> gm.b("/friend/fragment/info", Pair("key_user_id", bean.user_id))
                }

            }
            gm.b {
                adapter.submitData(PagingData.from(data))
            }

        }
    }
}
