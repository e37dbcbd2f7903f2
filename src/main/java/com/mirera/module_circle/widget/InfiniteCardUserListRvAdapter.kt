/*
 * Turns one list of users into a three-column grid of cards in a single RecyclerView. Tapping a
 * card passes an info route path and that user's id to gm.b.
 */
package com.mirera.module_circle.widget

import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class InfiniteCardUserListRvAdapter : PagedListAdapterKtx<List<InfiniteUserBean>>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.circle_item_user_card_list

    override fun bindData(helper: ItemHelper, item: List<InfiniteUserBean>?, payloads: List<Any>?) {
        val data = item ?: return
        // Each bind builds a new card adapter, so grids never keep users from a previous item.
        val adapter = InfiniteCardUserRvAdapter()
        helper.withView<RecyclerView>(R.id.rv_user_list) {
            // Three columns, so seven users take three rows and the last row holds one card.
            it.layoutManager = GridLayoutManager(helper.context, 3)
            it.adapter = adapter
            it.setPadding(gm.a(8.5f), 0, gm.a(8.5f), 0)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val bean = data.getOrNull(position) ?: return@setOnItemClickListener
            gm.b(
                "/friend/fragment/info",
                "key_user_id" to bean.user_id
            )
        }
        // The list is submitted after the click listener is set.
        gm.b {
            adapter.submitData(PagingData.from(data))
        }
    }
}
