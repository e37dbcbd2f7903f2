/*
 * Binds TeamNoticeBean items into home_item_team_notice rows of a paged list. The diff callback
 * treats rows with equal id as the same item and rebinds only when title, message or created_at
 * differs, so a change to icon or is_store alone leaves a row as drawn.
 */
package com.mirera.module_home.team.notice

import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R
import android.widget.ImageView

class TeamNoticeRvAdapter : PagedListAdapterKtx<TeamNoticeBean>(
    PagedListAdapterKtx.diffCallback(areItemsTheSame = { old, new ->
        old.id == new.id
    }, areContentsTheSame = { old, new ->
        old.title == new.title
                && old.message == new.message
                && old.created_at == new.created_at
    })) {

    override fun getLayoutId(viewType: Int) = R.layout.home_item_team_notice

    override fun bindData(helper: ItemHelper, item: TeamNoticeBean?, payloads: List<Any>?) {
		// A paged list can pass null for rows not yet loaded; such rows are left showing whatever
		// they last held.
		if (item != null)
        helper.apply {
            setText(R.id.tv_title, item.title)
            setText(R.id.tv_content, item.message)
            setText(R.id.tv_time, gm.o(item.created_at))
            withView<ImageView>(R.id.iv_cover) {
                gm.a(it, item.icon, isCircle = item.isCircleLogo(), placeholder = R.drawable.base_ic_image_place_holder)
            }
        }
    }
}
