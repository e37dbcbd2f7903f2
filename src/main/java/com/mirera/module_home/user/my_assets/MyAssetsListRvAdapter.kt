/*
 * Binds a paged list of MyAssetsListBean rows to the home_item_user_bottom_list layout. Rows are
 * matched by category_id and redrawn only when category_name or list changes.
 */
package com.mirera.module_home.user.my_assets

import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class MyAssetsListRvAdapter : PagedListAdapterKtx<MyAssetsListBean>(diffCallback(
        areItemsTheSame = { old, new ->
            old.category_id == new.category_id
        },
        areContentsTheSame = { old, new ->
            old.category_name == new.category_name && old.list == new.list
        })
    ) {

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, itemData: MyAssetsListBean?, payloads: List<Any>?) {
        // A null item returns here, so the row gets neither the tv_more click nor the holder.
        itemData ?: return

        helper.addOnClickListener(R.id.tv_more)
        helper.bindHolder<MyAssetsListHolder>(MyAssetsListHolder::class.java)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.home_item_user_bottom_list
    }

}
