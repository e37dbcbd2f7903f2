/*
 * Binds each team member to a cell of the team detail screen. Items whose id is -1 are handed a
 * local drawable rather than the member's icon URL, both with isCircle = true. The owner tag is
 * shown only when isOwner is true.
 */
package com.mirera.module_home.team.detail

import android.widget.ImageView
import com.amap.api.mapcore.util.a
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * Two entries count as the same item when their ids match, and as unchanged when icon and owner_id
 * both match, so a change limited to other fields does not rebind the cell.
 */
class TeamDetailPlayerRvAdapter : PagedListAdapterKtx<TeamDetailBean.ActivityUser>(PagedListAdapterKtx.createDiffCallback({ old, new ->
    old.id == new.id
}, { old, new ->
    old.icon == new.icon && old.owner_id == new.owner_id
})) {

    override fun getItemLayout(viewType: Int): Int = R.layout.home_item_team_detail_player

    override fun bindItem(helper: ItemHelper, item: TeamDetailBean.ActivityUser?, payloads: MutableList<Any>?) {
        // A null item binds nothing and leaves the cell's views as they were.
        item?.let { user ->
            helper.withView<ImageView>(R.id.iv_head_img) {
                if (user.id == -1L){
                    it.a(resId = R.drawable.home_ic_team_add_player, isCircle = true)
                }else{
                    it.a(url = user.icon, isCircle = true)
                }
            }
            helper.setVisible(R.id.tv_owner_tag, { user.isOwner })
        }
    }
}
