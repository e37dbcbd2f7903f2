/*
 * Shows after-sale pictures as grid cells from a paged list of image path strings, where an empty
 * string stands for the add-picture slot. Two strings count as the same item, with the same
 * contents, only when they are equal, so any changed path is treated as a different item.
 */
package com.mirera.module_home.recharge.transaction.after_sale

import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * When showDelete is false, no cell shows the delete icon, which suits read-only screens.
 */
class AfterSalePicRvAdapter(val showDelete: Boolean = true) :
    PagedListAdapterKtx<String>(
        PagedListAdapterKtx.diffCallback(
            { old: String, new: String -> old == new },
            { old: String, new: String -> old == new }
        )
    ) {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.home_item_transaction_after_sale_pic
    }

    override fun bindData(helper: ItemHelper, item: String?, paylaods: List<Any>?) {
        // A null item leaves the cell as it was bound before.
        item ?: return

        // The delete icon appears only on a real picture and only when deletion is allowed, so the
        // add slot never has one.
        helper.setVisibleIf(R.id.iv_del) { item.isNotEmpty() && showDelete }
        helper.setImageWith(R.id.iv_pic) {
            // An empty item is drawn as the add slot, and any other string is loaded as an image
            // path.
            if (item.isEmpty()) {
                // only the local resource argument is passed, the rest keep their defaults
                gm.a(
                    it, null, null, R.drawable.home_ic_publish_pic_add, null, null, null, false,
                    0, 0, false, 0, 0, 0, 0, 0, null, null, null, 262139
                )
            } else {
                // only the path and the placeholder are passed, the rest keep their defaults
                gm.a(
                    it, item, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_image_place_holder, 0, null, null, null, 253950
                )
            }
        }
    }
}
