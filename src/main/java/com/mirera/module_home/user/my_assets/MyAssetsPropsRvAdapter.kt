/*
 * Shows a paged list of image strings in home_item_user_bottom_props. Each string is its own
 * identity and contents always compare equal, so a row is redrawn only when its string changes.
 */
package com.mirera.module_home.user.my_assets

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class MyAssetsPropsRvAdapter : PagedListAdapterKtx<String>(diffCallback(
        areItemsTheSame = { old, new ->
            old == new
        },
        areContentsTheSame = { _, _ ->
            true
        })
    ) {

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, itemData: String?, payloads: List<Any>?) {
        // The string, possibly null, is passed with the iv_image view to gm.a.
        helper.withView(R.id.iv_image) { view: ImageView ->
            gm.a(view, itemData)
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.home_item_user_bottom_props
    }

}
