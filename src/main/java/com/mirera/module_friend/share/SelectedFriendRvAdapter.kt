/*
 * Shows the avatar of each selected friend in a paged list, one item per ChooseFriendBean.
 */
package com.mirera.module_friend.share

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class SelectedFriendRvAdapter : PagedListAdapterKtx<ChooseFriendBean>() {
    /**
     * Payloads are ignored, so every bind reloads the avatar.
     */
    override fun bindData(helper: ItemHelper, data: ChooseFriendBean?, payloads: List<Any>?) {
        // A null item binds nothing and leaves the view's current image in place.
        val selectedFriend = data as ChooseFriendBean?
        selectedFriend?.let { friend ->
            // 加载头像
            helper.configureImage(R.id.iv_head_img) {
                gm.a(it, friend.icon, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_head, 0, null, null, null, 253886)
            }
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.friend_item_selected_friend
    }
}
