/*
 * Shows each item as one picture in the publish-friend layout. Each item is read as a String and
 * handed to gm.a together with the iv_pic view.
 */
package com.mirera.module_circle.message

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class MessageUserRvAdapter : PagedListAdapterKtx<Any?>() {

    override fun bindData(helper: ItemHelper, o: Any?, list: List<Any>?) {
        // A null item binds nothing.
        val data = o as String? ?: return

        helper.bindView<ImageView>(R.id.iv_pic) {
            gm.a(it, data, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0, 0, 0, null, null, null, 262078)
        }

    }

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.circle_item_publish_friend
    }

}
