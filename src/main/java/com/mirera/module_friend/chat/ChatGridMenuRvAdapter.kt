/*
 * Paged list adapter that shows ChatGridMenuEnum entries in one fixed item layout, setting each
 * row's title from getTitle and passing the entry's iconRes to a on the icon view.
 */
package com.mirera.module_friend.chat

import android.widget.ImageView
import com.amap.api.mapcore.util.a
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class ChatGridMenuRvAdapter :
    PagedListAdapterKtx<ChatGridMenuEnum>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.friend_item_chat_grid_menu
    }

    override fun bindData(holder: PagedListAdapterKtx.ItemHelper, item: ChatGridMenuEnum?, position: List<Any>?) {
        // A null item leaves the row unbound, keeping whatever the recycled view last showed.
        item?.let { data ->
            holder.setText(R.id.tv_title, data.getTitle())
            holder.withView<ImageView>(R.id.iv_icon) {
                it.a(
                    resId = data.iconRes
                )
            }
        }
    }
}
