/*
 * Binds paged store records into list rows, each showing the store's logo, name, phone, address,
 * distance and tag chips. The diff callbacks tell the paging adapter when a row is the same store
 * and when its contents have changed and it must be bound again.
 */
package com.mirera.module_home.team.create.choose_store

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Rows count as the same store when store_id matches. Contents count as equal only when name,
 * address, distance, phone and tags all match, so a change to another field such as logo does not
 * by itself cause a rebind.
 */
class StoreListAdapter : PagedListAdapterKtx<StoreListBean>(
    diffCallback = PagedListAdapterKtx.createDiffCallback(
        { old: StoreListBean, n: StoreListBean ->
            old.store_id == n.store_id
        },
        { old: StoreListBean, n: StoreListBean ->
            old.store_name == n.store_name &&
                    old.address == n.address &&
                    old.distance == n.distance &&
                    old.phone == n.phone &&
                    old.tags == n.tags
        })
) {

    override fun getLayoutId(position: Int): Int = R.layout.home_item_choose_store_list

    override fun bindData(helper: ItemHelper, data: StoreListBean?, list: List<Any>?) {
        // A null item leaves the row's views untouched, still holding whatever the previous bind
        // set.
        data?.let { store ->
            helper.withView(R.id.iv_cover) { cover: ImageView ->
                // the last argument marks which of the loader's options keep their defaults
                gm.a(
                    cover, store.logo, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_image_place_holder, 0, null, null, null, 253950
                )
            }
            // The string resource is a format pattern, and store.phone is filled into it below
            // through String.format.
            val phoneFormated = gm.i(R.string.home_team_create_activity_store_phone)
            helper.setText(R.id.tv_store_name, store.store_name)
            helper.setText(R.id.tv_phone, String.format(phoneFormated, store.phone))
            helper.setText(R.id.tv_address, store.address)
            helper.setText(R.id.tv_distance, gm.a(store.distance))
            // A new TagFlowAdapter over a mutable copy of the tags is set on each bind, replacing
            // the chips left from the row's previous store.
            helper.withView(R.id.tag_flow) { flow: TagFlowLayout ->
                flow.adapter = TagFlowAdapter(store.tags.toMutableList())
            }
        }
    }
}
