/*
 * Shows each liking user's avatar in a grid cell. Items are matched by user_id and compared by
 * avatar, sex, level and nickname. The last cell of a full 24-item list shows a badge with the
 * remaining count when totalCount exceeds 24.
 */
package com.mirera.module_circle.details

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

//点赞图片滚动列表
class CircleUserPicRvAdapter(val totalCount: Int = 0) : PagedListAdapterKtx<FeedBean.LikeUser>(
    PagedListAdapterKtx.Diff(
        itemSame = { old, new -> old.user_id == new.user_id },
        contentSame = { old, new ->
            old.header == new.header && old.sex == new.sex && old.level == new.level && old.nickname == new.nickname
        })
) {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.circle_item_like_user
    }

    override fun bindData(helper: ItemHelper, data: FeedBean.LikeUser?, positions: List<Any>?) {
        val path = data?.header
        helper.withView<ImageView>(R.id.iv_pic) {
            //加载头像，默认图为 base_ic_head
            gm.a(it as ImageView, path, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                R.drawable.base_ic_head, 0, null, null, null, 253886)
        }
        // For example, totalCount 30 with 24 items shows 6 on item 23. With 20 items, or with
        // totalCount 24, the badge stays gone.
        if (helper.itemPosition() >= itemCount - 1 && totalCount > itemCount && itemCount == 24) {
            val more = totalCount - itemCount
            helper.visible(R.id.tv_more_num)
            helper.setText(R.id.tv_more_num, gm.g(more))
        } else {
            helper.gone(R.id.tv_more_num)
        }
    }
}
