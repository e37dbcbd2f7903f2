/*
 * Binds the rows of a paged store list and marks the store whose id matches
 * StoreShareModel.shareTime.
 */
package com.mirera.module_store.store.select

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_base.bean.StoreBean
import com.mirera.module_base.model.StoreShareModel
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * Rows match by store_id and stay unchanged while name, address and distance agree; shareTime is
 * not compared, so a change in it alone does not rebind a row.
 */
class StoreListRvAdapter : PagedListAdapterKtx<StoreBean>(
    createDiffCallback(
        areItemsSame = { old, bean ->
            old.store_id == bean.store_id
        },
        areContentsSame = { old, bean ->
            old.store_name == bean.store_name
                    && old.address == bean.address
                    && old.distance == bean.distance
        },
    )
) {
    override fun getLayoutId(viewType: Int): Int = R.layout.base_store_item_store_list

    // A null item leaves the row's views as they were.
    override fun bindData(helper: ItemHelper, item: StoreBean?, list: List<Any>?) {
        item?.run {
            helper.setText(R.id.tv_store_name, store_name)
            helper.setText(R.id.tv_store_location, address)
            helper.setText(R.id.tv_store_distance, gm.a(distance))
            // The lambda reads shareTime when the row is bound.
            helper.setVisible(R.id.tv_i_am_here) {
                store_id == StoreShareModel.shareTime.value
            }
        }
    }
}
