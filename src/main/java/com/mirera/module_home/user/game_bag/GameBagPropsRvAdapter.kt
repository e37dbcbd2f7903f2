/*
 * Shows bag prop entries (SkinListBean) in a paged list. Items are matched by id. When only the
 * count changes, the diff callback attaches a payload. For a payload bind, bindData skips the icon
 * step and refreshes only the name and count text.
 */
package com.mirera.module_home.user.game_bag

import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinListBean

class GameBagPropsRvAdapter : PagedListAdapterKtx<SkinListBean>(
    PagedListAdapterKtx.diffCallback(
        areItemsTheSame = { old, bean ->
            old.id == bean.id
        },
        areContentsTheSame = { old, bean ->
            old.mini_icon == bean.mini_icon && old.name == bean.name && old.num == bean.num
        },
        // A payload marks a change of the count only, so the icon need not be reloaded
        getChangePayload = { old, bean ->
            if (old.num != bean.num &&
                old.mini_icon == bean.mini_icon && old.name == bean.name
            ) true else null
        }
    )
) {
    override fun bindData(helper: ItemHelper, data: SkinListBean?, payloads: List<Any>?) {
        data?.let { bean ->
            if (payloads?.getOrNull(0) == null) {
                helper.withView(R.id.iv_icon) { getIcon ->
                    gm.a(getIcon, bean.mini_icon)
                }
            }
            helper.setText(R.id.tv_name, bean.name)
            helper.setText(R.id.tv_num, bean.num.toString())
            // The count label is visible only for a positive count: num 3 shows it, while num 0 or
            // null (null becomes 0) hides it.
            helper.setVisible(R.id.tv_num){ (bean.num ?: 0) > 0}
        }
    }
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.home_item_user_bag_props
    }

}
