/*
 * Binds blacklist rows in a paged list. The diff callback treats rows with the same user_id as one
 * item. It rebinds a row only when the nickname, sex or icon changes. The remove button is
 * registered as a child click view, so taps on it reach the fragment's child-click listener.
 */
package com.mirera.module_friend.blacklist

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

/**
 * 黑名单列表适配器
 */
class BlacklistRvAdapter : PagedListAdapterKtx<BlacklistBean>(
    diffCallback = PagedListAdapterKtx.createDiffCallback({ oldItem: BlacklistBean, newItem: BlacklistBean ->
        oldItem.user_id == newItem.user_id
    }, { oldItem: BlacklistBean, newItem: BlacklistBean ->
        oldItem.nickname == newItem.nickname && oldItem.sex == newItem.sex && oldItem.icon == newItem.icon
    })
) {
    override fun getItemLayout(viewType: Int): Int = R.layout.friend_item_blacklist

    override fun bindData(
        helper: com.mirera.module_frame.paging.PagedListAdapterKtx.ItemHelper,
        data: BlacklistBean?,
        payloads: List<Any>?
    ) {
        // Paged placeholders can arrive as null and are left unbound.
        if (data == null) return
        val time = data.create_time?.let { gm.n(it) }
        val addTime = gm.i(R.string.friend_blacklist_add_time) + time
        helper.apply {
            setText(R.id.tv_name, data.nickname)
            setText(R.id.tv_time, addTime)
            addChildClickView(R.id.btn_remove)
            // A missing sex is looked up as code 0; a code with no GenderEnum match yields null,
            // and then no gender icon is applied.
            val genderEnum = GenderEnum.fromCode(data.sex ?: 0)
            if (genderEnum != null) {
                (getView(R.id.tv_name) as TextView).apply {
                    gm.a(this, left = genderEnum.icon)
                }
            }

            withImageView(R.id.iv_avatar) {
                gm.a(it, data.icon, isCircle = true, placeholder = R.drawable.base_ic_head)
            }
        }
    }
}
